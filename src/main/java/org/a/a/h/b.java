package org.a.a.h;

/**
 * Single method taking a string id and an Object value.
 */
@Deprecated
public interface b {
    void a(String id, Object obj);
}
