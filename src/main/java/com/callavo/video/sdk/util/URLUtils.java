/*
 * Builds the shared request fields and a signed query string. getBaseInfo collects app, device,
 * locale, network and ID fields, plus hashes of two saved city values. getUrlParams merges the
 * caller's parameters over those fields, signs the merged map with getSign, and writes each entry
 * after a leading _sign parameter. postUrlSign signs a caller's map as given, without adding the
 * base fields.
 */
package com.callavo.video.sdk.util;

import android.content.Context;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class URLUtils {

    private static final String TAG = URLUtils.class.getSimpleName();

    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    /**
     * Every value is a string. timezone is the zone ID for unlisted zones and vn may be "null".
     * getUrlParams writes a null value as a bare "key=".
     */
    public static Map<String, String> getBaseInfo(Context context){
        Map<String, String> map = new HashMap<>();
        map.put("args.vc",String.valueOf(SysUtils.getVersionCode(context)));
        map.put("args.vn",SysUtils.getVersionName(context));
        map.put("args.sys","android");
        map.put("args.sysver",SysUtils.getSystemVersion());
        map.put("args.net",String.valueOf(NetUtils.getSimpleNetworkType(context)));
        map.put("args.model",SysUtils.getSystemModel().replace(" ",""));
        map.put("args.manufacturer",SysUtils.getManufacturer().replace(" ",""));
        map.put("args.pkg",context.getPackageName());
        map.put("args.lang",SysUtils.getSystemLanguage());
        map.put("args.timezone",SysUtils.getCurrentTimeZone());
        map.put("args.ts",String.valueOf(System.currentTimeMillis()));
        map.put("args.uid",UID.getUID(context));

        // Both cities come from the "cf" preferences file, with empty defaults. Only the MD5Utils
        // results are put in the map, not the raw text.
        String area1 =  context.getSharedPreferences("cf", Context.MODE_PRIVATE).getString("city", "");
        String area2 =  context.getSharedPreferences("cf", Context.MODE_PRIVATE).getString("city1", "");
        map.put("args.ac1", MD5Utils.MD5EncodeUtf8(area1,""));
        map.put("args.ac2", MD5Utils.MD5EncodeUtf8(area2,""));
        map.put("args.thomas","false");

        return map;
    }

    /**
     * A smaller set: the package name, a fixed cc value and a timestamp. getUrlParams uses
     * getBaseInfo, not this set.
     */
    public static Map<String, String> getBaseInfo2(Context context){
        Map<String, String> map = new HashMap<>();
        map.put("pkg",context.getPackageName());
        map.put("cc","effc7e5c");
        map.put("ts",String.valueOf(System.currentTimeMillis()));
        return map;
    }

    //自己实现sign计算
    public static String getSign(Map params) {
        // The signature covers every entry passed in, keyed with SIGN_KEY. It must therefore be
        // computed after all fields are in the map, as getUrlParams does.
        Signature signature = new Signature(SIGN_KEY);
        signature.putAll(params);
        return signature.reckon();
    }

    public static String postUrlSign(Context context, Map<String, String> params){
        return getSign(params);
    }

    public static String getUrlParams(Context context, Map<String, String> params){
        Map<String, String> baseInfo = getBaseInfo(context);
        // Caller values overwrite base fields that share a key. For example, passing args.lang
        // replaces the device language before signing.
        if(params != null && params.size() > 0){
            baseInfo.putAll(params);
        }
        // The map is signed before any encoding, so the signature covers the raw values rather
        // than the URL-encoded text.
        String urlSign = getSign(baseInfo);
        StringBuffer sb = new StringBuffer();
        sb.append("?_sign=").append(urlSign);
        Set<Map.Entry<String, String>> entrySet = baseInfo.entrySet();
        Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
        Map.Entry<String, String> entry = null;
        // HashMap iteration order is unspecified, so the order of parameters in the string can
        // vary; only _sign is fixed at the front.
        while(iterator.hasNext()){
            entry = iterator.next();
            sb.append("&").append(entry.getKey()).append("=");
            if(entry.getValue() != null){
                // The one-argument encode uses the platform default charset and turns spaces into
                // "+".
                sb.append(URLEncoder.encode(entry.getValue()));
            }
        }
        return sb.toString();
    }
}
