/*
 * Holds one custom permission name, prefixed with the app's package name.
 */
package com.gardavex;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.gardavex.permission.JPUSH_MESSAGE";
    }
}
