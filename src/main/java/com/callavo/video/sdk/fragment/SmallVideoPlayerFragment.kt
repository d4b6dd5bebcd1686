/*
 * Shows one short video record at a time in a full-screen player page, with its author, title,
 * counters and buttons for like, collection, wallpaper and download. Each call to play builds a
 * fresh looping ExoPlayer for a non-ad record, attaches it to the PlayerView and rebinds every
 * click handler to that record. The like and collection lists are read from persisted storage into
 * fields and written back in full after each change. Visibility and lifecycle callbacks then
 * pause, resume or release whatever player the PlayerView currently holds. Pending work on the
 * shared worker handler is cleared on pause, detach and destroy.
 */
package com.callavo.video.sdk.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.callavo.video.sdk.AuroVideoSDK
import com.callavo.video.sdk.R
import com.callavo.video.sdk.api.IResume
import com.callavo.video.sdk.api.Video
import com.callavo.video.sdk.thread.ThreadPool
import com.callavo.video.sdk.util.LOG
import com.callavo.video.sdk.util.UIUtils
import com.callavo.video.sdk.util.getMutList
import com.callavo.video.sdk.util.setMutList
import com.callavo.video.sdk.view.MyHeartRelativeLayout
import com.callavo.video.sdk.wallpaper.VideoWallpaper
import com.callavo.video.sdk.widget.AutoHeightViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.google.gson.reflect.TypeToken
import com.liulishuo.okdownload.DownloadTask
import java.io.File
import java.math.BigDecimal
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class SmallVideoPlayerFragment : BasePlayerFragment(), IResume {

    /**
     * Holds the last argument of the most recent play call.
     */
    var last = 0
    /**
     * Liked records, newest first, read at view creation and written back under the key
     * "videoLike" on each change.
     */
    private var videoLike: MutableList<Video.Record> = ArrayList()
    /**
     * Collected records, newest first, re-read under the key "collection" at each play call.
     */
    private var videoCollection: MutableList<Video.Record> = ArrayList()
    /**
     * Stays true until play has run once, so setUserVisibleHint and resume do not try to start
     * playback before any media has been set.
     */
    private var isFirst = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs the callback held by the base fragment, if one is set, once the view exists.
        listener?.invoke()
        (requireView().findViewById<FrameLayout>(R.id.height_layout).layoutParams as FrameLayout.LayoutParams).bottomMargin =
            0
        requireView().findViewById<ImageView>(R.id.player_back).visibility = View.VISIBLE
        // The back button only acts for the two known parents; under any other parent a tap does
        // nothing.
        requireView().findViewById<ImageView>(R.id.player_back).apply {
            setOnClickListener {
                val parentFragment = parentFragment
                if (parentFragment is FeedVideoFragment) {
                    // Under a FeedVideoFragment parent, playback is paused and the parent's pager
                    // is moved to page 1.
                    reset()
                    parentFragment.requireView().findViewById<AutoHeightViewPager>(R.id.viewPager).currentItem =
                        1
                } else if (parentFragment is SettingFragment) {
                    // Under a SettingFragment parent, the back step is handed to that parent's
                    // canBackPressed.
                    parentFragment.canBackPressed()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Both lists come from persisted storage each time the view is created, so edits saved
        // while the view was gone are picked up.
        videoLike =
            AuroVideoSDK.getInstance().mContext.getMutList<Video.Record>(
                "videoLike",
                object : TypeToken<MutableList<Video.Record?>?>() {}.type
            )
        videoCollection =
            AuroVideoSDK.getInstance().mContext.getMutList<Video.Record>(
                "collection",
                object : TypeToken<MutableList<Video.Record?>?>() {}.type
            )
        // The layout inflated here holds every view id that play and the click handlers look up.
        return inflater.inflate(R.layout.aurovideo_item_tiktok, container, false)
    }

    /**
     * Rebinds the page to a new record; it must run after onCreateView because every step goes
     * through requireView.
     */
    override fun play(
        last: Int,
        record: Video.Record,
        sustain: Boolean?,
        page: Int?,
        channelId: String?
    ) {
        // Only the collection list is re-read here; the like list keeps the copy loaded in
        // onCreateView plus this fragment's own edits.
        videoCollection =
            AuroVideoSDK.getInstance().mContext.getMutList<Video.Record>(
                "collection",
                object : TypeToken<MutableList<Video.Record?>?>() {}.type
            )
        this.last = last
        // Any views left in the ad container by an earlier record are removed, and the container
        // is hidden until an ad record shows it again.
        requireView().findViewById<FrameLayout>(R.id.draw_layout).visibility = View.GONE
        requireView().findViewById<FrameLayout>(R.id.draw_layout).removeAllViews()
        requireView().findViewById<LinearLayout>(R.id.ad_layout).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.ad_download).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.ad_download).alpha = 1f
        // An ad record only shows the ad container and returns without touching the player or the
        // buttons, so the previous player and handlers stay attached.
        if (record.isAd) {
            requireView().findViewById<FrameLayout>(R.id.draw_layout).apply {
                visibility = View.VISIBLE
            }
        } else {

            requireView().findViewById<LinearLayout>(R.id.ad_layout).visibility = View.VISIBLE
            // The author avatar is center-cropped and then rounded on all corners with a radius of
            // dp_24.
            Glide.with(AuroVideoSDK.getInstance().mContext)
                .load(record.authorHeadUri)
                .apply(
                    RequestOptions.bitmapTransform(
                        MultiTransformation(
                            CenterCrop(),
                            RoundedCornersTransformation(
                                AuroVideoSDK.getInstance().mContext.resources
                                    .getDimensionPixelSize(R.dimen.dp_24), 0,
                                RoundedCornersTransformation.CornerType.ALL
                            )
                        )
                    )
                )
                .into(requireView().findViewById<ImageView>(R.id.ad_icon))
            // The player of the record shown before is released before a new one is built.
            requireView().findViewById<PlayerView>(R.id.videoplayer).player?.release()
            // getPlayer returns a new player that starts on its own once prepared and loops
            // forever, so nothing here calls play.
            val player = getPlayer()
            requireView().findViewById<PlayerView>(R.id.videoplayer).setPlayer(player)
            val mediaItem = MediaItem.fromUri(record.videoUri!!)
            player.setMediaItem(mediaItem)
            player.prepare()
            requireView().findViewById<PlayerView>(R.id.videoplayer).keepScreenOn = true
            // The cover image stays on top until playback actually starts, which keeps the first
            // frame from showing as black.
            player.addListener(object : Player.Listener {
                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    if (isPlaying) {
                        requireView().findViewById<PlayerView>(R.id.videoplayer).showController()
                        requireView().findViewById<ImageView>(R.id.cover).visibility = View.GONE
                    }
                }
            })
            Glide.with(requireView().findViewById<PlayerView>(R.id.videoplayer).context)
                .asBitmap()
                .load(record.coverUri)
                .apply(RequestOptions.bitmapTransform(CenterCrop()))
                .into(requireView().findViewById<ImageView>(R.id.cover))
            // The like label is the view count in thousands, cut down to one decimal without
            // rounding; for example, 1234 views give 1.234, then 1.2, shown as "1.2k", and 999
            // give "0.9k". With no count it shows a fixed "0.2k".
            requireView().findViewById<CheckBox>(R.id.iv_like).text =
                if (record.views != null) {
                    "${
                        BigDecimal(record.views!!.toInt()).divide(
                            BigDecimal(1000),
                            1,
                            BigDecimal.ROUND_DOWN
                        ).toDouble()
                    }k"
                } else {
                    "0.2k"
                }
            // The collection label uses praiseNum in the same way; for example, 2561 gives "2.5k".
            // With no value it shows a fixed "0.1k".
            requireView().findViewById<CheckBox>(R.id.iv_collection).text =
                if (record.praiseNum != null) {
                    "${
                        BigDecimal(record.praiseNum!!.toInt()).divide(
                            BigDecimal(1000),
                            1,
                            BigDecimal.ROUND_DOWN
                        ).toDouble()
                    }k"
                } else {
                    "0.1k"
                }
            requireView().findViewById<TextView>(R.id.ad_name).text = record.author
            requireView().findViewById<TextView>(R.id.ad_des).text = record.title

            // These programmatic isChecked changes may fire the listeners left over from the
            // previous record; the isPressed checks in those listeners keep them from editing the
            // lists.
            requireView().findViewById<CheckBox>(R.id.iv_like).isChecked =
                videoLike.contains(record)
            requireView().findViewById<CheckBox>(R.id.iv_collection).isChecked =
                videoCollection.contains(record)
            // The record is flagged before the listeners below can store it, so copies saved in
            // either list carry this flag.
            record.isSmall = true


            // Only a real tap counts, because buttonView.isPressed is false for programmatic
            // changes. A check first removes the record and then inserts it at index 0, so it is
            // never listed twice and the latest like comes first.
            requireView().findViewById<CheckBox>(R.id.iv_like).setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
                if (buttonView.isPressed) {
                    if (!isChecked) {
                        videoLike.remove(record)
                    } else {
                        videoLike.remove(record)
                        videoLike.add(0, record)
                    }
                    // The whole list is saved after every tap, so what is stored always matches
                    // the checkbox state.
                    AuroVideoSDK.getInstance().mContext.setMutList("videoLike", videoLike)
                }
            }

            // Works in the same way as the like box, on the collection list and its "collection"
            // key.
            requireView().findViewById<CheckBox>(R.id.iv_collection).setOnCheckedChangeListener { buttonView: CompoundButton, isChecked: Boolean ->
                if (buttonView.isPressed) {
                    if (!isChecked) {
                        videoCollection.remove(record)
                    } else {
                        videoCollection.remove(record)
                        videoCollection.add(0, record)
                    }
                    AuroVideoSDK.getInstance().mContext.setMutList("collection", videoCollection)
                }
            }

            requireView().findViewById<MyHeartRelativeLayout>(R.id.heart_view)
                .setOnDoubleClickListener(object : MyHeartRelativeLayout.DoubleClickListener {
                    override fun onDoubleClick() {
                        // A double tap only ever adds a like and never removes one. The list is
                        // saved here because setting isChecked from code does not pass the
                        // isPressed check in the like listener.
                        if (!requireView().findViewById<CheckBox>(R.id.iv_like).isChecked) {
                            videoLike.remove(record)
                            videoLike.add(0, record)
                            AuroVideoSDK.getInstance().mContext.setMutList("videoLike", videoLike)
                            requireView().findViewById<CheckBox>(R.id.iv_like).isChecked = true
                        }

                    }

                    // A single tap toggles the player built in this call, which is the one the
                    // PlayerView holds.
                    override fun onOnceClick() {
                        if (player.isPlaying) {
                            player.pause()
                        } else {
                            player.play()

                        }
                    }
                })
            // The file name is the part of the URL from its last "/" onward, keeping the slash,
            // and it is stored in the app's external files directory.
            requireView().findViewById<TextView>(R.id.iv_wallpaper).setOnClickListener {
                Toast.makeText(
                    AuroVideoSDK.getInstance().mContext.applicationContext,
                    "正在准备壁纸",
                    Toast.LENGTH_SHORT
                ).show()
                val url = record.videoUri!!
                val fileName = url.substring(url.lastIndexOf("/"))
                val fileExistingPath = context?.getExternalFilesDir(null)!!.absolutePath +
                        File.separator +
                        fileName
                val file = File(fileExistingPath)
                // Any file left from an earlier download is deleted first, so the task writes a
                // fresh copy.
                if (file.exists()) {
                    file.delete()
                }
                // Progress callbacks come no more often than every 30 ms, and
                // PlayWallpaperDownloadListener gets the record and this fragment once the task
                // runs.
                DownloadTask.Builder(record.videoUri!!, context?.getExternalFilesDir(null)!!)
                    .setMinIntervalMillisCallbackProcess(30)
                    .setFilename(fileName)
                    .setPassIfAlreadyCompleted(true)
                    .build()
                    .enqueue(PlayWallpaperDownloadListener(record, this))

            }
            // Builds the same file name and path as the wallpaper button, deletes any old copy and
            // then downloads it through PlayDownloadListener.
            requireView().findViewById<TextView>(R.id.iv_download).setOnClickListener {
                val url = record.videoUri!!
                val fileName =
                    url.substring(url.lastIndexOf("/"), url.length)
                val fileExistingPath = context?.getExternalFilesDir(null)!!.absolutePath +
                        File.separator +
                        fileName
                val file = File(fileExistingPath)
                if (file.exists()) {
                    file.delete()
                }
                DownloadTask.Builder(record.videoUri!!, context?.getExternalFilesDir(null)!!)
                    .setMinIntervalMillisCallbackProcess(30)
                    .setFilename(fileName)
                    .setPassIfAlreadyCompleted(true).build()
                    .enqueue(PlayDownloadListener(record, this))
                Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show()
            }
        }

        // From here on, visibility changes and resume may start playback.
        isFirst = false
    }


    /**
     * Slides the info bar in only when the activity is alive, its window has focus and the page is
     * visible to the user. Otherwise it keeps retrying on the worker thread until those conditions
     * hold or the activity finishes.
     */
    private fun startViewLoop() {
        if (activity != null && !activity!!.isFinishing) {
            if (activity!!.hasWindowFocus() && userVisibleHint) {
                ThreadPool.runOnUi {
                    // The bar starts 32 dp above its place and moves down to 0 in a straight line
                    // over one second.
                    requireView().findViewById<LinearLayout>(R.id.ad_layout).translationY =
                        -UIUtils.dipToPx(context!!, 32).toFloat()

                    requireView().findViewById<LinearLayout>(R.id.ad_layout).animate()
                        .translationY(0f).setDuration(1000L).setInterpolator(LinearInterpolator())
                        .start()
                    requireView().findViewById<LinearLayout>(R.id.ad_layout).visibility = View.VISIBLE
                }
                return
            }
            // Not visible yet: check again later
            ThreadPool.getWorkerHandler().removeCallbacksAndMessages(null)
            ThreadPool.postOnWorkerDelayed({
                startViewLoop()
            }, getDelayTime().toLong())
        }
    }

    /**
     * The retry delay is 6000 ms while the info bar is GONE and 4000 ms in all other cases.
     */
    private fun getDelayTime(): Int {
        return if (requireView().findViewById<LinearLayout>(R.id.ad_layout).visibility == View.GONE) {
            6000
        } else {
            4000
        }
    }

    /**
     * Pauses playback and reports the back press as handled.
     */
    override fun canBackPressed(): Boolean {
        reset()
        return true
    }

    /**
     * Only pauses, keeping the player and its position; it does nothing if no player is attached.
     */
    fun reset() {
        requireView().findViewById<PlayerView>(R.id.videoplayer).player?.pause()
    }

    /**
     * Starts a download of the record's video under the same file name, without deleting any
     * earlier copy first, and reports through SetDownloadListener.
     */
    private fun setDownload(record: Video.Record) {
        val url = record.videoUri!!
        val fileName =
            url.substring(url.lastIndexOf("/"), url.length)
        DownloadTask.Builder(record.videoUri!!, context?.getExternalFilesDir(null)!!)
            .setMinIntervalMillisCallbackProcess(30)
            .setFilename(fileName)
            .setPassIfAlreadyCompleted(true)
            .build()
            .enqueue(SetDownloadListener(record, this))
        Toast.makeText(context, "开始下载", Toast.LENGTH_SHORT).show()
    }

    /**
     * Uses the same path the wallpaper button downloads to. If the file is already there it goes
     * straight to VideoWallpaper; otherwise it downloads first and SetWallpaperDownloadListener
     * gets the record and this fragment.
     */
    private fun setWallpaper(record: Video.Record) {
        val path = context!!.getExternalFilesDir(null)!!.absolutePath + File.separator + record.videoUri!!
            .substring(record.videoUri!!.lastIndexOf("/"))
        val file = File(path)
        if (file.exists()) {
            VideoWallpaper.setWallPaper(activity, path, 10086)
        } else {
            val url = record.videoUri!!
            val fileName = url.substring(url.lastIndexOf("/"))
            Toast.makeText(
                context!!.applicationContext,
                "正在准备壁纸",
                Toast.LENGTH_SHORT
            ).show()
            DownloadTask.Builder(record.videoUri!!, context?.getExternalFilesDir(null)!!)
                .setMinIntervalMillisCallbackProcess(30)
                .setFilename(fileName)
                .setPassIfAlreadyCompleted(true)
                .build()
                .enqueue(SetWallpaperDownloadListener(record, this))
        }
    }


    /**
     * Pausing here stops both the audio and the loop while the fragment is not in front.
     */
    override fun onPause() {
        LOG.D("rrrrrrrrrrrrrrrr", "onPause")
        super.onPause()
        requireView().findViewById<PlayerView>(R.id.videoplayer).player?.pause()
        // Removes every pending callback and message on the shared worker handler, which ends any
        // startViewLoop retry.
        ThreadPool.getWorkerHandler().removeCallbacksAndMessages(null)
    }

    override fun onDetach() {
        super.onDetach()
        ThreadPool.getWorkerHandler().removeCallbacksAndMessages(null)
    }

    /**
     * The last record's player goes with the view that shows it.
     */
    override fun onDestroyView() {
        // The player is released while the view can still be reached through requireView.
        requireView().findViewById<PlayerView>(R.id.videoplayer).player?.release()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        ThreadPool.getWorkerHandler().removeCallbacksAndMessages(null)
    }

    /**
     * Becoming visible resumes the attached player only after play has run once, and becoming
     * hidden always pauses it.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            if (!isFirst)
                requireView().findViewById<PlayerView>(R.id.videoplayer).player?.play()
        } else {
            requireView().findViewById<PlayerView>(R.id.videoplayer).player?.pause()
        }
    }

    /**
     * Playback restarts 100 ms later on the UI thread, and only once play has run at least once.
     */
    override fun resume() {
        ThreadPool.postOnUiDelayed({
            if (!isFirst)
                requireView().findViewById<PlayerView>(R.id.videoplayer).player?.play()
        }, 100)

    }

    /**
     * Builds a new player for each record, using the SDK's shared media source factory.
     */
    private fun getPlayer(): SimpleExoPlayer {
        val simpleExoPlayer = SimpleExoPlayer.Builder(context!!)
            .setLoadControl(DefaultLoadControl())
            .setMediaSourceFactory(AuroVideoSDK.getInstance().mDefaultMediaSourceFactory)
            .build()
        simpleExoPlayer.playWhenReady = true
        // Each player starts at the default position of its first item.
        simpleExoPlayer.seekTo(0, C.TIME_UNSET)
        // REPEAT_MODE_ALL makes the single video loop without end.
        simpleExoPlayer.repeatMode = Player.REPEAT_MODE_ALL
        return simpleExoPlayer
    }

}
