/*
 * Defines the JPush message permission name as a string constant.
 */
package com.cylario.ytxhy;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.cylario.ytxhy.permission.JPUSH_MESSAGE";
    }
}
