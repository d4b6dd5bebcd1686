/*
 * Plays one video full-screen above a list of more videos that are fetched page by page, and lets
 * the user add the shown video to a saved collection or remove it. onCreate restores a saved page
 * number and asks play for a fetch only. Given a record, play also starts the player, fills the
 * header views, binds the collect button, fetches a page and hooks load-more to get. get requests
 * one page from APIManager, appends it to data, keeps that page in detailData for the pick after
 * each video ends, and either builds a new adapter or notifies the current one. The fields page,
 * hasNext, data and detailData are shared by play and get.
 */
package com.callavo.video.sdk

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

import cn.jzvd.Jzvd

import com.callavo.video.sdk.adapter.VideoListAdapter
import com.callavo.video.sdk.api.APIManager
import com.callavo.video.sdk.api.Video
import com.callavo.video.sdk.manager.SharedPreferencesUtil
import com.callavo.video.sdk.util.LOG
import com.callavo.video.sdk.util.getMutList
import com.callavo.video.sdk.util.setMutList
import com.callavo.video.sdk.widget.CustomVideo
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.google.gson.reflect.TypeToken
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import java.math.BigDecimal

class PlayerActivity : AppCompatActivity() {

    lateinit var adapter: VideoListAdapter
    /**
     * Page size sent with every request.
     */
    private var rows = 10
    /**
     * Next page number to request. get sends it and then increments it, and steps it back by one
     * on failure.
     */
    var page = 1
    /**
     * Whether the server reported more pages after the last one fetched, taken from Video.sustain.
     * When false, the next get restarts at page 1.
     */
    var hasNext = true
    /**
     * Every record fetched so far, in fetch order, and never cleared here. Adapters built in get
     * receive this same list, so appending to it and then notifying the adapter keeps the two in
     * step.
     */
    var data: MutableList<Video.Record> = mutableListOf()
    /**
     * Only the records of the latest successful page. The completion listener picks from here, so
     * it does nothing until a page has loaded.
     */
    var detailData = emptyList<Video.Record>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.aurovideo_fragment_player)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.BLACK
        }

        // Restores the page that play saved under player_page, defaulting to 1. The stored value
        // is cast to Int.
        page = SharedPreferencesUtil.getParam(this, "player_page", 1) as Int
        // Pull-to-refresh is off and only load-more is used. Its listener is attached in play.
        findViewById<SmartRefreshLayout>(R.id.refresh).setEnableRefresh(false)

        // With no record, play only fetches the restored page, using an empty channel id.
        play(null, true, page, "")
    }

    fun reset() {
        Jzvd.releaseAllVideos()
    }

    /**
     * Releases every Jzvd player through reset, so playback stops whenever the activity is paused.
     */
    override fun onPause() {
        super.onPause()
        reset()
    }

    /**
     * A null record only triggers a fetch. With a record, sustain, page and channelId must be
     * non-null or the !! operators throw. play then plays the record, fills the header, binds the
     * collect button, loads the page into the list and hooks load-more.
     */
    fun play(
        record: Video.Record?,
        sustain: Boolean?,
        page: Int?,
        channelId: String?
    ) {
        if (record == null) {
            get(false, channelId!!) {}
        } else {
            // The saved collection is read once here. Both collect click handlers below change
            // this one list and write it back whole.
            val collect = getMutList<Video.Record>(
                AuroVideoSDK.getInstance().mContext,
                "collection",
                object : TypeToken<MutableList<Video.Record>>() {}.type
            )
            // Placeholder with no player and no items; get replaces it when the first page arrives.
            adapter = VideoListAdapter(
                this,
                mutableMapOf(
                    "title" to findViewById(R.id.title_detail),
                    "author" to findViewById(R.id.author_detail),
                    "views" to findViewById(R.id.views_detail),
                    "header" to findViewById(R.id.header_detail),
                    "collect" to findViewById(R.id.collect)
                ),
                null,
                mutableListOf<Video.Record>()
            )
            // Vertical list with a custom linear layout manager, default item animations and no
            // overscroll effect.
            findViewById<RecyclerView>(R.id.recyclerView_detail).layoutManager =
                CustomLinearLayoutManager(this, RecyclerView.VERTICAL, false)
            findViewById<RecyclerView>(R.id.recyclerView_detail).itemAnimator =
                DefaultItemAnimator()
            findViewById<RecyclerView>(R.id.recyclerView_detail).setHasFixedSize(false)
            findViewById<RecyclerView>(R.id.recyclerView_detail).overScrollMode = View.OVER_SCROLL_NEVER

            // sustain tells whether more pages follow the given page.
            this.hasNext = sustain!!

            // Saves the page to resume from next time: page + 1 when more pages follow, else 1.
            // Example: page 3 with more pages stores 4.
            if (this.hasNext) SharedPreferencesUtil.setParam(this, "player_page", page!! + 1)
            else SharedPreferencesUtil.setParam(this, "player_page", 1)

            // Example: page 3 with sustain false gives 2, and page 1 gives 1. Because hasNext is
            // then false, get resets page to 1 before sending.
            this.page = (if (this.hasNext || page!! <= 1) page!! else (page - 1))

            // Starts the given record right away.
            findViewById<CustomVideo>(R.id.player).setUp(record, false)
            findViewById<CustomVideo>(R.id.player).startVideo()
            findViewById<TextView>(R.id.title_detail).text = record.title
            findViewById<TextView>(R.id.author_detail).text = record.author
            // Views above 10000 are shown in units of 10000 with one decimal, rounded down,
            // followed by 万. For example, 123456 gives 12.3万 and 120000 gives 12.0万. Exactly 10000
            // stays 10000, and null shows 0.
            findViewById<TextView>(R.id.views_detail).text =
                "${
                    if (record.views != null) {
                        record.views!!.let { views ->
                            if (views > 10000) {
                                BigDecimal(views).divide(BigDecimal(10000), 1, BigDecimal.ROUND_DOWN).toDouble().toString() + "万"
                            } else views.toString()
                        }
                    } else "0"
                }次观看"
            // Author avatar, center-cropped, with all corners rounded by the dp_24 dimension.
            Glide.with(AuroVideoSDK.getInstance().mContext)
                .load(record.authorHeadUri)
                .apply(
                    RequestOptions.bitmapTransform(
                        MultiTransformation(
                            CenterCrop(),
                            RoundedCornersTransformation(
                                resources.getDimensionPixelSize(R.dimen.dp_24),
                                0,
                                RoundedCornersTransformation.CornerType.ALL
                            )
                        )
                    )
                )
                .into(findViewById<ImageView>(R.id.header_detail))

            // The player's plain listener closes this activity.
            findViewById<CustomVideo>(R.id.player).setListener { finish() }
            // When a video completes, a random record from the latest page replaces the header and
            // plays next. The record that just ended can be picked again.
            findViewById<CustomVideo>(R.id.player).setCompleteListener {
                if (detailData.isNotEmpty()) {
                    val record = detailData[
                            (0 until detailData.size).random()
                    ]
                    findViewById<TextView>(R.id.title_detail).text = record.title
                    findViewById<TextView>(R.id.author_detail).text = record.author
                    findViewById<TextView>(R.id.views_detail).text =
                        "${
                            if (record.views != null) {
                                record.views!!.let { views ->
                                    if (views > 10000) {
                                        BigDecimal(views).divide(BigDecimal(10000), 1, BigDecimal.ROUND_DOWN).toDouble().toString() + "万"
                                    } else views.toString()
                                }
                            } else "0"
                        }次观看"
                    Glide.with(AuroVideoSDK.getInstance().mContext)
                        .load(record.authorHeadUri)
                        .apply(
                            RequestOptions.bitmapTransform(
                                MultiTransformation(
                                    CenterCrop(),
                                    RoundedCornersTransformation(
                                        AuroVideoSDK.getInstance().mContext.resources.getDimensionPixelSize(R.dimen.dp_24),
                                        0,
                                        RoundedCornersTransformation.CornerType.ALL
                                    )
                                )
                            )
                        )
                        .into(findViewById<ImageView>(R.id.header_detail))
                    findViewById<CustomVideo>(R.id.player)?.setUp(record)
                    findViewById<CustomVideo>(R.id.player)?.startVideo()
                    // A separate flag and a new click handler for the picked record replace the
                    // ones set below for the first record.
                    var isCollected = collect.contains(record)
                    findViewById<ImageView>(R.id.collect).setImageResource(
                        if (isCollected) AuroVideoSDK.getInstance().mConfig.iconCollectActive else AuroVideoSDK.getInstance().mConfig.iconCollect
                    )
                    findViewById<ImageView>(R.id.collect).setOnClickListener {
                        if (isCollected) {
                            isCollected = false
                            collect.remove(record)
                        } else {
                            isCollected = true
                            // Removing before inserting at index 0 keeps a single copy and moves
                            // the record to the front. contains and remove compare records with
                            // equals.
                            collect.remove(record)
                            collect.add(0, record)
                            Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show()
                        }
                        findViewById<ImageView>(R.id.collect).setImageResource(
                            if (isCollected) AuroVideoSDK.getInstance().mConfig.iconCollectActive else AuroVideoSDK.getInstance().mConfig.iconCollect
                        )
                        // Persists the whole list after every toggle, in both directions.
                        setMutList(this, "collection", collect)
                    }
                }
            }
            // Collect button state for the record passed in. Toggling works the same way as in the
            // completion handler above.
            var isCollected = collect.contains(record)
            findViewById<ImageView>(R.id.collect).setImageResource(
                if (isCollected) AuroVideoSDK.getInstance().mConfig.iconCollectActive else AuroVideoSDK.getInstance().mConfig.iconCollect
            )
            findViewById<ImageView>(R.id.collect).setOnClickListener {
                if (isCollected) {
                    isCollected = false
                    collect.remove(record)
                } else {
                    isCollected = true
                    collect.remove(record)
                    collect.add(0, record)
                    Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show()
                }
                findViewById<ImageView>(R.id.collect).setImageResource(
                    if (isCollected) AuroVideoSDK.getInstance().mConfig.iconCollectActive else AuroVideoSDK.getInstance().mConfig.iconCollect
                )
                setMutList(this, "collection", collect)
            }

            get(false, channelId!!)

            // Each load-more fetches the next page of the same channel. This listener is attached
            // only when play receives a record.
            findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener {
                get(true, channelId)
            }
        }
    }

    /**
     * Fetches one page of channelId and merges it into the list. callback, if given, receives the
     * raw result before any state changes.
     */
    fun get(
        loadMore: Boolean,
        channelId: String,
        callback: ((video: Video) -> Unit)? = null
    ) {
        // page advances when the request is sent; a failed request steps it back. With no more
        // pages the feed wraps back to page 1.
        if (!hasNext) page = 1
        // Example: page 1 sends 1 and leaves 2, and error then steps it back to 1.
        APIManager(this).video(
            page++,
            rows,
            "",
            channelId,
            object : APIManager.Result<Video> {
                override fun success(data: Video) {
                    callback?.invoke(data)
                    // sustain and records are read with !!, so a result missing either throws
                    // before data changes.
                    hasNext = data.sustain!!
                    // Index of the first item this page appends.
                    val start = this@PlayerActivity.data.size
                    // detailData is replaced by this page, not merged.
                    detailData = data.records!!
                    this@PlayerActivity.data.addAll(data.records!!)
                    // Logs the page value after it has already advanced.
                    LOG.E("Player", "page = $page")
                    // A new adapter over all of data is built for a fetch that is no load-more, or
                    // when data was still empty. A load-more, also after a wrap to page 1, tells
                    // the existing adapter about the appended range.
                    if (!loadMore || start == 0) {
                        adapter = VideoListAdapter(
                            this@PlayerActivity,
                            mutableMapOf(
                                "title" to findViewById(R.id.title_detail),
                                "author" to findViewById(R.id.author_detail),
                                "views" to findViewById(R.id.views_detail),
                                "header" to findViewById(R.id.header_detail),
                                "collect" to findViewById(R.id.collect)
                            ),
                            findViewById<CustomVideo>(R.id.player),
                            this@PlayerActivity.data
                        )
                        findViewById<RecyclerView>(R.id.recyclerView_detail).adapter = adapter
                    } else {
                        LOG.E("PLAYER", "start = $start, size = ${this@PlayerActivity.data}")
                        // Example: 10 items before and 10 received give start 10 and a count of
                        // 10.
                        adapter.notifyItemRangeInserted(
                            start,
                            this@PlayerActivity.data.size - start
                        )
                    }
                    // Ends the load-more spinner as successful.
                    if (loadMore) findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                }

                // A failed load-more ends the spinner and keeps the list. Any other failure gives
                // the list an empty adapter, while data keeps its items.
                override fun error() {
                    // Undoes the advance made when the request was sent, so the same page is
                    // requested next time.
                    page--
                    if (loadMore) findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore(false)
                    else findViewById<RecyclerView>(R.id.recyclerView_detail).adapter =
                        VideoListAdapter(
                            this@PlayerActivity,
                            mutableMapOf(
                                "title" to findViewById(R.id.title_detail),
                                "author" to findViewById(R.id.author_detail),
                                "views" to findViewById(R.id.views_detail),
                                "header" to findViewById(R.id.header_detail),
                                "collect" to findViewById(R.id.collect)
                            ),
                            findViewById<CustomVideo>(R.id.player),
                            mutableListOf()
                        )
                }
            })
    }
}
