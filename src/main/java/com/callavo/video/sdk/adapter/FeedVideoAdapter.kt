/*
 * Shows a list of feed videos and lets one item expand into a full-height detail view with a paged
 * list of related videos. onBindViewHolder fills each non-ad row, sets up its CustomVideo player
 * and wires the download, expand and playback callbacks. expandedView locks scrolling, hides the
 * header with an animation and then calls loadDetail, which resets paging and calls get. get
 * fetches pages through APIManager into the shared data list that the nested VideoListAdapter
 * shows. canBackPressed undoes the expansion. Expansion state is held in isExpanded, viewHolder,
 * pos and offset, and paging state in page, startPage and hasNext; the stored "feedvideo_page"
 * value carries the page across expansions.
 */
package com.callavo.video.sdk.adapter

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import cn.jzvd.Jzvd
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.callavo.video.sdk.AuroVideoSDK
import com.callavo.video.sdk.CustomLinearLayoutManager
import com.callavo.video.sdk.R
import com.callavo.video.sdk.api.APIManager
import com.callavo.video.sdk.api.Video
import com.callavo.video.sdk.manager.RemoteManager
import com.callavo.video.sdk.manager.SharedPreferencesUtil
import com.callavo.video.sdk.thread.ThreadPool
import com.callavo.video.sdk.util.AlbumNotifyHelper
import com.callavo.video.sdk.util.LOG
import com.callavo.video.sdk.util.getMutList
import com.callavo.video.sdk.util.setMutList
import com.callavo.video.sdk.widget.AutoHeightViewPager
import com.callavo.video.sdk.widget.CustomVideo
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.google.gson.reflect.TypeToken
import com.liulishuo.okdownload.DownloadListener
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.math.BigDecimal
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlinx.android.extensions.LayoutContainer

/**
 * Adapter over the caller's list d. It switches refreshLayout on and off, locks layoutManager
 * scrolling, turns viewPager sliding on and off, and animates the height of header.
 */
