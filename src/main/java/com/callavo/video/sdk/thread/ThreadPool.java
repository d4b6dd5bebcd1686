/*
 * Holds one shared background HandlerThread and helpers that post to it or to the main thread.
 * startup must run before any worker call, because sWorkerHandler stays null until then.
 */
package com.callavo.video.sdk.thread;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * One worker thread, started by startup, and the main looper.
 */
public class ThreadPool {
    private static Handler sWorkerHandler;

    public static void startup(Context context) {
        HandlerThread thread = new HandlerThread("aurovideo-worker");
        thread.start();
        sWorkerHandler = new Handler(thread.getLooper());
    }

    public static Handler getWorkerHandler() {
        return sWorkerHandler;
    }

    public static void postOnWorkerDelayed(Runnable runnable, long delayMillis) {
        sWorkerHandler.postDelayed(runnable, delayMillis);
    }

    public static void postOnUiDelayed(Runnable runnable, long delayMillis) {
        // A new main-looper Handler for each call is enough, because every such Handler posts to
        // the same main message queue.
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public static void runOnUi(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
