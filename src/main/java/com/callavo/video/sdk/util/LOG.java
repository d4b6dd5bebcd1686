/*
 * Debug-gated wrappers over android.util.Log. Each call reads Config.DEBUG again, so the flag
 * given at SDK init applies at once, and logging is on before init.
 */
package com.callavo.video.sdk.util;

import android.util.Log;

import com.callavo.video.sdk.config.Config;

/**
 * Writes to android.util.Log only while Config.DEBUG is on.
 */
public class LOG {

    public static void D(String tag, String msg) {
        if (Config.INSTANCE.getDEBUG()) Log.d(tag, msg);
    }

    public static void I(String tag, String msg) {
        if (Config.INSTANCE.getDEBUG()) Log.i(tag, msg);
    }

    public static void E(String tag, String msg) {
        if (Config.INSTANCE.getDEBUG()) Log.e(tag, msg);
    }

    /**
     * The throwable's stack trace is logged along with the message.
     */
    public static void E(String tag, String msg, Throwable tr) {
        if (Config.INSTANCE.getDEBUG()) Log.e(tag, msg, tr);
    }
}
