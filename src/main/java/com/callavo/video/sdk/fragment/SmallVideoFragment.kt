package com.callavo.video.sdk.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.callavo.video.sdk.AuroVideoSDK
import com.callavo.video.sdk.R
import com.callavo.video.sdk.api.APIManager
import com.callavo.video.sdk.api.IResume
import com.callavo.video.sdk.api.Video
import com.callavo.video.sdk.view.TikTokRecyclerViewAdapter
import com.callavo.video.sdk.view.ViewPagerLayoutManager
import com.google.android.exoplayer2.ui.PlayerView

/**
 * The small-videos tab: /open/api/beauties in a vertical pager, one video per page. Only the page
 * in view plays; the next page of results is requested when the second-to-last page is reached.
 */
class SmallVideoFragment : Fragment(), IResume {

    private var page = 1
    private val rows = 10
    private var hasNext = true
    private var loading = false
    private var current = RecyclerView.NO_POSITION
    private val data = ArrayList<Video.Record>()
    private var adapter: TikTokRecyclerViewAdapter? = null
    private var layoutManager: ViewPagerLayoutManager? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.aurovideo_fragment_small_video, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new view can follow onDestroyView, so all paging state starts over to match the fresh
        // adapter.
        page = 1
        hasNext = true
        loading = false
        current = RecyclerView.NO_POSITION
        data.clear()
        layoutManager = ViewPagerLayoutManager(context, RecyclerView.VERTICAL).apply {
            setOnViewPagerListener { position -> onPageSelected(position) }
        }
        adapter = TikTokRecyclerViewAdapter(
            requireActivity(),
            this,
            AuroVideoSDK.getInstance().mDefaultMediaSourceFactory
        ).apply {
            // The adapter is handed this same list, so appending to data and notifying the adapter
            // is enough.
            setData(data)
            setViewPagerLayoutManager(layoutManager)
        }
        view.findViewById<RecyclerView>(R.id.rv_tiktok).apply {
            layoutManager = this@SmallVideoFragment.layoutManager
            adapter = this@SmallVideoFragment.adapter
        }
        load()
    }

    /**
     * page is advanced only on success, so a failed request is asked again by the next page
     * change. The request is skipped while one is in flight or once sustain was false.
     */
    private fun load() {
        if (loading || !hasNext) {
            return
        }
        loading = true
        APIManager(AuroVideoSDK.getInstance().mContext).beauties(page, rows, object : APIManager.Result<Video> {
            override fun success(data: Video) {
                loading = false
                // page and hasNext change before records are checked, so an empty result still
                // advances. A sustain other than true, null included, ends paging.
                page++
                hasNext = data.sustain == true
                val records = data.records ?: return
                val start = this@SmallVideoFragment.data.size
                this@SmallVideoFragment.data.addAll(records)
                // Only the new range is notified, starting at the old size: 10 held and 10 new
                // gives start 10, count 10.
                adapter?.notifyItemRangeInserted(start, records.size)
            }

            override fun error() {
                loading = false
            }
        })
    }

    /**
     * Every player is paused and the selected one plays, unless the tab is not in front: resume()
     * starts it then.
     */
    private fun onPageSelected(position: Int) {
        current = position
        // Pausing every player first means at most one plays.
        adapter?.pause()
        if (isResumed && userVisibleHint) {
            play(position)
        }
        // With 10 held, reaching position 8 asks for more; with an empty list any position asks.
        if (position >= data.size - 2) {
            load()
        }
    }

    private fun play(position: Int) {
        layoutManager?.findViewByPosition(position)
            ?.findViewById<PlayerView>(R.id.videoplayer)?.player?.play()
    }

    override fun resume() {
        // NO_POSITION finds no view, so nothing plays before the first page is selected.
        play(current)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            if (isResumed) {
                play(current)
            }
        } else {
            adapter?.pause()
        }
    }

    /**
     * The main screen's pager pauses the tabs that are not in front, and leaving the app pauses
     * the activity: both stop playback here.
     */
    override fun onPause() {
        super.onPause()
        adapter?.pause()
    }

    /**
     * Taking the adapter off the pager recycles its pages, which releases their players.
     */
    override fun onDestroyView() {
        requireView().findViewById<RecyclerView>(R.id.rv_tiktok).adapter = null
        super.onDestroyView()
    }
}
