/*
 * Reads the device model and brand straight from Build, with no null replacement, unlike SysUtils.
 * Also reads the current network operator code from the telephony service.
 */
package com.callavo.video.sdk.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SystemUtil {

    public static String getSystemModel() {
        return android.os.Build.MODEL;
    }

    /**
     * @return brand
     */
    public static String getDeviceBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * @param context
     * @return network operator code, or "null" if unavailable
     */
    public static String getMCC(Context context) {
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            String operator = "null";
            if (mTelephonyManager != null) {
                operator = mTelephonyManager.getNetworkOperator();
            }
            // A missing telephony service, an empty or null operator, and any exception all end in
            // the same "null" string.
            if (operator != null && !operator.equals("")) {
                return operator;
            } else {
                return "null";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "null";
    }
}
