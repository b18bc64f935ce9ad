/*
 * Holds the app's push-message permission name as a compile-time string constant.
 */
package com.callelio.store.activites;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.callelio.store.activites.permission.JPUSH_MESSAGE";
    }
}
