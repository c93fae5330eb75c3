package org.a.a.f;

import org.a.a.e_2;

/**
 * Every member throws a RuntimeException when called.
 */
@Deprecated
public abstract class a_2 implements e_2 {
    protected a_2() { throw new RuntimeException("Stub!"); }

    /**
     * Array form for a name lookup; the single-value form is a(String) below.
     */
    @Override
    public org.a.a.a_2[] a_5(String name) { throw new RuntimeException("Stub!"); }

    @Override
    public org.a.a.a_2 a(String name) { throw new RuntimeException("Stub!"); }

    @Override
    public org.a.a.a_2[] a() { throw new RuntimeException("Stub!"); }

    @Override
    public void a(org.a.a.a_2 header) { throw new RuntimeException("Stub!"); }

    /**
     * Overload taking a name and a value as two strings rather than one a_2.
     */
    @Override
    public void a(String name, String value) { throw new RuntimeException("Stub!"); }
}
