/*
 * A JzvdStd player set up from a Video.Record. It shows the record's cover, formatted duration and
 * progress drawables from the SDK config, and plays through JZMediaExo, from the local URI when
 * there is one. On a start request it may fire a one-time click callback, registers itself as
 * activePlayer, sends a "dxvideo_play" report once per video URI, then starts directly or hands a
 * start callback to the pre-listener. A real start releases any playing video and, unless the
 * record is an ad, moves it to the front of the stored play history. Screen mode changes keep
 * isFullscreen in step, and auto-completion calls completeListener.
 */
package com.callavo.video.sdk.widget

import android.content.Context
import android.media.AudioManager
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.callavo.video.sdk.AuroVideoSDK
import com.callavo.video.sdk.R
import com.callavo.video.sdk.api.Video
import com.callavo.video.sdk.config.Config
import com.callavo.video.sdk.manager.Report
import com.callavo.video.sdk.util.LOG
import com.callavo.video.sdk.util.getMutList
import com.callavo.video.sdk.util.setMutList
import com.bumptech.glide.Glide
import com.google.gson.reflect.TypeToken
import java.lang.ref.WeakReference

class CustomVideo : JzvdStd {
    private var listener: OnClickListener? = null
    private lateinit var playerBack: ImageView
    private var isFullscreen: Boolean = false
    /**
     * Set by setUp(record); startVideo does no reporting or playback while it is null, and startV
     * reads it for the play history.
     */
    private var record: Video.Record? = null
    private var completeListener: (() -> Unit)? = null
    /**
     * Receives a start callback; when set, playback begins only if and when it invokes that
     * callback.
     */
    private var preListener: ((()->Unit)->Unit)? = null
    private var rewardListener: (() -> Unit)? = null
    /**
     * When false, setUp shows the start layout whatever the category ids, and startVideo reports
     * reward as false.
     */
    private var playAd: Boolean = true
    /**
     * Stays false until the first startVideo call, which fires clickListener once and sets it;
     * setting it back to false re-arms that one-shot callback.
     */
    private var clickEnabled: Boolean = false
    private var clickListener: (() -> Unit)? = null
    /**
     * Video URIs already reported with dxvideo_play by this view; a null videoUri is never added,
     * so such a record is reported on every start.
     */
    private var idSet : HashSet<String> = HashSet()
    private lateinit var debugId: TextView

    constructor(context: Context) : this(context, null)

    /**
     * The back button first runs the player's own back handling, then the listener given to
     * setListener.
     */
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        playerBack = findViewById(R.id.player_back)
        playAd = true
        idSet = HashSet()
        debugId = findViewById(R.id.debug_text)

