package com.callavo.video.sdk.util;

import android.os.Build;

public class RomCheckUtil {

    /**
     * The manufacturer's name, "" when unknown.
     */
    public static String getName() {
        // Never returns null, so callers can compare the result directly.
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }
}
