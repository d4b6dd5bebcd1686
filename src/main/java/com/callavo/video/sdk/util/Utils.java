/*
 * General helpers: formatting a millisecond time, the time zone's short ID, the locale's language
 * and country, the app version code, and whether the current process is the app's main one. It
 * also reads a text asset, reads an asset value with a fallback, and finds the start of the local
 * day for a timestamp. getLC builds on getAssetResource, which reads through
 * getStringFromInputStream. The short-ID table holds the same 28 entries as the private one in
 * SysUtils but is public, and here an unlisted zone yields null instead of the raw ID.
 */
package com.callavo.video.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.callavo.video.sdk.config.Constant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class Utils {

    private static final String TAG = Utils.class.getSimpleName();
    public static final String getTimeString(long time) {
        // Makes a new formatter on each call, using the default locale and time zone. For example,
        // 0 prints as "1970-01-01 00:00:00" only on a device set to UTC.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return f.format(new Date(time));
    }

    public static String getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // Returns null for any zone ID that is not among the 28 keys.
        return Utils.SHORT_IDS.get(tz.getID());
    }

    public static String getCurrentLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Joins language and country with an underscore, for example "en_US". A locale with no
        // country gives "en_".
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    public static int getVersionCode(Context context) {
        try {
            // Flags of 0 ask for the basic package fields, which include versionCode. An Exception
            // yields 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(),0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static boolean isMainProcess(Context context) {
        // True only when the running process name equals the package name. A process declared with
        // its own android:process name differs, and a null from getProcessName makes equals return
        // false.
        return context.getPackageName().equals(getProcessName(context));
    }

    private static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running processes for this pid and returns null if none matches.
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    public static String getAssetResource(Context context, String filename){
        AssetManager assetManager = context.getAssets();
        String result = "";
        try {
            // A missing asset is logged and an empty string is returned. The stream is closed by
            // getStringFromInputStream.
            InputStream is = assetManager.open(filename);
            result = getStringFromInputStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String getStringFromInputStream(InputStream is) {
        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            br = new BufferedReader(new InputStreamReader(is));
            // readLine drops line terminators, so a multi-line file comes back joined, for example
            // "a\nb" reads as "ab". Bytes are decoded with the platform default charset.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
        } finally {
            // Closing the reader also closes the stream it wraps. A read or close error is
            // swallowed, and whatever text was read so far is returned.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }
        return sb.toString();
    }

    public final static Map<String, String> SHORT_IDS;

    static {
        Map<String, String> map = new HashMap<>(64);

        map.put("Australia/Darwin", "ACT");
        map.put("Australia/Sydney", "AET");
        map.put("America/Argentina/Buenos_Aires", "AGT");
        map.put("Africa/Cairo", "ART");
        map.put("America/Anchorage", "AST");
        map.put("America/Sao_Paulo", "BET");
        map.put("Asia/Dhaka", "BST");
        map.put("Africa/Harare", "CAT");
        map.put("America/St_Johns", "CNT");
        map.put("America/Chicago", "CST");
        map.put("Asia/Shanghai", "CTT");
        map.put("Africa/Addis_Ababa", "EAT");
        map.put("Europe/Paris", "ECT");
        map.put("-05:00", "EST");
        map.put("America/Indiana/Indianapolis", "IET");
        map.put("Asia/Kolkata", "IST");
        map.put("Asia/Tokyo", "JST");
        map.put("-07:00", "MST");
        map.put("Pacific/Apia", "MIT");
        map.put("Asia/Yerevan", "NET");
        map.put("Pacific/Auckland", "NST");
        map.put("Asia/Karachi", "PLT");
        map.put("America/Phoenix", "PNT");
        map.put("America/Puerto_Rico", "PRT");
        map.put("America/Los_Angeles", "PST");
        map.put("Pacific/Guadalcanal", "SST");
        map.put("-10:00", "HST");
        map.put("Asia/Ho_Chi_Minh", "VST");
        SHORT_IDS = Collections.unmodifiableMap(map);
    }


    public static String getLC(Context context){
        // Falls back to "nx" when the asset is missing or empty. A file holding only whitespace
        // passes the emptiness check and becomes an empty string after trimming.
        String LC  = getAssetResource(context, "lc.txt");
        if(!TextUtils.isEmpty(LC)){
            LC = LC.trim();
        }else{
            LC = "nx";
        }
        LOG.D(TAG, "LC: " + LC);
        return LC;
    }

    public static long getZeroClockTimestamp(long time){
        long timeZoneOffset = TimeZone.getDefault().getRawOffset();
        // Subtracts the remainder of local time modulo Constant.DAY, using the raw offset, which
        // ignores daylight saving. Example at UTC+8 with a one-day period: 16:00:01 UTC is local
        // 00:00:01, the remainder is 1,000 ms, and the result is 16:00:00 UTC, local midnight. If
        // time plus offset is negative, Java's % gives a negative remainder and the result moves
        // forward instead.
        return time - (time + timeZoneOffset) % Constant.DAY;
    }


}
