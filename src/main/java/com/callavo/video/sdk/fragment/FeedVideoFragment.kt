/*
 * Hosts three child pages in a ViewPager: list at 0, search at 1 and player at 2. It routes
 * playback, resets and back presses to them by those fixed indices. play hands a record to the
 * player page, and canBackPressed steps back one page at a time, clearing the page it leaves.
 * Visibility changes send a show event, and on hiding they send the seconds spent since the last
 * show.
 */
package com.callavo.video.sdk.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.callavo.video.sdk.AuroVideoSDK
import com.callavo.video.sdk.R
import com.callavo.video.sdk.api.Video
import com.callavo.video.sdk.manager.Report
import com.callavo.video.sdk.util.LOG
import kotlinx.android.synthetic.main.aurovideo_fragment_feed_video.*

class FeedVideoFragment : Fragment() {
    // The casts in play, reset and canBackPressed rely on this order. instantiateItem may swap in
    // restored instances at the same positions.
    private val fragments: MutableList<BaseFragment> = mutableListOf(
        FeedVideoListFragment(),
        SearchFragment().also {
            it.feedVideo = this
        },
        PlayerFragment()
    )

    // Always starts the player with 0 as its first argument.
    fun play(
        record: Video.Record,
        sustain: Boolean,
        page: Int,
        channelId: String
    ) {
        (fragments[2] as PlayerFragment).play(0, record, sustain, page, channelId)
    }

    fun reset() {
        (fragments[0] as FeedVideoListFragment).reset()
        (fragments[1] as SearchFragment).reset()
        (fragments[2] as PlayerFragment).reset()
    }

    fun canBackPressed(): Boolean {
        var canBackPressed = false
        // On page 0 the list page decides the result. Pages 1 and 2 reset themselves, move back
        // one page and return false.
        when (viewPager.currentItem) {
            0 -> {
                canBackPressed = fragments[0].canBackPressed()
            }
            1 -> {
                (fragments[1] as SearchFragment).reset()
                viewPager.setCurrentItem(0)
            }
            2 -> {
                (fragments[2] as PlayerFragment).reset()
                viewPager.setCurrentItem(1)
            }
            else -> {
                canBackPressed = true
            }
        }
        return canBackPressed
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(R.layout.aurovideo_fragment_feed_video, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // There are three pages, so a limit of 3 keeps every page alive while switching.
        viewPager.offscreenPageLimit = 3
        viewPager.slide = false
        // Only the current page is resumed, while the others stay created but not resumed.
        viewPager.adapter = object : FragmentPagerAdapter(
            childFragmentManager,
            FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            // After a re-creation the fragment manager hands back its restored pages instead of
            // asking getItem, so the list takes those, and search gets its link to this host.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val fragment = super.instantiateItem(container, position) as BaseFragment
                fragments[position] = fragment
                (fragment as? SearchFragment)?.feedVideo = this@FeedVideoFragment
                return fragment
            }

            override fun getCount(): Int {
                return fragments.size
            }
        }
        viewPager.setCurrentItem(0)
    }

    private var useTime = 0
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LOG.E("FeedVideoFragment", isVisibleToUser.toString())
        // Stores the show time in whole seconds, and on hide the difference is reported. For
        // example, shown at 1000 and hidden at 1045 sends a time of 45.
        if (isVisibleToUser) {
            useTime = (System.currentTimeMillis() / 1000).toInt()
            Report.send(AuroVideoSDK.getInstance().mContext, "vsdk_video_show")
        } else {
            val time = (System.currentTimeMillis() / 1000).toInt() - useTime
            Report.send(
                AuroVideoSDK.getInstance().mContext,
                "vsdk_feedvideo_use_time",
                hashMapOf("time" to time)
            )
        }
    }
}
