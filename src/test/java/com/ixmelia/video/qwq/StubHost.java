package com.ixmelia.video.qwq;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.liulishuo.okdownload.OkDownloadProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowStatFs;

import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the stand-in server of stubs/ once per JVM and points the app's HTTP clients
 * at it through the JVM's proxy settings; waits for the app's network answers on the main looper.
 */
public final class StubHost {
    private static int port;

    private StubHost() {
    }

    public static synchronized int start() {
        if (port == 0) {
            try {
                Object server = Class.forName("StubServer").getMethod("start", int.class).invoke(null, 0);
                port = ((com.sun.net.httpserver.HttpServer) server).getAddress().getPort();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(port));
            // Robolectric's JVM is the Android host here: Retrofit then answers on the main looper.
            System.setProperty("java.vm.name", "Dalvik");
        }
        return port;
    }

    /**
     * What a device gives okdownload and Robolectric does not: its provider (declared in its own
     * manifest, which hands it the context) and free space on the disk it writes to.
     */
    public static void allowDownloads(Context context) {
        Robolectric.setupContentProvider(OkDownloadProvider.class, "com.ixmelia.video.qwq.com.liulishuo.okdownload");
        ShadowStatFs.registerStats(context.getExternalFilesDir(null), 1024, 1024, 1024);
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
