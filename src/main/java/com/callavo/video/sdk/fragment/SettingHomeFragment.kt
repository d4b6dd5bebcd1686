/*
 * Builds the settings home page that sits inside a parent SettingFragment's view pager. It shows
 * icons from the SDK config and a horizontal strip of watched-video records read from storage. It
 * routes taps to other pager pages or to a player page. Each shortcut resets a child fragment
 * taken from the parent's fragments list, then jumps the pager straight to that page. The history
 * strip is rebuilt when the view is created and again on every resume() call, so the parent must
 * be a SettingFragment whose list holds the expected types at indices 1 to 6.
 */
package com.callavo.video.sdk.fragment

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callavo.video.sdk.AuroVideoSDK
import com.callavo.video.sdk.R
import com.callavo.video.sdk.api.IResume
import com.callavo.video.sdk.api.Video
import com.callavo.video.sdk.util.LOG
import com.callavo.video.sdk.util.getMutList
import com.callavo.video.sdk.widget.AutoHeightViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.google.gson.reflect.TypeToken
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.aurovideo_fragment_setting_home.*
import kotlinx.android.synthetic.main.aurovideo_item_home_history.view.*

class SettingHomeFragment : Fragment(), IResume {
    // Read only in onViewCreated, so it must be set before the view is created.
    var showToolbar = false
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.aurovideo_fragment_setting_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar.visibility = if (showToolbar) View.VISIBLE else View.GONE
        // The host activity is closed only when the parent reports that it can handle back.
        toolbar.setOnClickListener {
            val settingFragment = parentFragment as SettingFragment
            if (settingFragment.canBackPressed()) {
                activity?.finish()
            }
        }
        val config = AuroVideoSDK.getInstance().mConfig
        history_img.setImageResource(config.iconHistory)
        collection_img.setImageResource(config.iconCollection)
        download_img.setImageResource(config.iconDownload)
        wallpaper_img.setImageResource(config.iconWallpaper)
        // The target child is reset before the pager moves to it without animation, so its page
        // opens in its reset state; the next three rows repeat this for indices 2 to 4.
        history.setOnClickListener {
            val settingFragment = parentFragment as SettingFragment
            (settingFragment.fragments[1] as SettingHistoryFragment).reset()
            settingFragment.view!!.findViewById<AutoHeightViewPager>(R.id.viewPager).setCurrentItem(1, false)
        }
        collection.setOnClickListener {
            val settingFragment = parentFragment as SettingFragment
            (settingFragment.fragments[2] as SettingCollectionFragment).reset()
            settingFragment.view!!.findViewById<AutoHeightViewPager>(R.id.viewPager).setCurrentItem(2, false)
        }
        download.setOnClickListener {
            val settingFragment = parentFragment as SettingFragment
            (settingFragment.fragments[3] as SettingDownloadFragment).reset()
            settingFragment.view!!.findViewById<AutoHeightViewPager>(R.id.viewPager).setCurrentItem(3, false)
        }
        wallpaper.setOnClickListener {
            val settingFragment = parentFragment as SettingFragment
            (settingFragment.fragments[4] as SettingWallpaperFragment).reset()
            settingFragment.view!!.findViewById<AutoHeightViewPager>(R.id.viewPager).setCurrentItem(4, false)
        }
        // Opens an activity by an explicit component name in this app's own package.
        about.setOnClickListener {
            startActivity(Intent().setComponent(ComponentName(context!!.packageName, "com.ixmelia.video.qwq.activity.AboutActivity")))
        }
        // A horizontal row without overscroll glow; fixed size is off because refreshHistory swaps
        // in a new adapter whose item count can differ.
        history_recycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        history_recycler.itemAnimator = DefaultItemAnimator()
        history_recycler.setHasFixedSize(false)
        history_recycler.overScrollMode = View.OVER_SCROLL_NEVER
        refreshHistory()
    }

    override fun resume() {
        LOG.D("HotFragment", "setting onResume userVisibleHint:${userVisibleHint}")
        refreshHistory()
    }

    fun refreshHistory() {
        // The TypeToken passes the full generic list type, so each stored element can be rebuilt
        // as Video.Record.
        val recordList = requireContext().getMutList<Video.Record>("videoHistory", object : TypeToken<MutableList<Video.Record>>() {}.type)
        // A fresh adapter is set on each refresh instead of notifying the old one of changes.
        history_recycler.adapter = HistoryAdapter(recordList)
        if (recordList.isEmpty())
            history_recycler.visibility = View.GONE
        else
            history_recycler.visibility = View.VISIBLE
    }

    // Declared inner so binding can reach the outer fragment's requireContext and parentFragment.
    inner class HistoryAdapter(val data: MutableList<Video.Record>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return HistoryHolder(LayoutInflater.from(requireContext()).inflate(R.layout.aurovideo_item_home_history, parent, false))
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder.itemView.apply {
                Glide.with(requireContext()).load(data[position].coverUri).apply(RequestOptions.bitmapTransform(CenterCrop())).into(cover)
                title.text = data[position].title
                // Throws if a stored record has a null duration.
                duration.text = secToTime(data[position].duration!!)
                setOnClickListener {
                    // small videos play on page 6, the others on page 5
                    if (data[position].isSmall != null && data[position].isSmall!!) {
                        // The pager switches first; if the slot at that index is null, the click
                        // stops there after the page change.
                        parentFragment?.view?.findViewById<AutoHeightViewPager>(R.id.viewPager)?.setCurrentItem(6, false)
                        val player = (parentFragment as SettingFragment).fragments[6] as BasePlayerFragment? ?: return@setOnClickListener
                        // Small videos and others call play with different trailing arguments.
                        player.play(0, data[position], null, null, null)
                    } else {
                        parentFragment?.view?.findViewById<AutoHeightViewPager>(R.id.viewPager)?.setCurrentItem(5, false)
                        val player = (parentFragment as SettingFragment).fragments[5] as BasePlayerFragment? ?: return@setOnClickListener
                        player.play(0, data[position], true, 0, "")
                    }
                }
            }
        }

        /**
         * Worked examples: 0 or less gives "00:00"; 125 gives 2 min 5 s, so "02:05"; 3725 gives 62
         * min, which becomes 1 h 2 min 5 s, so "01:02:05"; 360000 or more gives over 99 hours and
         * is capped at "99:59:59".
         */
        private fun secToTime(time: Int): String {
            var timeStr: String
            var hour: Int
            var minute: Int
            var second: Int
            if (time <= 0) return "00:00" else {
                minute = time / 60
                if (minute < 60) {
                    second = time % 60
                    timeStr = unitFormat(minute) + ":" + unitFormat(second)
                } else {
                    hour = minute / 60
                    if (hour > 99)
                        return "99:59:59"
                    minute -= hour * 60
                    second = time - hour * 3600 - minute * 60
                    timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second)
                }
            }
            return timeStr
        }

        /**
         * Pads 0 to 9 to two digits; other values print as they are.
         */
        private fun unitFormat(i: Int): String {
            return if (i in 0..9) "0$i" else i.toString()
        }

        /**
         * Implementing LayoutContainer lets the synthetic lookups in onBindViewHolder resolve
         * child views against containerView.
         */
        inner class HistoryHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer
    }
}
