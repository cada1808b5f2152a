/*
 * Holds one permission name string as a compile-time constant.
 */
package com.galneVia.carkey.carremotekey;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.galneVia.carkey.carremotekey.permission.C2D_MESSAGE";
    }
}
