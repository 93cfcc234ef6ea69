/*
 * Holds the same C2D_MESSAGE permission name as a string constant, for code in this package.
 */
package com.evrito.bsmuseum.resources;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.google.android.gcm.demo.permission.C2D_MESSAGE";
    }
}
