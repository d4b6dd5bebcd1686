/*
 * Reduces the active network to a small code for callers that only need to know whether, and how,
 * the device is online.
 */
package com.callavo.video.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

    /**
     * 0 no connection, 1 wifi, 2 mobile, 3 any other connected type.
     */
    public static int getSimpleNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as offline, giving 0.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 1;
            case ConnectivityManager.TYPE_MOBILE:
                return 2;
            // An ethernet connection, for example, falls here and gives 3.
            default:
                return 3;
        }
    }
}
