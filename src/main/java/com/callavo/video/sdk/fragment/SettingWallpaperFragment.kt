/*
 * Shows the saved wallpaper video records in a vertical list, with an edit mode for selecting and
 * deleting them, and starts playback when a row is tapped. The list is read with getMutList under
 * the key "videoWallpaper" and written back with setMutList after a delete. Each reload replaces
 * both videoWallpaper and the adapter. The inner adapter owns the selection set and the edit flag
 * and calls back into the fragment's checkState when these change, so the select-all label and the
 * delete button follow the selection. Tapping a row moves the parent SettingFragment's view pager
 * to page 5 or 6 and hands the record to the player fragment stored at that index.
 */
package com.callavo.video.sdk.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.callavo.video.sdk.AuroVideoSDK
import com.callavo.video.sdk.CustomLinearLayoutManager
import com.callavo.video.sdk.R
import com.callavo.video.sdk.api.IResume
import com.callavo.video.sdk.api.Video
import com.callavo.video.sdk.util.getMutList
import com.callavo.video.sdk.util.setMutList
import com.callavo.video.sdk.widget.AutoHeightViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import java.math.BigDecimal
import kotlinx.android.extensions.LayoutContainer

class SettingWallpaperFragment: Fragment(), IResume {
    /**
     * The adapter is built on this same list object, so removing records from it in the delete
     * handler also changes the adapter's data until the adapter is rebuilt.
     */
    lateinit var videoWallpaper: MutableList<Video.Record>
    /**
     * Replaced on every reload. The click handlers read it when they fire, so they act on
     * whichever adapter is current.
     */
    lateinit var adapter: SettingWallpaperAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Loaded before inflation so that onViewCreated can build the first adapter from it.
        videoWallpaper = requireContext().getMutList<Video.Record>("videoWallpaper", object : com.google.gson.reflect.TypeToken<List<Video.Record>>() {}.type)
        return inflater.inflate(R.layout.aurovideo_fragment_setting_wallpaper, container, false)
    }

    /**
     * Leaves edit mode and reloads from storage. Setting editable runs checkState against the
     * adapter still in place, before it is replaced by one built from the freshly read list.
     */
    fun reset() {
        requireView().findViewById<LinearLayout>(R.id.bottom_bar)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.edit)?.text = "编辑"
        checkState()
        adapter.editable = false
        videoWallpaper = requireContext().getMutList<Video.Record>("videoWallpaper", object : com.google.gson.reflect.TypeToken<List<Video.Record>>() {}.type)
        adapter = SettingWallpaperAdapter(videoWallpaper)
        adapter.listener = { adapter.notifyDataSetChanged() }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun resume() {

    }

    /**
     * Reloads the list and the adapter on every visibility change, both when shown and when
     * hidden. It reads the view, so it depends on the view having been created.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        videoWallpaper = requireContext().getMutList<Video.Record>("videoWallpaper", object : com.google.gson.reflect.TypeToken<List<Video.Record>>() {}.type)
        adapter = SettingWallpaperAdapter(videoWallpaper)
        adapter.listener = { adapter.notifyDataSetChanged() }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    /**
     * Tracks the select-all label. Only checkState sets it, and the select-all handler reads it to
     * choose between selecting everything and clearing the selection.
     */
    private var selectedAll = false

    /**
     * Delete is enabled only while at least one record is selected. Select-all counts as active
     * when the selection size equals the list size, so an empty list (0 == 0) shows the
     * cancel-select-all label.
     */
    private fun checkState() {
        requireView().findViewById<TextView>(R.id.clearHistory).isEnabled = adapter.set.isNotEmpty()
        requireView().findViewById<TextView>(R.id.clearHistory).setTextColor(if (requireView().findViewById<TextView>(R.id.clearHistory).isEnabled) resources.getColor(AuroVideoSDK.getInstance().mConfig.themeColor) else Color.parseColor("#99000000"))

        if (adapter.set.size == videoWallpaper.size) {
            requireView().findViewById<TextView>(R.id.selectAll).text = "取消全选"
            selectedAll = true
        } else {
            requireView().findViewById<TextView>(R.id.selectAll).text = "全选"
            selectedAll = false
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.back).setOnClickListener {
            (parentFragment as SettingFragment).canBackPressed()
        }
        // Flips edit mode. The full refresh shows or hides every row's check icon, and the bottom
        // bar is visible only while editing.
        requireView().findViewById<TextView>(R.id.edit).setOnClickListener {
            adapter.editable = !adapter.editable
            adapter.notifyDataSetChanged()

            requireView().findViewById<TextView>(R.id.edit).text = if (adapter.editable) "取消" else "编辑"
            requireView().findViewById<LinearLayout>(R.id.bottom_bar).visibility = if (adapter.editable) View.VISIBLE else View.GONE
        }
        requireView().findViewById<TextView>(R.id.selectAll).setOnClickListener {
            if (selectedAll) {
                adapter.cancelSelectAll()
            } else {
                adapter.selectAll()
            }
            checkState()
        }
        // Removes each selected record from the list by equality and saves what remains, then
        // rebuilds the adapter. cancelSelectAll on the fresh adapter clears isSelected on the kept
        // records, because that adapter's empty flag stays false until getItemCount runs. reset
        // then reloads from storage and leaves edit mode.
        requireView().findViewById<TextView>(R.id.clearHistory).setOnClickListener {
            adapter.set.forEach { videoWallpaper.remove(it) }
            requireContext().setMutList("videoWallpaper", videoWallpaper)
            adapter = SettingWallpaperAdapter(videoWallpaper)
            adapter.listener = { adapter.notifyDataSetChanged() }
            requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
            adapter.cancelSelectAll()
            adapter.clearSet()
            reset()
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = CustomLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).overScrollMode = View.OVER_SCROLL_NEVER//取消Android自带滑动到边缘的光
        adapter = SettingWallpaperAdapter(videoWallpaper)
        adapter.listener = { adapter.notifyDataSetChanged() }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    /**
     * Uses the given list without copying it. An empty list is shown as one row with the empty
     * layout. Selected records are held in set and mirrored in each record's isSelected, so that
     * binding can draw the right icon.
     */
    inner class SettingWallpaperAdapter(val data: List<Video.Record>) :
            RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Invoked after bulk selection changes. The fragment always sets it to a full
         * notifyDataSetChanged.
         */
        var listener: (() -> Unit)? = null
        val set: MutableSet<Video.Record> = mutableSetOf()
        fun clearSet() = set.clear()
        fun cancelSelectAll() {
            // empty is updated only in getItemCount, so before the first layout pass it is false
            // even for an empty list.
            if (!empty) {
                set.clear()
                data.forEachIndexed { index, feed -> data[index].isSelected = false }
                listener?.invoke()
            }
        }

        fun selectAll() {
            if (!empty) {
                data.forEachIndexed { index, feed ->
                    set.add(feed)
                    data[index].isSelected = true
                }
                listener?.invoke()
            }
        }

        /**
         * Each write refreshes the fragment's buttons through checkState, which needs the
         * fragment's view.
         */
        var editable: Boolean = false
            set(value) {
                field = value
                checkState()
            }

        private var empty = false
        /**
         * viewType is ignored. The layout is chosen by empty, which getItemCount has already set
         * before any holder is created.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (empty)
                return SettingWallpaperHolder(LayoutInflater.from(context).inflate(R.layout.aurovideo_item_search_empty, parent, false))
            return SettingWallpaperHolder(LayoutInflater.from(context).inflate(R.layout.aurovideo_item_video_list_editable, parent, false))

        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (empty)
                return
            holder.itemView.apply {
                findViewById<ImageView>(R.id.check).visibility = if (editable) View.VISIBLE else View.GONE
                // A tap, selectAll and cancelSelectAll keep isSelected in step with the set. The
                // icon drawn on bind follows isSelected.
                findViewById<ImageView>(R.id.check).setOnClickListener {
                    // The position is captured at bind time. The toggle flips membership, redraws
                    // only this row's icon, and updates the fragment's buttons.
                    if (set.contains(data[position]))
                        set.remove(data[position])
                    else set.add(data[position])
                    data[position].isSelected = set.contains(data[position])
                    findViewById<ImageView>(R.id.check).setImageResource(if (set.contains(data[position])) R.drawable.watchp_icon_select_1 else R.drawable.watchp_icon_select_0)
                    checkState()
                }

                findViewById<ImageView>(R.id.check).setImageResource(if (data[position].isSelected) R.drawable.watchp_icon_select_1 else R.drawable.watchp_icon_select_0)

                Glide.with(context)
                        .load(data[position].coverUri)
                        .apply(RequestOptions.bitmapTransform(MultiTransformation(CenterCrop())))
                        .into(findViewById(R.id.coverImage))
                findViewById<TextView>(R.id.title).text = data[position].title
                findViewById<TextView>(R.id.author).text = data[position].author
                // duration must be non-null here, because the !! throws otherwise.
                findViewById<TextView>(R.id.duration).text = secToTime(data[position].duration!!)
                // Counts above 10000 are shown in units of 10000, cut to one decimal, so 12399
                // gives "1.2万". Exactly 10000 prints "10000", and a
                // null count prints "0".
                findViewById<TextView>(R.id.views).text = "${data[position].views?.let { if (it > 10000) BigDecimal(it).divide(BigDecimal(10000), 1, BigDecimal.ROUND_DOWN).toDouble().toString() + "万" else it.toString() } ?: "0"}次观看"
                setOnClickListener {
                    // Records whose isSmall is true go to page 6 and all others go to page 5, and
                    // each calls play with different trailing arguments. If the fragment at index
                    // 6 is null, the page still switches but nothing plays.
                    if (data[position].isSmall != null && data[position].isSmall!!) {
                        (parentFragment?.view?.findViewById<AutoHeightViewPager>(R.id.viewPager))?.setCurrentItem(6, false)
                        (((parentFragment as SettingFragment).fragments[6]) as BasePlayerFragment?
                                ?: return@setOnClickListener).play(4, data[position], null, null, null)
                        return@setOnClickListener
                    }
                    (parentFragment?.view?.findViewById<AutoHeightViewPager>(R.id.viewPager))?.setCurrentItem(5, false)
                    (((parentFragment as SettingFragment).fragments[5]) as BasePlayerFragment?)?.play(4, data[position], true, 0, "")
                }
            }
        }

        inner class SettingWallpaperHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer

        /**
         * Formats seconds as mm:ss under an hour and as hh:mm:ss from an hour on. 125 gives 02:05.
         * For 3725, minute is 62, so hour is 1, minute becomes 2 and second is 3725-3600-120 = 5,
         * giving 01:02:05. Zero or negative input gives 00:00, and from 100 hours (360000 s) on
         * the result is fixed at 99:59:59.
         */
        private fun secToTime(time: Int): String {
            var timeStr: String
            val hour: Int
            var minute: Int
            val second: Int
            if (time <= 0)
                return "00:00"
            else {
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

        private fun unitFormat(i: Int): String {
            // Pads 0 to 9 with a leading zero and prints larger values unchanged.
            return if (i in 0..9) "0$i" else i.toString()
        }

        /**
         * Sets empty as a side effect and returns 1 for an empty list, so the single empty-state
         * row is shown.
         */
        override fun getItemCount() = data.apply { empty = data.isEmpty() }.let { if (empty) 1 else data.size }
    }
}
