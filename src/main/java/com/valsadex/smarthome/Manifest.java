package com.valsadex.smarthome;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.valsadex.smarthome.permission.JPUSH_MESSAGE";
    }
}
