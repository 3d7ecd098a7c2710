/*
 * Holds the permission name constant for cloud-to-device messages.
 */
package com.lantario.monter;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.lantario.monter.permission.C2D_MESSAGE";
    }
}
