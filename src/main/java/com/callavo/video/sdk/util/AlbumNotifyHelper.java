/*
 * Adds an entry for a finished video file to the MediaStore's external video collection so that
 * the gallery lists it. The caller passes the path and the duration in milliseconds.
 */
package com.callavo.video.sdk.util;

import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;

public class AlbumNotifyHelper {

    /**
     * Registers a video file with the MediaStore. createTime is epoch millis; 0 means now. From
     * API 29 the MediaStore refuses a path (DATA) for the entry.
     */
    public static void insertVideoToMediaStore(Context context, String filePath, long createTime, long duration) {
        File file = new File(filePath);
        if (createTime == 0) {
            createTime = System.currentTimeMillis();
        }
        ContentValues values = new ContentValues();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) values.put(MediaStore.Video.Media.DATA, filePath);
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, createTime);
        // DATE_TAKEN is in milliseconds, but DATE_ADDED and DATE_MODIFIED are in seconds, hence
        // the division: 5500 ms gives 5.
        values.put(MediaStore.Video.Media.DATE_ADDED, createTime / 1000);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, createTime / 1000);
        values.put(MediaStore.Video.Media.DURATION, duration);
        // file.length() is 0 for a file that does not exist, so the entry is still inserted, with
        // a size of zero.
        values.put(MediaStore.Video.Media.SIZE, file.length());
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }
}
