/*
 * Exposes one permission name string as a compile-time constant for code to reference.
 */
package com.sec.android.mimage.photoretouching;

public final class Manifest {
    public static final class permission {
        public static final String photoretouching="com.sec.android.mimage.photoretouching";
    }
}
