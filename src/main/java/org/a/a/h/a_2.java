package org.a.a.h;

/**
 * Both the constructor and a(String, Object) throw a RuntimeException when called.
 */
@Deprecated
public class a_2 implements b {
    public a_2() { throw new RuntimeException("Stub!"); }

    @Override
    public void a(String id, Object obj) { throw new RuntimeException("Stub!"); }
}
