package com.callavo.video.sdk.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.callavo.video.sdk.R
import com.callavo.video.sdk.api.IResume
import com.callavo.video.sdk.widget.AutoHeightViewPager

/**
 * Settings screen: a pager over seven fixed pages that the user cannot swipe, so it changes pages
 * only from code.
 */
class SettingFragment : Fragment() {
    // Position matters: the pages reach each other by index, 0 home, 1 history, 2 collection,
    // 3 download, 4 wallpaper, 5 player, 6 small video player.
    val fragments: List<Fragment> = listOf(
        SettingHomeFragment(),
        SettingHistoryFragment(),
        SettingCollectionFragment(),
        SettingDownloadFragment(),
        SettingWallpaperFragment(),
        PlayerFragment(),
        SmallVideoPlayerFragment()
    )

    // Must be called before the home page's view is created, which reads it once.
    fun setToolbar(show: Boolean) {
        (fragments[0] as SettingHomeFragment).showToolbar = show
    }

    // Pages 1-4 go back to home, the player pages to the page that opened them (the last passed to
    // play), returning false because the move consumed the press. Only home lets back through.
    fun canBackPressed(): Boolean {
        val viewPager = requireView().findViewById<AutoHeightViewPager>(R.id.viewPager)
        var canBackPressed = false
        when (viewPager.currentItem) {
            1, 2, 3, 4 -> viewPager.setCurrentItem(0, false)
            5 -> {
                (fragments[5] as PlayerFragment).canBackPressed()
                viewPager.setCurrentItem((fragments[5] as PlayerFragment).last, false)
            }
            6 -> {
                (fragments[6] as SmallVideoPlayerFragment).canBackPressed()
                viewPager.setCurrentItem((fragments[6] as SmallVideoPlayerFragment).last, false)
            }
            else -> canBackPressed = true
        }
        return canBackPressed
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.aurovideo_fragment_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewPager = view.findViewById<AutoHeightViewPager>(R.id.viewPager)
        // All pages stay alive, so the player pages have their views when a list plays on them.
        viewPager.offscreenPageLimit = fragments.size
        // With swiping off, pages change only through setCurrentItem.
        viewPager.slide = false
        // Only the current page reaches RESUMED, so hidden pages stay paused. IResume.resume is
        // called separately on selection.
        viewPager.adapter = object : FragmentPagerAdapter(
            childFragmentManager,
            FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                resumePage(position)
            }
        })
        viewPager.setCurrentItem(0)
    }

    override fun onResume() {
        super.onResume()
        // Coming back to this screen resumes the visible page, which page selection alone would
        // not do.
        resumePage(requireView().findViewById<AutoHeightViewPager>(R.id.viewPager).currentItem)
    }

    // A page whose view is not there yet (before the pager's first layout) is skipped.
    private fun resumePage(position: Int) {
        // position comes from the pager, so it is always within fragments.
        val page = fragments[position]
        if (page is IResume && page.view != null) {
            page.resume()
        }
    }
}
