package org.a.a.g;

/**
 * Only the boolean overload of c is overridden here, so concrete subclasses must still implement
 * a(String, Object).
 */
@Deprecated
public abstract class a_2 implements c {
    protected a_2() { throw new RuntimeException("Stub!"); }

    /**
     * Throws a RuntimeException when called.
     */
    @Override
    public c a(String name, boolean value) { throw new RuntimeException("Stub!"); }
}
