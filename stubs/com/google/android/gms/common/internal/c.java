package com.google.android.gms.common.internal;

/**
 * Stand-in for the services' argument checks: refuses a null reference.
 */
public final class c {
    private c() {
    }

    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
