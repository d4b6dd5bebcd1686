/*
 * Shows the saved list of watched video records in a RecyclerView, with an edit mode for picking
 * records and deleting them. The history is read through getMutList under the key "videoHistory"
 * when the view is created, on reset and on every visibility hint change, and each reload builds a
 * new adapter over that list. The inner adapter keeps the picked records in a set and copies that
 * into each record's isSelected flag; checkState reads the set to enable the clear button and
 * switch the select-all label. Deleting removes the picked records from the shared list, writes it
 * back with setMutList and calls reset to reload. Tapping a row passes the record to one of the
 * parent SettingFragment's player pages.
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
import com.callavo.video.sdk.util.LOG
import com.callavo.video.sdk.util.getMutList
import com.callavo.video.sdk.util.setMutList
import com.callavo.video.sdk.widget.AutoHeightViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.google.gson.reflect.TypeToken
import kotlinx.android.extensions.LayoutContainer
import java.math.BigDecimal

/**
 * The adapter is an inner class so it can call checkState and use context and parentFragment
 * directly.
 */
class SettingHistoryFragment : Fragment(), IResume {

    /**
     * Follows the select-all label as checkState sets it; the selectAll button reads it to choose
     * between selecting and clearing.
     */
    private var selectedAll = false
    /**
     * Each adapter gets this same list instance as its data, so removing from it here also changes
     * what the adapter shows.
     */
    lateinit var videoHistory: MutableList<Video.Record>
    /**
     * Replaced on every reload; the listener lambdas call notifyDataSetChanged through this
     * property, so they reach whichever adapter is current.
     */
    lateinit var adapter: SettingHistoryAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        LOG.E("SettingHistory", "onCreateView===>")
        // Loaded before inflating so onViewCreated can build the first adapter from it.
        videoHistory = requireContext().getMutList(
            "videoHistory",
            object : TypeToken<MutableList<Video.Record>>() {}.type
        )
        return inflater.inflate(R.layout.aurovideo_fragment_setting_history, container, false)
    }

    /**
     * Leaves edit mode and rebuilds the list from storage, so the screen matches what the clear
     * button has just saved.
     */
    fun reset() {
        requireView().findViewById<LinearLayout>(R.id.bottom_bar)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.edit)?.text = "编辑"
        // This checkState runs against the adapter still in place; setting editable below runs it
        // again through the setter.
        checkState()
        adapter.editable = false
        videoHistory = requireContext().getMutList(
            "videoHistory",
            object : TypeToken<MutableList<Video.Record>>() {}.type
        )
        adapter = SettingHistoryAdapter(videoHistory).apply {
            listener = {
                adapter.notifyDataSetChanged()
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    /**
     * Each visibility change rereads storage and binds a new adapter, so the list shows what is
     * stored at that moment; requireView throws if the view has not been created yet.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        videoHistory = requireContext().getMutList(
            "videoHistory",
            object : TypeToken<MutableList<Video.Record>>() {}.type
        )
        adapter = SettingHistoryAdapter(videoHistory).apply {
            listener = {
                adapter.notifyDataSetChanged()
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    private fun checkState() {
        // Enabled only when at least one record is picked.
        requireView().findViewById<TextView>(R.id.clearHistory).isEnabled =
            !adapter.set.isEmpty()
        requireView().findViewById<TextView>(R.id.clearHistory)
            .setTextColor(
                if (requireView().findViewById<TextView>(R.id.clearHistory).isEnabled) {
                    // Enabled uses the SDK config's theme color resource, disabled uses
                    // translucent black.
                    resources.getColor(AuroVideoSDK.getInstance().mConfig.themeColor)
                } else {
                    Color.parseColor("#99000000")
                }
            )
        // Only sizes are compared: with 3 records and 3 picked the label offers to cancel; an
        // empty history also matches, since 0 equals 0.
        if (adapter.set.size == videoHistory.size) {
            requireView().findViewById<TextView>(R.id.selectAll).text = "取消全选"
            selectedAll = true
        } else {
            requireView().findViewById<TextView>(R.id.selectAll).text = "全选"
            selectedAll = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The back button relies on the parent being a SettingFragment.
        requireView().findViewById<ImageView>(R.id.back).setOnClickListener {
            (parentFragment as SettingFragment).canBackPressed()
        }
        requireView().findViewById<TextView>(R.id.edit).setOnClickListener {
            // The editable setter also runs checkState; the full rebind is what shows or hides
            // each row's check icon.
            adapter.editable = !adapter.editable
            adapter.notifyDataSetChanged()
            requireView().findViewById<TextView>(R.id.edit).text =
                if (adapter.editable) "取消" else "编辑"
            requireView().findViewById<LinearLayout>(R.id.bottom_bar).visibility =
                if (adapter.editable) View.VISIBLE else View.GONE
        }
        requireView().findViewById<TextView>(R.id.selectAll)
            .setOnClickListener {
                if (selectedAll) {
                    adapter.cancelSelectAll()
                } else {
                    adapter.selectAll()
                }
                checkState()
            }
        requireView().findViewById<TextView>(R.id.clearHistory).setOnClickListener {
            // Removal finds the records because the set holds the same objects as videoHistory,
            // taken from the adapter's data.
            adapter.set.forEach {
                videoHistory.remove(it)
            }
            // Saved before rebuilding so the reset below, which rereads storage, sees the shorter
            // list.
            requireContext().setMutList("videoHistory", videoHistory)
            this.adapter = SettingHistoryAdapter(videoHistory).apply {
                listener = {
                    this@SettingHistoryFragment.adapter.notifyDataSetChanged()
                }
            }
            requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = this.adapter
            this.adapter.cancelSelectAll()
            this.adapter.clearSet()
            reset()
        }
        // Layout manager and animator are set once here; later reloads only swap the adapter.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            CustomLinearLayoutManager(
                context,
                LinearLayoutManager.VERTICAL,
                false
            )
        requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator =
            DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .setOverScrollMode(
                View.OVER_SCROLL_NEVER
            )
        adapter = SettingHistoryAdapter(videoHistory).apply {
            listener = {
                adapter.notifyDataSetChanged()
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    /**
     * Nothing happens here; the list is refreshed in setUserVisibleHint and reset instead.
     */
    override fun resume() {

    }

    /**
     * Shows either the records or a single placeholder row, and keeps the edit-mode selection for
     * checkState and the clear button.
     */
    inner class SettingHistoryAdapter(val data: MutableList<Video.Record>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Set as a side effect of getItemCount, which RecyclerView calls before it creates or
         * binds rows; selectAll, cancelSelectAll and the binding code read it.
         */
        private var empty = false
        var listener: (() -> Unit)? = null
        /**
         * Picked records; each tap adds or removes data[position], and selectAll adds every
         * record.
         */
        val set = mutableSetOf<Video.Record>()

        /**
         * Every change to edit mode refreshes the clear button and select-all label.
         */
        var editable = false
            set(value) {
                field = value
                checkState()
            }

        fun clearSet() {
            set.clear()
        }

        fun cancelSelectAll() {
            // An empty history shows only the placeholder row, so there is nothing to select or
            // clear.
            if (!empty) {
                set.clear()
                data.forEachIndexed { index, _ ->
                    data[index].isSelected = false
                }
                listener?.invoke()
            }
        }

        fun selectAll() {
            if (!empty) {
                data.forEachIndexed { index, item ->
                    set.add(item)
                    data[index].isSelected = true
                }
                listener?.invoke()
            }
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // Both branches use the same holder type; only the layout differs, chosen by empty.
            return if (empty) {
                SettingHistoryHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.aurovideo_item_search_empty, parent, false)
                )
            } else {
                SettingHistoryHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.aurovideo_item_video_list_editable, parent, false)
                )
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The placeholder row has no fields to fill.
            if (!empty) {
                holder.itemView.findViewById<ImageView>(R.id.check).visibility =
                    if (editable) View.VISIBLE else View.GONE

                holder.itemView.findViewById<ImageView>(R.id.check)
                    .setOnClickListener {
                        // `position` is captured when the row is bound. The tick icon here follows
                        // set membership, and `isSelected` is kept in step for a fresh bind.
                        if (set.contains(data[position])) {
                            set.remove(data[position])
                        } else {
                            set.add(data[position])
                        }
                        data[position].isSelected = set.contains(data[position])
                        holder.itemView.findViewById<ImageView>(R.id.check).setImageResource(
                            if (set.contains(data[position])) {
                                R.drawable.watchp_icon_select_1
                            } else {
                                R.drawable.watchp_icon_select_0
                            }
                        )
                        checkState()
                    }

                // Draws from the record's `isSelected` flag, which taps, selectAll and
                // cancelSelectAll keep in step with the set.
                holder.itemView.findViewById<ImageView>(R.id.check).setImageResource(
                    if (data[position].isSelected) {
                        R.drawable.watchp_icon_select_1
                    } else {
                        R.drawable.watchp_icon_select_0
                    }
                )
                holder.itemView.apply {
                    Glide.with(context)
                        .load(data[position].coverUri)
                        .apply(RequestOptions.bitmapTransform(MultiTransformation(CenterCrop())))
                        .into(findViewById<ImageView>(R.id.coverImage))
                    findViewById<TextView>(R.id.title).text = data[position].title
                    findViewById<TextView>(R.id.author).text = data[position].author
                    // Every record shown must carry a duration, because of the non-null assertion.
                    findViewById<TextView>(R.id.duration).text = secToTime(data[position].duration!!)
                    // Counts above 10000 are divided by 10000 and cut to one decimal: 123456 gives
                    // "12.3万次观看", exactly 10000 gives "10000次观看", and a null count gives "0次观看".
                    findViewById<TextView>(R.id.views).text =
                        "${data[position].views?.run {
                            if (this > 10000) BigDecimal(this).divide(
                                BigDecimal(10000),
                                1,
                                BigDecimal.ROUND_DOWN
                            ).toDouble().toString() + "万" else this.toString()
                        } ?: 0}次观看"
                    setOnClickListener {
                        LOG.E("History", data[position].isSmall.toString())
                        // A null isSmall counts as false and takes the second branch.
                        if (data[position].isSmall != null && data[position].isSmall!!) {
                            // Switches the parent's pager to page 6 without a scroll animation,
                            // then plays the record in the fragment held at that index.
                            parentFragment?.view?.findViewById<AutoHeightViewPager>(R.id.viewPager)
                                ?.setCurrentItem(6, false)
                            ((parentFragment as SettingFragment).fragments[6] as BasePlayerFragment?)
                                ?.play(1, data[position], null, null, null)
                        } else {
                            parentFragment?.view?.findViewById<AutoHeightViewPager>(R.id.viewPager)
                                ?.setCurrentItem(5, false)
                            ((parentFragment as SettingFragment).fragments[5] as BasePlayerFragment?)
                                ?.play(1, data[position], true, 0, "")
                        }
                    }
                }
            }
        }

        // Formats seconds as mm:ss, or hh:mm:ss from one hour on, capped at 99:59:59
        private fun secToTime(time: Int): String {
            val timeStr: String
            // Zero or negative input gives "00:00".
            if (time <= 0) {
                timeStr = "00:00"
            } else {
                // Under an hour: 125 seconds gives minute 2 and second 5, so "02:05".
                val minute = time / 60
                if (minute < 60) {
                    val second = time % 60
                    timeStr = unitFormat(minute) + ":" + unitFormat(second)
                } else {
                    // An hour or more: 3725 seconds gives hour 1 and restMinute 2, leaving 3725 -
                    // 3600 - 120 = 5 seconds, so "01:02:05".
                    val hour = minute / 60
                    if (hour > 99) {
                        return "99:59:59"
                    }
                    val restMinute = minute % 60
                    timeStr = unitFormat(hour) + ":" + unitFormat(restMinute) + ":" +
                            unitFormat(time - hour * 3600 - restMinute * 60)
                }
            }
            return timeStr
        }

        private fun unitFormat(i: Int): String {
            // Pads 0 to 9 to two digits; larger values are printed as they are.
            return if (i in 0..9) "0$i" else i.toString()
        }

        override fun getItemCount(): Int {
            // With no records it reports one row so the empty layout can be shown.
            empty = data.isEmpty()
            return if (empty) 1 else data.size
        }

        /**
         * Used for both the record rows and the placeholder row.
         */
        inner class SettingHistoryHolder(override val containerView: View) :
            RecyclerView.ViewHolder(containerView), LayoutContainer
    }

}
