package org.a.a.e.a;

import java.io.IOException;

import org.a.a.a.c_2;
import org.a.a.a.d_2;

/**
 * Every member of this class throws a RuntimeException when called, so none of its results can be
 * relied on at runtime.
 */
@Deprecated
public abstract class a_2 implements c_2 {
    /**
     * Throws as soon as a subclass constructor reaches it, so no subclass can be instantiated.
     */
    protected a_2(org.a.a.b.a_2 conman, org.a.a.g.c params) { throw new RuntimeException("Stub!"); }

    @Override
    public final synchronized org.a.a.g.c a() { throw new RuntimeException("Stub!"); }

    public final synchronized org.a.a.b.a_2 a_5() { throw new RuntimeException("Stub!"); }

    public synchronized void a(d_2 request) { throw new RuntimeException("Stub!"); }

    /**
     * Declares IOException plus the package's own checked exception, and throws a RuntimeException
     * before either can occur.
     */
    public final org.a.a.h_2 a(org.a.a.a.b.e request) throws IOException, org.a.a.a.a_2 { throw new RuntimeException("Stub!"); }

    @Override
    public final org.a.a.h_2 a(org.a.a.d_2 request, org.a.a.f_2 target, org.a.a.h.b context) throws IOException, org.a.a.a.a_2 { throw new RuntimeException("Stub!"); }
}
