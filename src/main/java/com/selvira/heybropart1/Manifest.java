/*
 * Holds the app's cloud-to-device message permission name as a constant.
 */
package com.selvira.heybropart1;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.selvira.heybropart1.permission.C2D_MESSAGE";
    }
}
