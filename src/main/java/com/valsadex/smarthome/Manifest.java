/*
 * Holds two custom permission name strings, push messages and app broadcasts, as constants.
 */
package com.valsadex.smarthome;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.valsadex.smarthome.permission.JPUSH_MESSAGE";
        public static final String APP_BROADCAST = "com.valsadex.smarthome.permission.APP_BROADCAST";
    }
}
