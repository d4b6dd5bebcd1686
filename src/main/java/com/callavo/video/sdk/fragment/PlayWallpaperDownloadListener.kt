package com.callavo.video.sdk.fragment

import android.widget.Toast
import com.callavo.video.sdk.AuroVideoSDK
import com.callavo.video.sdk.api.Video
import com.callavo.video.sdk.util.AlbumNotifyHelper
import com.callavo.video.sdk.wallpaper.VideoWallpaper
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.core.cause.EndCause
import java.io.File

/**
 * The small player's wallpaper button: a completed file is stored as a copy with localUri at the
 * front of "download" and "videoWallpaper", handed to VideoWallpaper and registered with the media
 * store. No completion toast.
 */
open class PlayWallpaperDownloadListener(
    record: Video.Record,
    private val fragment: SmallVideoPlayerFragment
) : PlayDownloadListener(record, fragment) {

    override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?) {
        val context = AuroVideoSDK.getInstance().mContext
        if (StatusUtil.isCompleted(task)) {
            val downLoadRecord = store(task, "download", "videoWallpaper")
            // The wallpaper is set only if the finished file is actually on disk.
            if (File(task.file!!.absolutePath).exists()) {
                VideoWallpaper.setWallPaper(fragment.activity, task.file!!.absolutePath, 10086)
            }
            AlbumNotifyHelper.insertVideoToMediaStore(
                context,
                task.file!!.absolutePath,
                0L,
                1000L * downLoadRecord.duration!!.toLong()
            )
        } else {
            Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show()
        }
    }
}
