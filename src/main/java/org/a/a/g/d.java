package org.a.a.g;

/**
 * Static-only helper; every overload throws a RuntimeException when called.
 */
@Deprecated
public final class d {
    /**
     * The three overloads differ only in the type of the second argument.
     */
    public static void a(c params, org.a.a.l version) { throw new RuntimeException("Stub!"); }

    public static void a(c params, java.lang.String param) { throw new RuntimeException("Stub!"); }

    public static void a(c params, boolean value) { throw new RuntimeException("Stub!"); }
}
