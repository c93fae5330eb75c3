package org.a.a.g;

/**
 * Both setters return c, so calls can be chained.
 */
public interface c {
    c a(String name, Object value);

    /**
     * Boolean overload, separate from the Object form.
     */
    c a(String name, boolean value);
}
