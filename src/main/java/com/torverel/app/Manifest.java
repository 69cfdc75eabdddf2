/*
 * Declares, as a constant, the app's custom permission name for push messages.
 */
package com.torverel.app;

public final class Manifest {
    public static final class permission {
        /**
         * 极光推送的权限
         */
        public static final String JPUSH_MESSAGE = "com.torverel.app.permission.JPUSH_MESSAGE";

    }
}