        playerBack.setOnClickListener {
            clickBack()
            listener?.onClick(it)
        }

    }

    fun getCompleteListener() = completeListener

    fun setCompleteListener(completeListener: (() -> Unit)?) {
        this.completeListener = completeListener
    }

    fun getPreListener() = preListener

    fun setPreListener(preListener: ((() -> Unit) -> Unit)?) {
        this.preListener = preListener
    }

    fun getRewardListener() = rewardListener

    fun setRewardListener(rewardListener: (() -> Unit)?) {
        this.rewardListener = rewardListener
    }

    fun isFullscreen() = isFullscreen

    fun setFullscreen(fullscreen: Boolean){
        this.isFullscreen = fullscreen
    }

    fun getPlayAd() = playAd

    fun setPlayAd(playAd: Boolean) {
        this.playAd = playAd
    }

    fun getClickEnabled() = clickEnabled

    fun setClickEnabled(clickEnabled: Boolean) {
        this.clickEnabled = clickEnabled
    }

    fun getClickListener() = clickListener

    fun setClickListener(clickListener: (() -> Unit)?) {
        this.clickListener = clickListener
    }

    fun getIdSet() = idSet

    fun setIdSet(idSet: HashSet<String>) {
        this.idSet = idSet
    }

    fun getDebugId() = debugId

    fun setDebugId(debugId: TextView) {
        this.debugId = debugId
    }


    /**
     * Runs the same back handling as the back button but does not call the listener from
     * setListener.
     */
    fun onBackPressed(){
        clickBack()
    }



    override fun gotoFullscreen() {
        super.gotoFullscreen()
        LOG.E("CustomVideo", "gotoFullscreen")
    }

    override fun setScreenFullscreen() {
        super.setScreenFullscreen()

        LOG.E("CustomVideo", "setFullscreen")
        // isFullscreen follows the screen mode here and in setScreenNormal, so a value passed to
        // setFullscreen holds only until the next mode change.
        this.isFullscreen = true
    }

    override fun gotoNormalScreen() {
        super.gotoNormalScreen()

        LOG.E("CustomVideo", "gotoNormalScreen")
    }

    override fun setScreenNormal() {
        super.setScreenNormal()

        LOG.E("CustomVideo", "setScreenNormal")
        this.isFullscreen = false
    }

    override fun touchActionMove(xPosition: Float, yPosition: Float) {
        // The audio manager is fetched before the superclass handles the move, so mAudioManager is
        // set whenever that handling uses it.
        mAudioManager = applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        super.touchActionMove(xPosition, yPosition)
    }

    /**
     * The start button gets its own image while playing; replayTextView shows only after
     * auto-complete, and outside the three named states the button keeps its current visibility.
     */
    override fun updateStartImage() {
        if(state == STATE_PLAYING){
            startButton.visibility = View.VISIBLE
            startButton.setImageResource(R.drawable.home_videolist_play_img_o)
            replayTextView.visibility = GONE

        }
        else if(state == STATE_ERROR){
            startButton.visibility = View.INVISIBLE
            replayTextView.visibility = GONE
        }
        else if(state == STATE_AUTO_COMPLETE){
            startButton.visibility = View.VISIBLE
            startButton.setImageResource(R.drawable.home_videolist_play_img)
            replayTextView.visibility = VISIBLE
        }
        else {
            startButton.setImageResource(R.drawable.home_videolist_play_img)
            replayTextView.visibility = GONE
        }
    }

    fun setListener(listener: OnClickListener?){
        this.listener = listener

        // A null listener hides the back button and shows the title; a non-null one does the
        // reverse.
        playerBack.visibility = if(listener == null){
            titleTextView.visibility = View.VISIBLE
            View.GONE
        } else{
            titleTextView.visibility = View.GONE
            View.VISIBLE
        }
    }

    override fun getLayoutId() = R.layout.aurovideo_widget_custom_video


    public override fun clickFullscreen() {
        // Fullscreen is entered only while the view has a parent whose context is non-null.
        if (context != null && parent != null && (parent as ViewGroup).context != null) {
            super.clickFullscreen()
        }
    }

    /**
     * preListener is assigned after setUp(record), while the playAd overload assigns before it, so
     * that setUp already sees the new playAd.
     */
    fun setUp(record: Video.Record, preListener: (()->Unit)->Unit){
        setUp(record)
        this.preListener = preListener
    }

    fun setUp(record: Video.Record, playAd: Boolean){
        this.playAd = playAd
        setUp(record)
    }

    fun setUp(record: Video.Record) {
        this.record = record
        // A local URI, when present, is preferred over the remote video URI.
        setUp(if (record.localUri == null) record.videoUri else record.localUri, record.title)

        val durationTextView = findViewById<TextView>(R.id.duration_text)
        durationTextView.text = secToTime(record.duration!!)

        // The poster fades from transparent to opaque over 1000 ms, starting at once rather than
        // when Glide finishes loading.
        posterImageView.alpha = 0f
        Glide.with(context).load(record.coverUri).into(posterImageView)
        posterImageView.animate().alpha(1f).setDuration(1000).setInterpolator(LinearInterpolator()).start()

        if(record?.categoryIds == null || !playAd){
            findViewById<TextView>(R.id.lock).visibility = View.GONE
            findViewById<FrameLayout>(R.id.lock_tip).visibility = View.GONE
            findViewById<LinearLayout>(R.id.start_layout).visibility = View.VISIBLE
        }
        else if(record != null && record.categoryIds != null) {

            findViewById<TextView>(R.id.lock).visibility = View.GONE
            findViewById<FrameLayout>(R.id.lock_tip).visibility = View.GONE
            findViewById<LinearLayout>(R.id.start_layout).visibility = View.VISIBLE
        }
        // Both progress bars take drawable resource ids from the SDK-wide config on each setUp.
        bottomProgressBar.progressDrawable = context.resources.getDrawable(AuroVideoSDK.getInstance().mConfig.resProgress)
        progressBar.progressDrawable = context.resources.getDrawable(AuroVideoSDK.getInstance().mConfig.resSeek)
    }

    override fun onStateAutoComplete() {
        super.onStateAutoComplete()
        LOG.E("CustomVideo", "onStateAutoComplete")

        // Runs after the superclass has handled the auto-complete state.
        completeListener?.invoke()
    }

    private fun startV(){
        // Any playing Jzvd video is released before this one starts.
        Jzvd.releaseAllVideos()
        super.startVideo()

        findViewById<TextView>(R.id.duration_text).visibility = View.GONE
        // 非广告视频记入播放历史，最近播放的排在最前
        record?.let {
            if(!it.isAd){
                val type = object : TypeToken<MutableList<Video.Record>>() {}.type
                val data = getMutList<Video.Record>(context, "videoHistory", type)
                // Removing before inserting at index 0 moves an equal earlier entry to the front
                // instead of storing it twice; what counts as equal depends on Video.Record.
                data.remove(it)
                data.add(0, it)
                setMutList(context, "videoHistory", data)
            }
        }
    }

    companion object{
        // Held weakly, so the player of a closed screen, and its activity, can go.
        private var activeRef: WeakReference<CustomVideo>? = null
        /**
         * Set by startVideo to the player that last handled a start; reads null once that view is
         * collected.
         */
        var activePlayer: CustomVideo?
            get() = activeRef?.get()
            set(value) { activeRef = value?.let { WeakReference(it) } }
    }

    /**
     * Steps run in order: the one-shot click callback, registering as activePlayer, the report,
     * then starting directly or via preListener; with no record nothing after activePlayer runs.
     */
    override fun startVideo() {
        if(!clickEnabled){
            clickListener?.let { it() }
            clickEnabled = true
        }

        activePlayer = this
        record?.let {

            if(Config.DEBUG) debugId.text = it.id.toString()
            else debugId.visibility = View.GONE

            LOG.D("CustomVideo", "判断播放reward playAd:$playAd, categoryIds:${it.categoryIds}")
            if(!idSet.contains(it.videoUri)){
                // Reward is true only when playAd is on, categoryIds is non-null and indexOf finds
                // "40" in it; with playAd false it is always false.
                val reward = playAd && it.categoryIds != null && (it.categoryIds!!.indexOf("40") != -1)
                Report.send(context, "dxvideo_play", hashMapOf("reward" to reward))
                it.videoUri?.let { it1 -> idSet.add(it1) }
            }

            /**
             * With a preListener, startV runs only when the lambda handed to it is called.
             */
            if(preListener != null) preListener?.invoke { startV() }
            else startV()

            return
        }

    }


    override fun setUp(url: String?, title: String?) {
        super.setUp(url, title)
        // Each setUp call ends with JZMediaExo as the media interface.
        setMediaInterface(JZMediaExo::class.java)
    }

    /**
     * Formats seconds as mm:ss below one hour and hh:mm:ss above; e.g. 125 gives "02:05", and 3725
     * gives minute 62, hour 1, minute 2, second 3725-3600-120=5, so "01:02:05"; zero or less gives
     * "00:00", and 360000 or more (hour over 99) gives "99:59:59".
     */
    private fun secToTime(time: Int): String {
        var timeStr: String
        var hour = 0
        var minute = 0
        var second = 0
        if (time <= 0) return "00:00"
        else {
            minute = time / 60
            if (minute < 60) {
                second = time % 60
                timeStr = unitFormat(minute) + ":" + unitFormat(second)
            } else {
                hour = minute / 60
                if (hour > 99) return "99:59:59"
                minute %= 60
                second = time - hour * 3600 - minute * 60
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second)
            }
        }
        return timeStr
    }

    private fun unitFormat(i: Int): String {
        // Pads 0 to 9 to two digits; other values print as they are.
        return if (i >= 0 && i < 10) "0$i" else i.toString()
    }
}
