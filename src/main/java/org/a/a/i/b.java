package org.a.a.i;

import org.a.a.b_2;
import org.a.a.k;

/**
 * Its one static method throws a RuntimeException when called.
 */
@Deprecated
public final class b {
    /**
     * Declares the checked exception k in addition to the runtime throw.
     */
    public static String a(b_2 entity) throws k { throw new RuntimeException("Stub!"); }
}
