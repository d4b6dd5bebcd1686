package com.callavo.video.sdk.fragment

import android.widget.Toast
import com.callavo.video.sdk.AuroVideoSDK
import com.callavo.video.sdk.api.Video
import com.callavo.video.sdk.util.AlbumNotifyHelper
import com.callavo.video.sdk.util.getMutList
import com.callavo.video.sdk.util.setMutList
import com.google.gson.reflect.TypeToken
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.DownloadListener2

/**
 * The small player's download button: a completed file is stored as a copy with localUri at the
 * front of "download", named in a toast and registered with the media store.
 */
open class PlayDownloadListener(
    private val record: Video.Record,
    fragment: SmallVideoPlayerFragment
) : DownloadListener2() {

    override fun taskStart(task: DownloadTask) {

    }

    override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?) {
        val context = AuroVideoSDK.getInstance().mContext
        if (StatusUtil.isCompleted(task)) {
            val downLoadRecord = completed(task)
            // MediaStore takes milliseconds, so duration is read as seconds: 12 becomes 12000. A
            // createTime of 0 means the current time.
            AlbumNotifyHelper.insertVideoToMediaStore(
                context,
                task.file!!.absolutePath,
                0L,
                1000L * downLoadRecord.duration!!.toLong()
            )
        } else {
            // Any end without a completed file, a cancel included, shows the failure toast.
            Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Stores the finished file and tells the user; gives the stored copy.
     */
    protected open fun completed(task: DownloadTask): Video.Record {
        val downLoadRecord = store(task, "download")
        Toast.makeText(AuroVideoSDK.getInstance().mContext, "视频下载完成,已储存至 " + task.file!!.absolutePath, Toast.LENGTH_LONG).show()
        return downLoadRecord
    }

    /**
     * Puts a copy of the record, with the finished file as localUri, at the front of each list.
     */
    protected fun store(task: DownloadTask, vararg keys: String): Video.Record {
        val context = AuroVideoSDK.getInstance().mContext
        val downLoadRecord = Video.Record.copyOf(record)
        downLoadRecord.localUri = task.file!!.absolutePath
        downLoadRecord.isSmall = true
        keys.forEach { key ->
            val list = getMutList<Video.Record>(
                context,
                key,
                object : TypeToken<MutableList<Video.Record>>() {}.type
            )
            // remove goes by Record equality, so an equal earlier entry is dropped. Each list then
            // holds the record once, newest first.
            list.remove(downLoadRecord)
            list.add(0, downLoadRecord)
            setMutList(context, key, list)
        }
        return downLoadRecord
    }
}
