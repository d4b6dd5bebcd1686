/*
 * Shows one video record in a detail player with its title, author, view count, avatar and a
 * collect toggle, and fills a list below it with more videos of the same channel, fetched page by
 * page. play binds the record, starts the player and fires the first fetch. get asks APIManager
 * for the page held in page, appends the rows to data, and either builds a new VideoListAdapter or
 * announces the inserted rows. The SmartRefreshLayout's load-more calls get again, and when
 * playback completes a random record from the last fetched page is played in the same views. The
 * collect state lives in a list read and written under the key "collection" through getMutList and
 * setMutList.
 */
package com.callavo.video.sdk.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

import cn.jzvd.Jzvd

import com.callavo.video.sdk.AuroVideoSDK
import com.callavo.video.sdk.CustomLinearLayoutManager
import com.callavo.video.sdk.R
import com.callavo.video.sdk.adapter.VideoListAdapter
import com.callavo.video.sdk.api.APIManager
import com.callavo.video.sdk.api.IResume
import com.callavo.video.sdk.api.Video
import com.callavo.video.sdk.thread.ThreadPool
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
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import java.math.BigDecimal

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * As IResume, a host can ask this page to restart its own paused player.
 */
class PlayerFragment : BasePlayerFragment(), IResume {

    private lateinit var adapter: VideoListAdapter
    /**
     * Index taken from play's first argument; in this class it is only stored, and it is public
     * for others to read.
     */
    var last = 0
    /**
     * Set through setOnViewCreated and run at the end of onViewCreated; when null, nothing runs.
     */
    private var onViewCreated: (() -> Unit)? = null
    /**
     * Next page number to request: get sends it and then increments it, and error steps it back.
     */
    private var page = 1
    /**
     * Page size sent with every request.
     */
    private var rows = 10
    /**
     * Whether the server reported more pages; when false, the next get restarts at page 1.
     */
    private var hasNext = true
    /**
     * All rows fetched for the current record across pages; load-more appends to it, and its size
     * before appending gives the insert position.
     */
    private var data: MutableList<Video.Record> = ArrayList()
    /**
     * Only the rows of the most recent successful fetch; the completion listener picks the next
     * video from it.
     */
    private var detailData: List<Video.Record> = ArrayList()

    /**
     * Releases every player before reporting the back press as handled, so no video keeps playing
     * after the page is left.
     */
    override fun canBackPressed(): Boolean {
        reset()
        return true
    }

    /**
     * The lambda runs once the view exists, so work that needs requireView, such as play, can be
     * started from it.
     */
    fun setOnViewCreated(onViewCreated: () -> Unit) {
        this.onViewCreated = onViewCreated
    }

    override fun resume() {
        // As SmallVideoPlayerFragment: the restart is posted 100 ms later on the UI thread, and only
        // a paused player of this page goes on playing.
        ThreadPool.postOnUiDelayed({
            if (Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD === view?.findViewById<CustomVideo>(R.id.player))
                Jzvd.goOnPlayOnResume()
        }, 100)
    }

    /**
     * Releases all Jzvd players, not only this page's; it is called on back, on pause and before
     * the feed switches pages.
     */
    fun reset() {
        Jzvd.releaseAllVideos()
    }

