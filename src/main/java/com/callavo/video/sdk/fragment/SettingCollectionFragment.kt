/*
 * Shows the video collection saved under the "collection" key as a list, with an edit mode where
 * the user can tick records, select or clear all, and delete the ticked ones. The list is read in
 * onCreateView. onViewCreated wires the buttons and the RecyclerView, and the adapter is rebuilt
 * whenever the list is reloaded or changed. The inner adapter keeps ticked records in its set and
 * copies each record's membership into its isSelected flag. checkState turns the set's size into
 * the delete button's enabled state and the select-all label. Tapping a row switches the parent's
 * view pager to a player page and plays that record.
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
import com.google.gson.reflect.TypeToken
import java.math.BigDecimal
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.aurovideo_item_video_list_editable.view.*

class SettingCollectionFragment : Fragment(), IResume {
    // Replaced by a new instance each time the list is reloaded. The listener lambdas and
    // checkState read this field when they run, so they act on whichever adapter is current.
    lateinit var adapter: SettingCollectionAdapter
    // True when checkState finds every record ticked. It decides whether the select-all button
    // selects everything or clears everything.
    private var selectedAll: Boolean = false
    // Loaded in onCreateView, before onViewCreated builds the first adapter from it. The adapter's
    // data is this same list object, and the two are always reassigned together.
    lateinit var videoCollection: MutableList<Video.Record>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val context = requireContext()
        val type = object :
            TypeToken<List<Video.Record>>() {}.type
        videoCollection = context.getMutList<Video.Record>("collection", type)
        return inflater.inflate(R.layout.aurovideo_fragment_setting_collection, container, false)
    }

    // Leaves edit mode and reloads the list from storage. checkState runs against the old adapter
    // first, so the delete button and select-all label follow that adapter's set. Setting editable
    // on that old adapter then calls checkState again before the new adapter replaces it.
    fun reset(){
        requireView().findViewById<LinearLayout>(R.id.bottom_bar)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.edit)?.text = "编辑"
        checkState()
        adapter.editable = false
        val context = requireContext()
        val type = object :
            TypeToken<List<Video.Record>>() {}.type
        videoCollection = context.getMutList<Video.Record>("collection",type)
        // The listener reads the fragment's adapter field when it is invoked, so it refreshes the
        // adapter that is current at that moment.
        adapter = SettingCollectionAdapter(videoCollection).apply {
            listener={
                adapter.notifyDataSetChanged()
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    // Runs on every visibility change, whether the fragment becomes visible or hidden. Each call
    // discards the current adapter together with its selection.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Reloads the stored collection into a new adapter. requireView throws if this runs before
        // the view is created.
        val context = requireContext()
        val type = object :
            TypeToken<List<Video.Record>>() {}.type
        videoCollection = context.getMutList<Video.Record>("collection",type)
        adapter = SettingCollectionAdapter(videoCollection).apply {
            listener={
                adapter.notifyDataSetChanged()
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    // Needs both the view and the adapter to exist. An empty set disables the delete button and
    // gives it a fixed color; otherwise it takes the theme color from the SDK config. When the
    // set's size equals the list's size, select-all shows its cancel label. For an empty list both
    // sizes are 0, so selectedAll becomes true.
    private fun checkState() {
        requireView().findViewById<TextView>(R.id.clearHistory).isEnabled =
            adapter.set.isNotEmpty()
        requireView().findViewById<TextView>(R.id.clearHistory).setTextColor(
            if (requireView().findViewById<TextView>(R.id.clearHistory).isEnabled) {
                resources.getColor(
                    AuroVideoSDK.getInstance().mConfig.themeColor
                )
            } else {
                Color.parseColor("#99000000")
            }
        )
        if (adapter.set.size == videoCollection.size) {
            requireView().findViewById<TextView>(R.id.selectAll).text = "取消全选"
            selectedAll = true
        } else {
            requireView().findViewById<TextView>(R.id.selectAll).text = "全选"
            selectedAll = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The click casts the parent fragment to SettingFragment, which throws if the parent is
        // any other type.
        requireView().findViewById<ImageView>(R.id.back).setOnClickListener {
            (parentFragment as SettingFragment).canBackPressed()
        }
        // Edit mode shows each row's check box on rebind and shows the bottom bar holding
        // select-all and delete. The editable setter also refreshes those buttons through
        // checkState.
        requireView().findViewById<TextView>(R.id.edit).setOnClickListener {
            adapter.editable = !adapter.editable
            adapter.notifyDataSetChanged()
            requireView().findViewById<TextView>(R.id.edit).text =
                if (adapter.editable) "取消" else "编辑"
            requireView().findViewById<LinearLayout>(R.id.bottom_bar).visibility =
                if (adapter.editable) View.VISIBLE else View.GONE
        }
        // selectAll and cancelSelectAll do nothing while the adapter is showing its empty
        // placeholder.
        requireView().findViewById<TextView>(R.id.selectAll).setOnClickListener {
            if (selectedAll) {
                adapter.cancelSelectAll()
            } else {
                adapter.selectAll()
            }
            checkState()
        }
        requireView().findViewById<TextView>(R.id.clearHistory).setOnClickListener {
            // The set holds objects taken from the adapter's data, which is the videoCollection
            // list itself, so remove finds the same objects. Example: with five records and two
            // ticked, three remain and are written back under "collection".
            for (record in adapter.set) {
                videoCollection.remove(record)
            }
            requireContext().setMutList("collection",videoCollection)
            adapter = SettingCollectionAdapter(videoCollection).apply {
                listener={
                    adapter.notifyDataSetChanged()
                }
            }
            // The new adapter starts with an empty set. cancelSelectAll still clears isSelected on
            // the remaining records, and then reset reloads the list from storage once more.
            requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
            adapter.cancelSelectAll()
            adapter.clearSet()
            reset()
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator =
            androidx.recyclerview.widget.DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).overScrollMode =
            View.OVER_SCROLL_NEVER
        adapter = SettingCollectionAdapter(videoCollection).apply {
            listener={
                adapter.notifyDataSetChanged()
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun resume() {
    }

    // Lists the records in data, or a single empty-state row when data is empty. The selection
    // lives in set and is copied into each record's isSelected flag, so the bound icon matches.
    inner class SettingCollectionAdapter(val data: List<Video.Record>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Changing this value does not rebind rows by itself. Callers call notifyDataSetChanged so
         * that the check boxes appear or disappear.
         */
        var editable: Boolean = false
            set(value) {
                field = value
                checkState()
            }
        /**
         * Set only in getItemCount, which RecyclerView queries before creating or binding holders.
         * That way onCreateViewHolder and onBindViewHolder see the value for the current data.
         */
        private var empty = false

        var listener: (() -> Unit)? = null
        /**
         * Holds the ticked records. Clearing it leaves their isSelected flags as they are;
         * cancelSelectAll resets those flags.
         */
        val set = mutableSetOf<Video.Record>()

        fun clearSet() {
            set.clear()
        }

        fun cancelSelectAll() {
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
                data.forEachIndexed { index, _ ->
                    set.add(data[index])
                    data[index].isSelected = true
                }
                listener?.invoke()
            }
        }

        /**
         * Implements LayoutContainer so that synthetic view properties such as check and
         * coverImage resolve against containerView.
         */
        inner class SettingCollectionHolder(override val containerView: View) :
            RecyclerView.ViewHolder(containerView), LayoutContainer

        /**
         * Both branches use the same holder class; only the inflated layout differs, chosen by
         * empty.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when {
                empty -> {
                    SettingCollectionHolder(
                        LayoutInflater.from(this@SettingCollectionFragment.context)
                            .inflate(R.layout.aurovideo_item_search_empty, parent, false)
                    )
                }
                else -> {
                    return SettingCollectionHolder(
                        LayoutInflater.from(this@SettingCollectionFragment.context)
                            .inflate(R.layout.aurovideo_item_video_list_editable, parent, false)
                    )
                }
            }
        }

        /**
         * The placeholder row gets no binding.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (!empty) {
                holder.itemView.check.visibility = if (editable) View.VISIBLE else View.GONE
                // Each tap toggles the record's membership in set and copies it into isSelected.
                // It then updates only this row's icon and reruns checkState, so the delete button
                // and select-all label follow. position is the value captured when the row was
                // bound.
                holder.itemView.check.setOnClickListener {
                    if (set.contains(data[position])) {
                        set.remove(data[position])
                    } else {
                        set.add(data[position])
                    }
                    data[position].isSelected = set.contains(data[position])
                    holder.itemView.check.setImageResource(
                        if (set.contains(data[position])) R.drawable.watchp_icon_select_1 else R.drawable.watchp_icon_select_0
                    )
                    checkState()
                }
                // The icon starts from the record's isSelected flag, which taps on the check box
                // keep in step with membership in set.
                holder.itemView.check.setImageResource(
                    if (data[position].isSelected) R.drawable.watchp_icon_select_1 else R.drawable.watchp_icon_select_0
                )
                holder.itemView.apply {
                    Glide.with(context)
                        .load(data[position].coverUri)
                        .apply(
                            RequestOptions.bitmapTransform(
                                MultiTransformation(
                                    CenterCrop()
                                )
                            )
                        )
                        .into(coverImage)
                    title.text = data[position].title
                    author.text = data[position].author
                    // duration must be non-null, because !! throws otherwise.
                    duration.text = secToTime(data[position].duration!!)
                    // Counts above 10000 are shown in units of 万 with one decimal, rounded
                    // down, so 123456 becomes "12.3万". Exactly 10000 is
                    // still printed as "10000", and a null count shows "0".
                    views.text =
                        "${if (data[position].views != null) {
                            val intValue = data[position].views!!
                            if (intValue > 10000) {
                                "${BigDecimal(intValue).divide(BigDecimal(10000), 1, BigDecimal.ROUND_DOWN).toDouble()}万"
                            } else {
                                intValue.toString()
                            }
                        } else {
                            "0"
                        }}次观看"
                    // Records with isSmall true go to pager page 6. All others, including those
                    // with a null isSmall, go to page 5. In both cases the fragment at that index
                    // in the parent's fragments list plays the record, and nothing plays if that
                    // slot is null.
                    setOnClickListener {
                        if (data[position].isSmall != null && data[position].isSmall!!) {
                            parentFragment?.view?.findViewById<AutoHeightViewPager>(R.id.viewPager)?.setCurrentItem(
                                6,
                                false
                            )
                            ((parentFragment as SettingFragment).fragments[6] as BasePlayerFragment?)?.play(
                                2,
                                data[position], null, null, null
                            )
                        } else {
                            parentFragment?.view?.findViewById<AutoHeightViewPager>(R.id.viewPager)?.setCurrentItem(
                                5,
                                false
                            )
                            ((parentFragment as SettingFragment).fragments[5] as BasePlayerFragment?)?.play(
                                2,
                                data[position],
                                true,
                                0,
                                ""
                            )
                        }
                    }
                }
            }
        }

        /**
         * Formats seconds as mm:ss under an hour and as hh:mm:ss from an hour up. Example: 125
         * gives "02:05". For 3725, minute is 62, hour 1, minute becomes 2 and second 3725 - 3600 -
         * 120 = 5, giving "01:02:05". Zero or negative gives "00:00", and 360000 seconds or more
         * (hour above 99) returns the cap.
         */
        private fun secToTime(time: Int): String {
            var timeStr: String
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
                    val hour = minute / 60
                    if (hour > 99)
                        return "99:59:59"
                    minute %= 60
                    second = time - hour * 3600 - minute * 60
                    timeStr =
                        unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second)
                }
            }
            return timeStr
        }

        private fun unitFormat(i: Int): String {
            // Pads single digits with a leading zero, so 5 becomes "05". Negative values and
            // values from 10 up are printed as they are.
            return if (i in 0..9) "0$i" else i.toString()
        }

        /**
         * Returns 1 for an empty list so the placeholder row shows, and records whether the list
         * is empty for the other callbacks.
         */
        override fun getItemCount(): Int {
            empty = data.isEmpty()
            return if (empty) 1 else data.size
        }
    }

}
