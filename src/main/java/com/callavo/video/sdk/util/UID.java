/*
 * Gives one identifier per install and caches it in a static field. The first call reads it from
 * the private "fcm" preferences file. Only if nothing is stored there does it build a new one and
 * save it. Later calls return the cached field without reading storage.
 */
package com.callavo.video.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.Random;
import java.util.UUID;

public class UID {

    private static final String TAG = UID.class.getSimpleName();
    private static String UID;

    private static String getUUID(){
        return UUID.randomUUID().toString();
    }

    private static String createUID(Context context){
        String uid = context.getSharedPreferences("fcm", Context.MODE_PRIVATE)
                .getString("uid", null);
        if (!TextUtils.isEmpty(uid)) {
            return uid;
        }
        // A new ID is the 32 hex characters of a random UUID without dashes, then the current time
        // in milliseconds, then five random letters or digits. With a 13-digit timestamp that
        // makes 32 + 13 + 5 = 50 characters.
        uid = getUUID().replace("-", "");
        uid += System.currentTimeMillis() + getRandomString(5);
        // commit() writes synchronously, so the ID is stored before it is returned and later
        // launches read the same value.
        context.getSharedPreferences("fcm", Context.MODE_PRIVATE).edit()
                .putString("uid", uid).commit();
        return uid;
    }

    private static String getRandomString(int length){
        String str = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < length; i++){
            // 62 is the length of the alphabet string, so every index from 0 to 61 is valid.
            int number = random.nextInt(62);
            sb.append(str.charAt(number));
        }
        return sb.toString();
    }

    public static String getUID(Context context){
        if(TextUtils.isEmpty(UID)){
            UID = createUID(context);
        }
        LOG.D(TAG, "UID: " + UID);
        return UID;
    }



}
