/*
 * Gathers facts about the app and device: the app's version code and name from the package
 * manager, the OS release, model, brand, default language and time zone, and whether an su binary
 * exists at either of two system paths. Each method is static. The only state is the time-zone
 * table, which a static initializer fills once and wraps read-only. Failed lookups become fallback
 * values (0, "null" or an empty string), so callers such as URLUtils.getBaseInfo get a value
 * instead of an exception.
 */
package com.callavo.video.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class SysUtils {

    private static final String TAG = "SysUtils";

    /**
     * Looks up the calling app's own package and returns its versionCode, or 0 on failure. The
     * second catch is needed because NoSuchMethodError is an Error, which the catch of Exception
     * does not cover.
     */
    public static int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            return packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoSuchMethodError e){
            e.printStackTrace();
        }
        return 0;
    }

    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoSuchMethodError e){
            e.printStackTrace();
        }
        // The fallback is the four-letter string "null", not a null reference.
        return "null";
    }

    /**
     * Null Build fields become an empty string, so getBaseInfo can call replace on the result
     * without a null check.
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /**
     * Returns the BRAND field.
     */
    public static String getManufacturer() {
        return Build.BRAND == null ? "" : Build.BRAND;
    }

    /**
     * Returns only the language part of the default locale, for example "en" for en_US, with no
     * country.
     */
    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Maps 28 zone IDs to three-letter short IDs. Three of the keys are raw offsets such as
     * "-05:00" rather than region names. A capacity of 64 holds all 28 entries without a resize.
     */
    private static final Map<String, String> SHORT_IDS;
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

    /**
     * Matching is exact on the ID string, so an alias ID not among the keys, such as
     * "Asia/Calcutta", is returned unchanged. "Asia/Tokyo", by contrast, yields "JST".
     */
    public static String getCurrentTimeZone() {
        TimeZone tz = TimeZone.getDefault();
        // Gives the zone ID itself for any zone not in the table, for example "Europe/London".
        return SysUtils.SHORT_IDS.containsKey(tz.getID()) ? SysUtils.SHORT_IDS.get(tz.getID()) : tz.getID();
    }

    /**
     * Returns true if a file named su exists in /system/bin or /system/xbin. Both checks are plain
     * existence tests, so a binary at any other path gives false. An exception from exists(), such
     * as a SecurityException, is swallowed and leaves the result false.
     */
    public static boolean isRoot() {
        boolean bool = false;
        try {
            if ((!(new File("/system/bin/su")).exists())
                    && (!(new File("/system/xbin/su")).exists())) {
                bool = false;
            } else {
                bool = true;
            }
        } catch (
                Exception e) {
        }
        return bool;
    }

}