class FeedVideoAdapter(val context: Context?, private val fragment: Fragment,private val refreshLayout: SmartRefreshLayout?,private var channelId:String,private val sustain: Boolean,private val p: Int,private val header: LinearLayout,private val viewPager:AutoHeightViewPager
,private val recyclerView: RecyclerView?,private val layoutManager: CustomLinearLayoutManager, val d:MutableList<Video.Record>):
    RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    /**
     * Set on every bind of a non-ad item and replaced in get. canBackPressed and loadDetail call
     * it, and they are only reached after a non-ad bind has set it.
     */
    private lateinit var adapter: VideoListAdapter
    /**
     * In the code shown, this is only cancelled and cleared, in ADSkip.
     */
    private var closeTimer: CountDownTimer? = null
    private var complete: Boolean = false
    private var hasClick: Boolean=false
    /**
     * Vertical scroll offset taken when an item expands. canBackPressed scrolls by this amount
     * when the item collapses.
     */
    private var offset: Int = 0
    /**
     * Adapter position of the item that expanded last; -1 until the first expansion.
     * canBackPressed uses it to put the original record back into the player.
     */
    private var pos: Int = -1
    /**
     * Next detail page to request. loadDetail reads it from the stored "feedvideo_page" value, and
     * get raises it after each request.
     */
    private var page: Int =1
    private var rows: Int=10
    /**
     * Copied from response.sustain. Once it is false, get stops making requests until the next
     * loadDetail.
     */
    private var hasNext: Boolean=true
    /**
     * Detail records from every page loaded during the current expansion. From the first
     * successful page on, the VideoListAdapter holds this same list, so appending to it and
     * calling notifyItemRangeInserted shows the new rows.
     */
    private var data= mutableListOf<Video.Record>()
    /**
     * Holds only the records of the latest page. The completion listener picks the next video at
     * random from it.
     */
    private var detailData= mutableListOf<Video.Record>()

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every row uses the same layout, because the adapter has only one view type.
        val itemView= LayoutInflater.from(context).inflate(R.layout.aurovideo_item_feed_video,parent,false)
        return FeedVideoHolder(itemView)
    }
    /**
     * Read when the adapter is constructed. If header has not been measured yet, this is 0, and
     * both header animations then run from 0 to 0.
     */
    private val headerHeight=header.measuredHeight
    private var isExpanded=false
    /**
     * Both bodies are hidden first so a recycled view does not keep the state of its previous
     * item. Only non-ad records make video_body visible again, so ad rows stay empty.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder.itemView.apply {
            val itemView = this
            itemView.findViewById<LinearLayout>(R.id.video_body).visibility=View.GONE
            itemView.findViewById<FrameLayout>(R.id.video_ad).visibility=View.GONE
            if(!d[position].isAd)
            {
                // Enqueues a download of the record's videoUri. The file is named after the last
                // path segment: ".../v/clip.mp4" gives "clip.mp4". A URI with no "/" gives index
                // -1 + 1 = 0, so the whole string is used as the name.
                itemView.findViewById<ImageView>(R.id.download).setOnClickListener {
                    val uri=d[position].videoUri!!
                    val filename=uri.substring(uri.lastIndexOf("/")+1)
                    LOG.E("Video",d[position].videoUri)
                    // Saves into the app's external files directory; the !! throws when that
                    // directory is unavailable. Progress callbacks are throttled to 30 ms, and a
                    // file that is already complete is not fetched again.
                    val task: DownloadTask = DownloadTask.Builder(uri, context.getExternalFilesDir(null)!!)
                        .setMinIntervalMillisCallbackProcess(30)
                        .setFilename(filename)
                        .setPassIfAlreadyCompleted(true)
                        .build()

                    // Of all these callbacks, only taskEnd does any work.
                    task.enqueue(object : DownloadListener {
                        override fun taskStart(task: DownloadTask) {

                        }

                        override fun connectTrialStart(
                            task: DownloadTask,
                            requestHeaderFields: MutableMap<String, MutableList<String>>
                        ) {

                        }

                        override fun connectTrialEnd(
                            task: DownloadTask,
                            responseCode: Int,
                            responseHeaderFields: MutableMap<String, MutableList<String>>
                        ) {

                        }

                        override fun downloadFromBeginning(
                            task: DownloadTask,
                            info: BreakpointInfo,
                            cause: ResumeFailedCause

                        ) {

                        }

                        override fun downloadFromBreakpoint(task: DownloadTask, info: BreakpointInfo) {

                        }

                        override fun connectStart(
                            task: DownloadTask,
                            blockIndex: Int,
                            requestHeaderFields: MutableMap<String, MutableList<String>>
                        ) {

                        }

                        override fun connectEnd(
                            task: DownloadTask,
                            blockIndex: Int,
                            responseCode: Int,
                            responseHeaderFields: MutableMap<String, MutableList<String>>
                        ) {

                        }

                        override fun fetchStart(task: DownloadTask, blockIndex: Int, contentLength: Long) {

                        }

                        override fun fetchProgress(
                            task: DownloadTask,
                            blockIndex: Int,
                            increaseBytes: Long
                        ) {

                        }

                        override fun fetchEnd(task: DownloadTask, blockIndex: Int, contentLength: Long) {

                        }

                        override fun taskEnd(
                            task: DownloadTask,
                            cause: EndCause,
                            realCause: Exception?
                        ) {
                            LOG.E("Download",StatusUtil.isCompleted(task).toString())
                            // The task counts as a success only if StatusUtil reports it
                            // completed; every other end cause shows the failure toast.
                            if(StatusUtil.isCompleted(task)){
                                // The record saved in the "download" list gets the local path,
                                // while d[position] is left as it is.
                                val videoRecord=Video.Record.copyOf(d[position])
                                videoRecord.localUri = task.file!!.absolutePath
                                val videoType=object : TypeToken<MutableList<Video.Record>>() {}.type
                                val videos=getMutList<Video.Record>(this@apply.context, "download",videoType)
                                // Any entry equal to this record is removed before it is inserted
                                // at index 0, so the newest download comes first and is not listed
                                // twice. The whole list is then saved again.
                                videos.remove(videoRecord)
                                videos.add(0,videoRecord)
                                setMutList(this@apply.context, "download",videos)
                                Toast.makeText(this@apply.context,"视频下载完成,已储存至 "+task.file!!.absolutePath,Toast.LENGTH_SHORT).show()
                                // 1L makes the multiplication a Long. For example, a duration of
                                // 125 becomes 125000L without overflowing Int. duration must be
                                // non-null here.
                                AlbumNotifyHelper.insertVideoToMediaStore(this@apply.context,task.file!!.absolutePath,0,1L*videoRecord.duration!!*1000L)
                            }
                            else
                                Toast.makeText(this@apply.context,"下载失败",Toast.LENGTH_LONG).show()
                        }

                    })
                    // Shown as soon as the task is queued, before any bytes arrive.
                    Toast.makeText(this.context,"开始下载",Toast.LENGTH_SHORT).show()
                }
                itemView.findViewById<LinearLayout>(R.id.video_body).visibility=View.VISIBLE
                // A new VideoListAdapter with an empty list is made for each bound item and is
                // tied to that row's detail views and player. The field ends up holding the one
                // from the row bound most recently.
                adapter=VideoListAdapter(this.context, mutableMapOf(Pair("title",itemView.findViewById<TextView>(R.id.title_detail)),
                    Pair("author", itemView.findViewById<TextView>(R.id.author_detail)),
                    Pair("views",itemView.findViewById<TextView>(R.id.views_detail)),
                    Pair("header",itemView.findViewById<ImageView>(R.id.header_detail)),Pair("collect",itemView.findViewById<ImageView>(R.id.collect))),itemView.findViewById(R.id.player),
                    mutableListOf()
                )
                itemView.findViewById<TextView>(R.id.author).text=d[position].author
                // Counts above 10000 are shown in units of 10000, rounded down to one decimal
                // place. For example, 123456 → 12.3456 → "12.3万". Exactly 10000 shows as "10000",
                // and a null count shows as "0".
                itemView.findViewById<TextView>(R.id.views).text=
                    d[position].views?.let { if(it>10000) BigDecimal(it).divide(BigDecimal(10000),1,BigDecimal.ROUND_DOWN).toDouble().toString()+"万" else it.toString() } ?:"0"
                itemView.findViewById<TextView>(R.id.phrase).text=d[position].praiseNum.toString()
                // Crops the author avatar to fill the view and rounds all corners with a radius of
                // dp_24.
                Glide.with(AuroVideoSDK.getInstance().mContext).load(d[position].authorHeadUri).apply(
                    RequestOptions.bitmapTransform(
                        MultiTransformation(
                        CenterCrop(),
                        RoundedCornersTransformation(
                            context.resources.getDimensionPixelSize(R.dimen.dp_24),
                            0,
                            RoundedCornersTransformation.CornerType.ALL
                        )
                    )
                )
                ).into(itemView.findViewById(R.id.authorHead))
                // Tapping the player only expands the item; it does not change playback.
                itemView.findViewById<CustomVideo>(R.id.player).setClickListener {
                    expandedView(holder, position)
                }
                // The player's callback is sent through ADSkip with a blank record flagged as an
                // ad. ADSkip then runs the callback and restarts the banner loop.
                itemView.findViewById<CustomVideo>(R.id.player).setUp(d[position]) {
                    val data=Video.Record()
                    data.isAd = true
                    ADSkip(holder, data,it)
                }


                // After a 500 ms delay on the UI thread, every pending message on the worker
                // handler is cleared before the banner loop starts. This keeps a single chain of
                // reschedules queued.
                itemView.findViewById<CustomVideo>(R.id.player).setRewardListener{
                    ThreadPool.postOnUiDelayed({
                        ThreadPool.getWorkerHandler().removeCallbacksAndMessages(null)
                        startBannerADLoop(holder)
                    }, 500)
                }

                // When a video ends and the latest detail page has records, a random one becomes
                // the next video. If the item is expanded, the detail header is rewritten to show
                // it.
                itemView.findViewById<CustomVideo>(R.id.player).setCompleteListener{
                    if(detailData.size>0) {
                        val ddata = detailData.random()
                        if (isExpanded&&viewHolder?.itemView!=null) {
                            // This local holder is the expanded row's View. It shadows the
                            // ViewHolder parameter only inside this block, so the ADSkip call
                            // below gets the bound ViewHolder.
                            val holder=viewHolder?.itemView!!
                            holder.findViewById<TextView>(R.id.title_detail).text = ddata.title
                            holder.findViewById<TextView>(R.id.author_detail).text =
                                ddata.author

                            holder.findViewById<TextView>(R.id.views_detail).text =
                                (ddata.views?.let { if(it> 10000) BigDecimal(it).divide(BigDecimal(10000),1,BigDecimal.ROUND_DOWN).toDouble().toString() +"万" else it.toString() } ?:"0") +"次观看"
                            if (itemView.context != null)
                            Glide.with(AuroVideoSDK.getInstance().mContext).load(ddata.authorHeadUri).apply(
                                RequestOptions.bitmapTransform(
                                    MultiTransformation(CenterCrop(), RoundedCornersTransformation(
                                        itemView.context.resources.getDimensionPixelSize(
                                            R.dimen.dp_24
                                        ), 0, RoundedCornersTransformation.CornerType.ALL
                                    )
                                )
                            )
                            ).into(holder.findViewById(R.id.header_detail))
                        }
                        // The chosen record is not an ad, so ADSkip hands it to UpdateVideo, which
                        // plays it in this row's player.
                        ADSkip(holder, ddata)
                    }
                }//播放结束


                // Tapping the row starts playback only when the player is not already playing and
                // nothing is expanded, then expands the row. expandedView ignores the call if a
                // row is already expanded.
                itemView.setOnClickListener {
                    if(!d[position].isAd) {
                        if (itemView.findViewById<CustomVideo>(R.id.player)
                                .state != Jzvd.STATE_PLAYING && !isExpanded
                        )
                            itemView.findViewById<CustomVideo>(R.id.player).startVideo()
                        expandedView(holder, position)
                    }
                }
            }
        }

    }
    //收起展开视频
    private fun expandedView(holder: RecyclerView.ViewHolder,position: Int) {
        holder.itemView.apply {
            val itemView = this
            // Only one row can be expanded at a time; while one is open, further calls return here
            // without doing anything.
            if (isExpanded) return
            // Turns off pull-to-refresh on the row's own detail layout. Its load-more stays on for
            // the listener that loadDetail sets.
            itemView.findViewById<SmartRefreshLayout>(R.id.refresh).setEnableRefresh(false)
            val videoType=object : TypeToken<MutableList<Video.Record>>() {}.type
            val collection=getMutList<Video.Record>(this@apply.context, "collection",videoType)
            // The collection is read from storage once per expansion. The toggle below updates
            // this copy and isCollected in place, then saves the whole list on every tap.
            var isCollected=collection.contains(d[position])
            itemView.findViewById<ImageView>(R.id.collect).setImageResource(if(isCollected)AuroVideoSDK.getInstance().mConfig.iconCollectActive else AuroVideoSDK.getInstance().mConfig.iconCollect)
            itemView.findViewById<ImageView>(R.id.collect).setOnClickListener {
                if(isCollected)
                {
                    isCollected=false
                    collection.remove(d[position])
                }
                else {
                    isCollected = true
                    // Any equal entry is removed before the record is inserted at the front, so it
                    // is listed only once.
                    collection.remove(d[position])
                    collection.add(0,d[position])
                    Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show()
                }
                itemView.findViewById<ImageView>(R.id.collect).setImageResource(if(isCollected)AuroVideoSDK.getInstance().mConfig.iconCollectActive else AuroVideoSDK.getInstance().mConfig.iconCollect)
                setMutList(this@apply.context, "collection",collection)
            }
            // The player's listener collapses the row; the return value of canBackPressed is
            // ignored here.
            itemView.findViewById<CustomVideo>(R.id.player).setListener {
                canBackPressed()
            }


            refreshLayout?.setEnableRefresh(false)
            refreshLayout?.setEnableLoadMore(false)
            // The scroll offset is recorded before scrolling the row to the top, so canBackPressed
            // uses the offset from before the expansion.
            recordPosition(position)
            layoutManager.scrollToPositionWithOffset(position,0)
            val vLayoutParams: RecyclerView.LayoutParams =
                itemView.layoutParams as RecyclerView.LayoutParams
            // With MATCH_PARENT the row fills the list. Vertical scrolling and viewPager sliding
            // are then locked so it stays in place.
            vLayoutParams.height = RecyclerView.LayoutParams.MATCH_PARENT

            itemView.layoutParams = vLayoutParams
            layoutManager.setCanScrollVertically(false)
            viewPager.slide = false
            // Shrinks the header from headerHeight to 0 over 300 ms. The update where the value
            // reaches 0 hides the header and calls loadDetail.
            val valueAnimator: ValueAnimator = ValueAnimator.ofInt(headerHeight, 0)
            valueAnimator.setDuration(300)

            valueAnimator.addUpdateListener {
                val valueTemp: Int = it.animatedValue as Int
                val params = header.layoutParams
                params.height = valueTemp
                header.layoutParams = params
                if (valueTemp == 0) {
                    header.visibility = View.GONE
                    loadDetail(position)
                }

            }
            valueAnimator.start()
            isExpanded=true
            // loadDetail returns early while viewHolder is null, so this must be set before the
            // animation reaches 0.
            viewHolder=holder
            return
        }
    }
    //收起展开视频
    fun canBackPressed():Boolean {
        if (isExpanded) {
            val holder = viewHolder
            if (holder != null) {
                // Player clicks are turned off and the player's listener is cleared first, so the
                // collapse cannot start again from the player while it runs.
                holder.itemView.findViewById<CustomVideo>(R.id.player).setClickEnabled(false)
                holder.itemView.findViewById<CustomVideo>(R.id.player).setListener(null)
                holder.itemView.findViewById<CustomVideo>(R.id.player).onBackPressed()
                refreshLayout?.setEnableRefresh(true)
                refreshLayout?.setEnableLoadMore(true)
                recyclerView?.scrollBy(0,offset)
                // Swaps the detail panel back for the bottom bar that loadDetail hid.
                holder.itemView.findViewById<LinearLayout>(R.id.bottom_bar).visibility= View.VISIBLE
                holder.itemView.findViewById<LinearLayout>(R.id.detail).visibility=View.GONE

                val vLayoutParams: RecyclerView.LayoutParams =
                    holder.itemView.layoutParams as RecyclerView.LayoutParams
                vLayoutParams.height = RecyclerView.LayoutParams.WRAP_CONTENT

                holder.itemView.layoutParams= vLayoutParams
                layoutManager.setCanScrollVertically(true)
                viewPager.slide = true
                // Grows the header from 0 back to headerHeight over 300 ms. The header is made
                // visible at the first value, 0, before it gets any height.
                val valueAnimator: ValueAnimator = ValueAnimator.ofInt(0, headerHeight)
                valueAnimator.setDuration(300)

                valueAnimator.addUpdateListener {
                    val valueTemp: Int = it.animatedValue as Int
                    if(valueTemp==0)
                        header.visibility=View.VISIBLE
                    val params = header.layoutParams
                    params.height = valueTemp
                    header.layoutParams = params
                }
                valueAnimator.start()

                isExpanded=false
                viewHolder=null
                // Completion may have put other records into this player, so the row's own record
                // is set up again.
                if(pos>-1)
                    holder.itemView.findViewById<CustomVideo>(R.id.player).setUp(d[pos])

                // Both detail lists are cleared, so the next expansion starts with no records; the
                // adapter is then told its data changed.
                detailData.clear()
                data.clear()
                adapter.notifyDataSetChanged()
            }
            // The collapse uses up the back press.
            return false
        }
        else
        {
            LOG.E("FEEDV","AAAA")
            if(CustomVideo.activePlayer!=null) {
                LOG.E("FEEDV",CustomVideo.activePlayer!!.isFullscreen().toString())
                if (CustomVideo.activePlayer!!.isFullscreen()) {
                    CustomVideo.activePlayer!!.clickFullscreen()
                    // Leaving fullscreen uses up the back press.
                    return false
                }
                else
                    isExpanded= false
            }
        }
        // isExpanded is false on every path that reaches this line, so it returns true.
        return !isExpanded
    }
    //广告跳过
    private fun ADSkip(holder: RecyclerView.ViewHolder,ddata:Video.Record, callback: (()->Unit)?=null) {
        holder.itemView.apply {
            val itemView = this

            closeTimer?.cancel()
            closeTimer = null

            itemView.findViewById<LinearLayout>(R.id.video_body).visibility=View.VISIBLE

            if(!ddata.isAd)
                UpdateVideo(holder, ddata)
            else
            {
                callback?.let {
                    it()
                }
                ThreadPool.getWorkerHandler().removeCallbacksAndMessages(null)
                startBannerADLoop(holder)
            }
        }
    }

    /**
     * Sets up and starts ddata in this row's player and rebuilds the collect toggle for it. Unlike
     * expandedView, it uses fixed drawables instead of the configured icons.
     */
    private fun UpdateVideo(holder: RecyclerView.ViewHolder,ddata:Video.Record) {
        holder.itemView.apply {
            val itemView = this
            itemView.findViewById<CustomVideo>(R.id.player).setUp(ddata)
            itemView.findViewById<CustomVideo>(R.id.player).startVideo()
            val videoType=object : TypeToken<MutableList<Video.Record>>() {}.type
            val collection=getMutList<Video.Record>(this@apply.context, "collection",videoType)
            var isCollected=collection.contains(ddata)
            itemView.findViewById<ImageView>(R.id.collect).setImageResource(if(isCollected)R.drawable.myp_icon_favorit_1 else R.drawable.myp_icon_favorit)
            itemView.findViewById<ImageView>(R.id.collect).setOnClickListener {
                if(isCollected)
                {
                    isCollected=false
                    collection.remove(ddata)
                }
                else {
                    isCollected = true
                    // Any equal entry is removed before the record is inserted at the front; the
                    // list is saved after each tap.
                    collection.remove(ddata)
                    collection.add(0,ddata)
                    Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show()
                }

                itemView.findViewById<ImageView>(R.id.collect).setImageResource(if(isCollected)R.drawable.myp_icon_favorit_1 else R.drawable.myp_icon_favorit)
                setMutList(context, "collection",collection)
            }
        }
    }
    //信息流广告刷新逻辑
    private fun startBannerADLoop(holder: RecyclerView.ViewHolder) {
        // The remote interval value times 1000 is used as the delay; for example, 30 gives 30000.
        var lopperInterval =
            RemoteManager.getInstance(context).getFeedADInterval() * 1000
        // context must be a non-null Activity for these casts. While the activity is open but has
        // no window focus, or the fragment is not visible to the user, the check is posted again
        // after the interval.
        if (!(context as Activity).isFinishing && (!(context as Activity).hasWindowFocus() || !fragment.userVisibleHint)) {
            // Clearing the queue before each post keeps only one pending check.
            ThreadPool.getWorkerHandler().removeCallbacksAndMessages(null)
            ThreadPool.postOnWorkerDelayed(
                {
                    startBannerADLoop(holder)
                },
                lopperInterval.toLong()
            )
            return
        }
        if (context == null || (context as Activity).isFinishing) return
        val isCover: Boolean = isCover(holder.itemView)

        // A row that is clipped or off screen is checked again after the interval. Once the row is
        // fully shown, this method schedules nothing further.
        if (isCover) {
            ThreadPool.getWorkerHandler().removeCallbacksAndMessages(null)
            ThreadPool.postOnWorkerDelayed(
                {
                    startBannerADLoop(holder)
                },
                lopperInterval.toLong()
            )
            return
        }
    }
    /**
     * The row that is currently expanded, or null. loadDetail and get read their views from it.
     */
    private var viewHolder:RecyclerView.ViewHolder?=null
    /**
     * The page the current expansion started on. get compares page with it to detect the first
     * response.
     */
    private var startPage=0
    /**
     * Shows the tapped record in the detail header, prepares the nested list and resets paging
     * from the stored page. It then makes the first request and sets load-more to fetch the
     * following pages.
     */
    private fun loadDetail(position: Int) {
        if(viewHolder==null||viewHolder!!.itemView==null) return
        val holder=viewHolder!!.itemView
        holder.findViewById<LinearLayout>(R.id.bottom_bar).visibility=View.GONE
        holder.findViewById<LinearLayout>(R.id.detail).visibility=View.VISIBLE
        holder.findViewById<TextView>(R.id.title_detail).text=d[position].title
        holder.findViewById<TextView>(R.id.author_detail).text=d[position].author
        holder.findViewById<TextView>(R.id.views_detail).text=
            (d[position].views?.let { if(it>10000) BigDecimal(it).divide(BigDecimal(10000),1,BigDecimal.ROUND_DOWN).toDouble().toString()+"万" else it.toString() } ?:"0") +"次观看"
        if(context!=null)
            Glide.with(context!!).load(d[position].authorHeadUri).apply(RequestOptions.bitmapTransform(MultiTransformation(
            CenterCrop(), RoundedCornersTransformation(
                context!!.resources.getDimensionPixelSize(
                    R.dimen.dp_24
                ), 0, RoundedCornersTransformation.CornerType.ALL
            )
        )
        )
        ).into(holder.findViewById(R.id.header_detail))
        holder.findViewById<RecyclerView>(R.id.recyclerView_detail1).layoutManager=
            CustomLinearLayoutManager(context,
                RecyclerView.VERTICAL,false)
        holder.findViewById<RecyclerView>(R.id.recyclerView_detail1).itemAnimator= DefaultItemAnimator()
        holder.findViewById<RecyclerView>(R.id.recyclerView_detail1).setHasFixedSize(false)
        holder.findViewById<RecyclerView>(R.id.recyclerView_detail1).overScrollMode=View.OVER_SCROLL_NEVER
        // The stored page carries over between expansions, so each one continues from the page
        // after the last successful one. It starts at 1 when nothing is stored.
        page=SharedPreferencesUtil.getParam(context,"feedvideo_page",1) as Int
        startPage=page
        hasNext=true
        // A record whose categoryIds contain "40" switches the channel to "thomas". The result
        // goes into the channelId field, so later calls use it too.
        channelId=if(d[position].categoryIds!=null&&d[position].categoryIds!!.contains("40")) "thomas" else channelId
        data.clear()
        adapter.notifyDataSetChanged()
        get(false, channelId)
        holder.findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener {
            get(true, channelId)
        }
    }
    /**
     * Does nothing when no row is expanded. After the last page it only ends a pending load-more
     * spinner.
     */
    fun get(loadMore: Boolean, channelId: String){
        if(viewHolder==null||viewHolder!!.itemView==null) return
        val holder=viewHolder!!.itemView
        if (!hasNext) {
            if (loadMore) holder.findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            return
        }
        LOG.E("LoadDetail","Page = $page")
        // page++ sends the current page, then advances it. For example, with startPage = 3 the first
        // request asks for page 3, page becomes 4 = startPage + 1, and the first response builds a new
        // adapter.
        APIManager(context!!).video(page++, rows,keyword="",channelId = channelId, object : APIManager.Result<Video> {
            override fun success(response: Video) {
                // Responses that arrive after the fragment's activity is gone or finishing are
                // dropped.
                if(fragment.activity==null||(fragment.activity!=null&&fragment.activity!!.isFinishing))
                    return
                // Taken before the append; the size of the insert is data.size minus this value.
                val start = data.size
                LOG.E("size",start.toString())
                // response.records and response.sustain must be non-null; the !! throws otherwise.
                detailData = response.records!!.toMutableList()
                hasNext = response.sustain!!
                // Taken before appending. For example, with 10 items already loaded and 10 new
                // ones, items 10 to 19 are inserted.
                val startIndex = data.size
                val currPage = (SharedPreferencesUtil.getParam(context,"feedvideo_page",1) as Int) + 1
                // Each successful response advances the stored page by one; after the last page
                // (sustain false) the next expansion starts over at page 1.
                SharedPreferencesUtil.setParam(context,"feedvideo_page",if (hasNext) currPage else 1)
                response.records!!.forEach {
                    data.add(it)
                }
                LOG.E("Player","page = $page,pp=$startPage")
                if (page == startPage + 1) {
                    // The old adapter is told its data changed before it is replaced. The new one
                    // gets the data list itself, so later pages appear through
                    // notifyItemRangeInserted.
                    adapter.notifyDataSetChanged()
                    adapter=VideoListAdapter(context, mutableMapOf(Pair("title",holder.findViewById<TextView>(R.id.title_detail)),Pair("author",holder.findViewById<TextView>(R.id.author_detail)),Pair("views",holder.findViewById<TextView>(R.id.views_detail)),Pair("header",holder.findViewById<ImageView>(R.id.header_detail)),Pair("collect",holder.findViewById<ImageView>(R.id.collect))),holder.findViewById<CustomVideo>(R.id.player),data)
                    holder.findViewById<RecyclerView>(R.id.recyclerView_detail1).adapter = adapter
                } else {
                    LOG.E("PLAYER","start = $startIndex, size = ${data.size - start}")
                    adapter.notifyItemRangeInserted(startIndex, data.size - start)
                }
                // The spinner is ended only for load-more calls; the first request from loadDetail
                // did not start one.
                if (loadMore)holder.findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            }
            override fun error() {
                if(fragment.activity==null||(fragment.activity!=null&&fragment.activity!!.isFinishing))
                    return
                // The failed page is asked for again next time. A failed load-more keeps the
                // items already loaded and only ends the spinner.
                page--
                if (loadMore) {
                    holder.findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore(false)
                    return
                }
                // Before it is replaced, the old adapter is told its data changed.
                adapter.notifyDataSetChanged()
                // When the first page fails, the detail list is replaced by an empty one.
                adapter=VideoListAdapter(context, mutableMapOf(Pair("title",holder.findViewById<TextView>(R.id.title_detail)),Pair("author",holder.findViewById<TextView>(R.id.author_detail)),Pair("views",holder.findViewById<TextView>(R.id.views_detail)),Pair("header",holder.findViewById<ImageView>(R.id.header_detail)),Pair("collect",holder.findViewById<ImageView>(R.id.collect))),holder.findViewById<CustomVideo>(R.id.player), mutableListOf())
                holder.findViewById<RecyclerView>(R.id.recyclerView_detail1).adapter = adapter
            }
        })
    }
    override fun getItemCount(): Int= d.size
    /**
     * Saves the list's current vertical scroll offset (0 when there is no list) and the expanded
     * position, for canBackPressed.
     */
    private fun recordPosition(position: Int) {

  offset =0
        if(recyclerView!=null)
            offset=recyclerView.computeVerticalScrollOffset()
        pos =position
    }

    /**
     * Returns true when the view is not on screen at all, or when its visible rectangle is
     * narrower or shorter than its measured size. For example, a visible height of 450 with a
     * measured height of 600 gives true. It returns false only when the view is fully shown.
     */
    fun isCover(view: View): Boolean {
        val rect = Rect()
        val isVisible = view.getGlobalVisibleRect(rect)
        if (isVisible) {
            if (rect.width() < view.measuredWidth) {
                return true
            }
            if (rect.height() < view.measuredHeight) {
                return true
            }
        } else {
            return true
        }
        // When this line is reached, isVisible is true, so it returns false.
        return !isVisible
    }

    /**
     * Exposes itemView as the container view; the adapter itself finds its views with
     * findViewById.
     */
    inner class FeedVideoHolder(itemView: View) : RecyclerView.ViewHolder(itemView),LayoutContainer{

        override val containerView: View
            get() = itemView
    }
}
