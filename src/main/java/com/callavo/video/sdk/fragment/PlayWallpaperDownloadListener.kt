package com.callavo.video.sdk.fragment

import com.callavo.video.sdk.api.Video
import com.callavo.video.sdk.wallpaper.VideoWallpaper
import com.liulishuo.okdownload.DownloadTask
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

    override fun completed(task: DownloadTask): Video.Record {
        // The copy is stored in both lists before the wallpaper preview opens.
        val downLoadRecord = store(task, "download", "videoWallpaper")
        // The wallpaper is set only if the finished file is actually on disk.
        if (File(task.file!!.absolutePath).exists()) {
            // fragment.activity is null once the fragment is detached; setWallPaper then returns
            // without keeping the path.
            VideoWallpaper.setWallPaper(fragment.activity, task.file!!.absolutePath, 10086)
        }
        return downLoadRecord
    }
}
