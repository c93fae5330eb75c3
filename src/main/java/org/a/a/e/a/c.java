package org.a.a.e.a;

/**
 * Each constructor throws after the super call, so this class never yields a usable instance.
 */
@Deprecated
public class c extends a_2 {
    /**
     * Passes nulls to super and ignores both arguments; the super constructor throws first anyway.
     */
    public c(org.a.a.b.a_2 conman, org.a.a.g.c params) { super((org.a.a.b.a_2) null, (org.a.a.g.c) null); throw new RuntimeException("Stub!"); }

    public c(org.a.a.g.c params) { super((org.a.a.b.a_2) null, (org.a.a.g.c) null); throw new RuntimeException("Stub!"); }

    public c() { super((org.a.a.b.a_2) null, (org.a.a.g.c) null); throw new RuntimeException("Stub!"); }
}