    override fun play(
        last: Int,
        record: Video.Record,
        sustain: Boolean?, page: Int?, channelId: String?
    ) {
        if (record == null) {
            get(false, channelId!!) {
                // empty
            }
        } else {
            this.last = last
            // Each record starts its own list of more videos; the shown adapter keeps the old one.
            data = ArrayList()
            // The TypeToken keeps the generic element type, so Gson can read the stored collection
            // back as Video.Record items.
            val itemType = object : TypeToken<MutableList<Video.Record>>() {}.type
            // Read once per play; the collect listeners below edit this same list and write it
            // back whole.
            val mutList: MutableList<Video.Record> = AuroVideoSDK.getInstance().mContext.getMutList(
                "collection",
                itemType
            )
            // Placeholder adapter with no player and an empty list. The first successful fetch
            // replaces it.
            adapter = VideoListAdapter(
                context, mutableMapOf<String, View>(
                    "title" to requireView().findViewById(R.id.title_detail),
                    "author" to requireView().findViewById(R.id.author_detail),
                    "views" to requireView().findViewById(R.id.views_detail),
                    "header" to requireView().findViewById(R.id.header_detail),
                    "collect" to requireView().findViewById(R.id.collect)
                ), null, ArrayList()
            )
            // The layout manager, animator, fixed-size and overscroll settings are applied on each
            // play, before any adapter with rows is attached.
            requireView().findViewById<RecyclerView>(R.id.recyclerView_detail).layoutManager =
                CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.recyclerView_detail).itemAnimator =
                DefaultItemAnimator()
            requireView().findViewById<RecyclerView>(R.id.recyclerView_detail).setHasFixedSize(false)
            requireView().findViewById<RecyclerView>(R.id.recyclerView_detail).overScrollMode =
                View.OVER_SCROLL_NEVER
            // sustain and page come from the caller and must not be null here.
            this.hasNext = sustain!!
            val page = page!!
            // Worked example: page 3 with sustain true stays 3, page 3 with sustain false becomes
            // 2, and page 1 stays 1. get then resets page to 1 whenever hasNext is false.
            this.page = if (hasNext || page <= 1) page else page - 1
            // The player is set up with the record first, so startVideo plays this record.
            requireView().findViewById<CustomVideo>(R.id.player).setUp(record)
            requireView().findViewById<CustomVideo>(R.id.player).startVideo()
            // Drops every pending task on the shared worker handler before the new record's work
            // begins.
            ThreadPool.getWorkerHandler().removeCallbacksAndMessages(null)
            requireView().findViewById<TextView>(R.id.title_detail).text = record.title
            requireView().findViewById<TextView>(R.id.author_detail).text = record.author
            // Counts above 10000 are shown in units of 10000 with one decimal, rounded down, so
            // 123456 becomes 12.3万. Exactly 10000 stays 10000, and a null count shows 0.
            requireView().findViewById<TextView>(R.id.views_detail).text =
                (record.views?.let {
                    if (it > 10000) {
                        BigDecimal(it).divide(
                            BigDecimal(10000),
                            1,
                            BigDecimal.ROUND_DOWN
                        ).toDouble().toString() + "万"
                    } else {
                        it.toString()
                    }
                } ?: "0") + "次观看"
            // The avatar is center-cropped and given rounded corners with the dp_24 radius;
            // nothing loads when the fragment has no context.
            context?.let {
                Glide.with(it).load(record.authorHeadUri).apply(
                    RequestOptions
                        .bitmapTransform(
                            MultiTransformation(
                                CenterCrop(),
                                RoundedCornersTransformation(
                                    it.resources.getDimensionPixelSize(
                                        R.dimen.dp_24
                                    ), 0, RoundedCornersTransformation.CornerType.ALL
                                )
                            )
                        )
                ).into(requireView().findViewById<ImageView>(R.id.header_detail))
            }
            // The player's listener acts on the parent: in a FeedVideoFragment it stops all videos
            // and moves its ViewPager to page 1, and in a SettingFragment it calls that fragment's
            // canBackPressed. Any other parent is left alone.
            requireView().findViewById<CustomVideo>(R.id.player).setListener {
                parentFragment.run {
                    if (this is FeedVideoFragment) {
                        this@PlayerFragment.reset()
                        this.requireView().findViewById<AutoHeightViewPager>(R.id.viewPager)
                            .setCurrentItem(1)
                    } else if (this is SettingFragment) {
                        this.canBackPressed()
                    }
                }
            }
            // A record counts as collected when an equal record is in the stored list. isCollected
            // is a var shared by this click listener and the completion listener below.
            var isCollected = mutList.find { value ->
                value == record
            } != null
            requireView().findViewById<ImageView>(R.id.collect).setImageResource(
                if (isCollected) {
                    AuroVideoSDK.getInstance().mConfig.iconCollectActive
                } else {
                    AuroVideoSDK.getInstance().mConfig.iconCollect
                }
            )
            // Removing before adding at index 0 keeps a record from appearing twice and puts the
            // newest collection first. Every click persists the whole list.
            requireView().findViewById<ImageView>(R.id.collect).setOnClickListener {
                if (isCollected) {
                    isCollected = false
                    mutList.remove(record)
                } else {
                    isCollected = true
                    mutList.remove(record)
                    mutList.add(0, record)
                    Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show()
                }
                requireView().findViewById<ImageView>(R.id.collect).setImageResource(
                    if (isCollected) {
                        AuroVideoSDK.getInstance().mConfig.iconCollectActive
                    } else {
                        AuroVideoSDK.getInstance().mConfig.iconCollect
                    }
                )
                requireContext().setMutList(
                    "collection",
                    mutList
                )
            }
            get(false, channelId!!)
            // Completion swaps the shown record without calling play again, so data, page and the
            // list below stay as they are; only the header, player and collect button change. If
            // the last fetch returned no rows, nothing happens.
            requireView().findViewById<CustomVideo>(R.id.player).setCompleteListener {
                // On completion, switch to a random video from the last loaded page
                if (detailData.isNotEmpty()) {
                    // The pick is uniform over the last fetched page and may repeat the record
                    // that just finished.
                    val current = detailData[(0 until detailData.size).random()]
                    requireView().findViewById<TextView>(R.id.title_detail).text = current.title
                    requireView().findViewById<TextView>(R.id.author_detail).text = current.author
                    requireView().findViewById<TextView>(R.id.views_detail).text =
                        (current.views?.let {
                            if (it > 10000) {
                                BigDecimal(it).divide(
                                    BigDecimal(10000),
                                    1,
                                    BigDecimal.ROUND_DOWN
                                ).toDouble().toString() + "万"
                            } else {
                                it.toString()
                            }
                        } ?: "0") + "次观看"
                    if (context != null) {
                        // This load uses the SDK context for Glide and for the corner radius, but
                        // still only runs while the fragment has a context.
                        Glide.with(AuroVideoSDK.getInstance().mContext)
                            .load(current.authorHeadUri).apply(
                                RequestOptions.bitmapTransform(
                                    MultiTransformation(
                                        CenterCrop(),
                                        RoundedCornersTransformation(
                                            AuroVideoSDK.getInstance().mContext.resources.getDimensionPixelSize(
                                                R.dimen.dp_24
                                            ), 0, RoundedCornersTransformation.CornerType.ALL
                                        )
                                    )
                                )
                            ).into((requireView().findViewById<ImageView>(R.id.header_detail)))
                    }
                    requireView().findViewById<CustomVideo>(R.id.player)?.setUp(current)
                    requireView().findViewById<CustomVideo>(R.id.player)?.startVideo()
                    // Collect state is recomputed for the new record, and the click listener is
                    // replaced so that it toggles current instead of the first record.
                    isCollected = mutList.find { value ->
                        value == current
                    } != null
                    requireView().findViewById<ImageView>(R.id.collect).setImageResource(
                        if (isCollected) {
                            AuroVideoSDK.getInstance().mConfig.iconCollectActive
                        } else {
                            AuroVideoSDK.getInstance().mConfig.iconCollect
                        }
                    )
                    requireView().findViewById<ImageView>(R.id.collect).setOnClickListener {
                        if (isCollected) {
                            isCollected = false
                            mutList.remove(current)
                        } else {
                            isCollected = true
                            mutList.remove(current)
                            mutList.add(0, current)
                            Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show()
                        }
                        requireView().findViewById<ImageView>(R.id.collect).setImageResource(
                            if (isCollected) {
                                AuroVideoSDK.getInstance().mConfig.iconCollectActive
                            } else {
                                AuroVideoSDK.getInstance().mConfig.iconCollect
                            }
                        )
                        requireContext().setMutList(
                            "collection",
                            mutList
                        )
                    }
                }
            }
            // Each load-more fetches the next page for the same channel. The spinner is finished
            // in get's success and error paths.
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                .setOnLoadMoreListener { get(true, channelId) }
        }
    }

    /**
     * Stops all playback whenever the fragment pauses.
     */
    override fun onPause() {
        super.onPause()
        reset()
    }

    /**
     * Fetches the page held in page for channelId with rows per page, passing an empty string as
     * the third argument. The optional callback gets the raw Video before any state is updated.
     * loadMore decides whether the spinner is finished and whether rows go into the shown adapter.
     */
    fun get(loadMore: Boolean, channelId: String, callback: ((Video) -> Unit)? = null) {
        if (!hasNext) {
            page = 1
        }
        // page++ sends the current number and advances it at once, so a second load-more started
        // before the first answers asks for the following page.
        APIManager(requireContext()).video(
            page++,
            rows,
            "",
            channelId,
            object : APIManager.Result<Video> {
                override fun success(data: Video) {
                    callback?.invoke(data)
                    // sustain must be present in every response; it decides whether the next get
                    // continues or restarts at page 1.
                    hasNext = data.sustain!!
                    // start is taken before appending. With 10 rows shown and 10 new ones, rows 10
                    // to 19 are announced as inserted.
                    val start = this@PlayerFragment.data.size
                    // records must be present in every successful response; detailData is
                    // replaced, not extended.
                    detailData = data.records!!
                    this@PlayerFragment.data.addAll(data.records!!)
                    LOG.E("Player", "page = $page")
                    // A fetch that is no load-more, or the first rows of the list, get a new
                    // adapter; a load-more, also after a reset to page 1, inserts its rows into
                    // the shown one.
                    if (!loadMore || start == 0) {
                        // The new adapter gets the header views, the player and the whole
                        // accumulated list, and it is attached to the recycler at once.
                        adapter = VideoListAdapter(context, mutableMapOf<String, View>(
                            "title" to requireView().findViewById(R.id.title_detail),
                            "author" to requireView().findViewById(R.id.author_detail),
                            "views" to requireView().findViewById(R.id.views_detail),
                            "header" to requireView().findViewById(R.id.header_detail),
                            "collect" to requireView().findViewById(R.id.collect)
                        ), requireView().findViewById(R.id.player), this@PlayerFragment.data)
                        requireView().findViewById<RecyclerView>(R.id.recyclerView_detail).adapter =
                            adapter
                    } else {
                        LOG.E("PLAYER", "start = $start, size = ${this@PlayerFragment.data.size}")
                        adapter.notifyItemRangeInserted(start, this@PlayerFragment.data.size - start)
                    }
                    // Only a load-more started the spinner, so only a load-more finishes it here.
                    if (loadMore) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                            .finishLoadMore()
                    }
                }

                // On failure page steps back, so the failed page is asked for again. A failed
                // load-more ends the spinner and keeps the list; any other failure shows the list
                // empty.
                override fun error() {
                    page--
                    if (loadMore) requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore(false)
                    else requireView().findViewById<RecyclerView>(R.id.recyclerView_detail).adapter =
                        VideoListAdapter(
                            context, mutableMapOf<String, View>(
                                "title" to requireView().findViewById(R.id.title_detail),
                                "author" to requireView().findViewById(R.id.author_detail),
                                "views" to requireView().findViewById(R.id.views_detail),
                                "header" to requireView().findViewById(R.id.header_detail),
                                "collect" to requireView().findViewById(R.id.collect)
                            ), requireView().findViewById(R.id.player), ArrayList()
                        )
                }
            })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.aurovideo_fragment_player, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pull-to-refresh is switched off, so the layout serves only for load-more. The callback
        // runs last, once requireView can find the inflated views.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableRefresh(false)
        onViewCreated?.invoke()
    }
}
