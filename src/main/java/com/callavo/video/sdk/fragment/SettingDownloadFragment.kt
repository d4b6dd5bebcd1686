/*
 * Lists downloaded video records that are stored under the "download" key through getMutList and
 * setMutList, and shows them in a RecyclerView. Rows can be tapped to play them in a player page
 * of the parent SettingFragment. An edit mode adds check icons for selecting several records,
 * which can then be deleted together. The fragment's videoDownload list and adapter are rebuilt
 * from storage whenever the list may have changed. The adapter's selected set drives checkState,
 * which enables the clear button and switches the select-all label. onCreateView must load the
 * list before onViewCreated builds the first adapter from it.
 */
package com.callavo.video.sdk.fragment

import android.annotation.SuppressLint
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
import kotlinx.android.extensions.LayoutContainer
import java.io.File
import java.math.BigDecimal

class SettingDownloadFragment : Fragment(), IResume {
    /**
     * Mirrors whether every record is selected, as last computed by checkState; the select-all
     * button reads it to decide between selecting and clearing.
     */
    private var selectedAll = false
    /**
     * Loaded from storage in onCreateView and reloaded on each rebuild; the clear action removes
     * deleted records from it before writing it back.
     */
    lateinit var videoDownload: MutableList<Video.Record>
    /**
     * Replaced on each rebuild; the listener lambdas call notifyDataSetChanged on whatever
     * instance this property holds when they run, not on the adapter that created them.
     */
    lateinit var adapter: SettingDownloadAdapter
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        videoDownload =
            requireContext().getMutList<Video.Record>("download", object : TypeToken<List<Video.Record>>() {}.type)
        return inflater.inflate(R.layout.aurovideo_fragment_setting_download, container, false)
    }

    /**
     * Leaves edit mode and reloads the list from storage. checkState runs here before the adapter
     * is replaced, so it still reads the outgoing adapter's selection.
     */
    fun reset() {
        requireView().findViewById<LinearLayout>(R.id.bottom_bar)?.visibility = View.GONE
        requireView().findViewById<TextView>(R.id.edit)?.text = "编辑"
        checkState()
        adapter.editable = false
        videoDownload =
            requireContext().getMutList<Video.Record>("download", object : TypeToken<List<Video.Record>>() {}.type)
        adapter = SettingDownloadAdapter(videoDownload).apply {
            listener = {
                adapter.notifyDataSetChanged()
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    /**
     * Each visibility change reloads the stored list and attaches a fresh adapter, so any
     * selection and edit mode are dropped.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        videoDownload =
            requireContext().getMutList<Video.Record>("download", object : TypeToken<List<Video.Record>>() {}.type)
        adapter = SettingDownloadAdapter(videoDownload).apply {
            listener = {
                adapter.notifyDataSetChanged()
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    /**
     * The clear button is enabled only while something is selected. Example: with 3 records and 3
     * selected the sizes match, so the label switches and selectedAll becomes true. With no
     * records at all, 0 equals 0, which takes the same branch.
     */
    private fun checkState() {
        requireView().findViewById<TextView>(R.id.clearHistory).apply {
            isEnabled = adapter.set.isNotEmpty()
            setTextColor(if (isEnabled) resources.getColor(AuroVideoSDK.getInstance().mConfig.themeColor) else Color.parseColor(
                "#99000000"
            ))
        }
        if (adapter.set.size == videoDownload.size) {
            requireView().findViewById<TextView>(R.id.selectAll).text = "取消全选"
            selectedAll = true
        } else {
            requireView().findViewById<TextView>(R.id.selectAll).text = "全选"
            selectedAll = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Casting parentFragment requires this fragment to be hosted by a SettingFragment; any
        // other parent throws ClassCastException on the cast.
        requireView().findViewById<ImageView>(R.id.back).setOnClickListener {
            (parentFragment as SettingFragment).canBackPressed()
        }
        // Flips edit mode and rebinds every row so the check icons appear or hide. It then swaps
        // the edit label and shows or hides the bottom bar to match.
        requireView().findViewById<TextView>(R.id.edit).setOnClickListener {
            adapter.editable = !adapter.editable
            adapter.notifyDataSetChanged()
            requireView().findViewById<TextView>(R.id.edit).text = if (adapter.editable) "取消" else "编辑"
            requireView().findViewById<LinearLayout>(R.id.bottom_bar).visibility =
                if (adapter.editable) View.VISIBLE else View.GONE
        }
        // Toggles between selecting every record and clearing the selection, based on the flag
        // from the previous checkState. It then recomputes the flag and the labels.
        requireView().findViewById<TextView>(R.id.selectAll).setOnClickListener {
            if (selectedAll) {
                adapter.cancelSelectAll()
            } else {
                adapter.selectAll()
            }
            checkState()
        }
        // Each selected record's downloaded file (localUri) is deleted and the record removed;
        // File.delete returns false on failure and the record is still removed.
        requireView().findViewById<TextView>(R.id.clearHistory).setOnClickListener {
            adapter.set.forEach {
                File(it.localUri).delete()
                videoDownload.remove(it)
            }
            // Writes the reduced list back before rebuilding, so the reload inside reset sees the
            // deletions.
            requireContext().setMutList("download", videoDownload)
            adapter = SettingDownloadAdapter(videoDownload).apply {
                listener = {
                    adapter.notifyDataSetChanged()
                }
            }
            requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
            // cancelSelectAll resets isSelected on the remaining records and clears the set; reset
            // then exits edit mode and rebuilds again from storage.
            adapter.cancelSelectAll()
            adapter.clearSet()
            reset()
        }
        // CustomLinearLayoutManager with variable-size items and no overscroll glow.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            CustomLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).overScrollMode = View.OVER_SCROLL_NEVER
        adapter = SettingDownloadAdapter(videoDownload).apply {
            listener = {
                adapter.notifyDataSetChanged()
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    /**
     * Implements IResume with an empty body; list reloads happen in setUserVisibleHint and reset.
     */
    override fun resume() {

    }

    /**
     * Shows one row per record, or a single placeholder row when data is empty. Selection is kept
     * both in the selected set and in each record's isSelected flag.
     */
    inner class SettingDownloadAdapter(var data: List<Video.Record>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Set by getItemCount, which RecyclerView calls before creating or binding holders. The
         * other methods can therefore rely on it being current.
         */
        private var empty = false
        /**
         * Records chosen in edit mode; selectAll, cancelSelectAll and row clicks keep it in step
         * with each record's isSelected.
         */
        private val selected = mutableSetOf<Video.Record>()
        var listener: (() -> Unit)? = null
        val set get() = selected
        /**
         * Every assignment also calls the fragment's checkState, which needs the fragment's view
         * and its adapter property to exist already.
         */
        var editable: Boolean = false
            set(value) {
                field = value
                checkState()
            }

        /**
         * LayoutContainer exposes containerView for the view-binding extensions.
         */
        inner class SettingDownloadHolder(override val containerView: View) :
            RecyclerView.ViewHolder(containerView), LayoutContainer

        fun clearSet() {
            selected.clear()
        }

        /**
         * Does nothing while only the placeholder is shown.
         */
        fun cancelSelectAll() {
            if (empty) return
            selected.clear()
            data.forEachIndexed { index, _ ->
                data[index].isSelected = false
            }
            listener?.invoke()
        }

        fun selectAll() {
            if (empty) return
            data.forEachIndexed { index, _ ->
                selected.add(data[index])
                data[index].isSelected = true
            }
            listener?.invoke()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (empty) {
                SettingDownloadHolder(
                    LayoutInflater.from(context).inflate(R.layout.aurovideo_item_search_empty, parent, false)
                )
            } else {
                SettingDownloadHolder(
                    LayoutInflater.from(context)
                        .inflate(R.layout.aurovideo_item_video_list_editable, parent, false)
                )
            }
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The placeholder row has nothing to bind.
            if (empty) return
            holder.itemView.findViewById<ImageView>(R.id.check)?.visibility =
                if (editable) View.VISIBLE else View.GONE
            // Tapping the check toggles the record in the set and copies the result into
            // isSelected. The icon is then redrawn from the set, and the fragment's button state
            // is refreshed.
            holder.itemView.findViewById<ImageView>(R.id.check)?.setOnClickListener {
                if (selected.contains(data[position])) {
                    selected.remove(data[position])
                } else {
                    selected.add(data[position])
                }
                data[position].isSelected = selected.contains(data[position])
                holder.itemView.findViewById<ImageView>(R.id.check)?.setImageResource(
                    (if (selected.contains(data[position]))
                        R.drawable.watchp_icon_select_1
                    else
                        R.drawable.watchp_icon_select_0)
                )
                checkState()
            }
            // Draws the icon from isSelected, which survives rebinding after notifyDataSetChanged.
            holder.itemView.findViewById<ImageView>(R.id.check)?.setImageResource(
                (if (data[position].isSelected)
                    R.drawable.watchp_icon_select_1
                else
                    R.drawable.watchp_icon_select_0)
            )
            holder.itemView.run {
                findViewById<ImageView>(R.id.coverImage)?.let {
                    Glide.with(context).load(data[position].coverUri)
                        .apply(RequestOptions.bitmapTransform(MultiTransformation(CenterCrop())))
                        .into(it)
                }
                findViewById<TextView>(R.id.title)?.text = data[position].title
                findViewById<TextView>(R.id.author)?.text = data[position].author
                findViewById<TextView>(R.id.duration)?.text = secToTime(data[position].duration!!)
                // Counts above 10000 are divided by 10000, truncated to one decimal place and
                // given a suffix. For example, 12345 gives 1.2345, truncated to "1.2". Exactly
                // 10000 is not above the limit, so it prints as "10000". A null count prints "0".
                findViewById<TextView>(R.id.views)?.text = "${
                    if (data[position].views != null) {
                        data[position].views!!.run {
                            if (this > 10000) {
                                BigDecimal(this).divide(
                                    BigDecimal(10000),
                                    1,
                                    BigDecimal.ROUND_DOWN
                                ).toDouble().toString() + "万"
                            } else toString()
                        }
                    } else "0"
                }次观看"
                // Small videos are played on page 6, all others on page 5
                setOnClickListener {
                    // A null isSmall counts as not small.
                    if (videoDownload[position].isSmall == null || !videoDownload[position].isSmall!!) {
                        parentFragment?.view?.findViewById<AutoHeightViewPager>(R.id.viewPager)
                            ?.setCurrentItem(5, false)
                        ((parentFragment as SettingFragment).fragments[5] as BasePlayerFragment?)?.run {
                            // The regular player gets sustain true, page 0 and an empty channelId,
                            // while the small-video player gets nulls for all three.
                            play(
                                last = 3,
                                record = data[position],
                                sustain = true,
                                page = 0,
                                channelId = ""
                            )
                        }
                    } else {
                        parentFragment?.view?.findViewById<AutoHeightViewPager>(R.id.viewPager)
                            ?.setCurrentItem(6, false)
                        ((parentFragment as SettingFragment).fragments[6] as BasePlayerFragment?)?.run {
                            play(
                                last = 3,
                                record = data[position],
                                sustain = null,
                                page = null,
                                channelId = null
                            )
                        }
                    }
                }
            }
        }

        /**
         * Examples: 125 gives "02:05"; 3725 gives "01:02:05"; zero or negative gives "00:00";
         * 360000 or more caps at "99:59:59".
         */
        private fun secToTime(time: Int): String {
            var timeStr: String
            var hour: Int
            var minute: Int
            val second: Int
            // Under an hour the result has no hour field. For example, 3599 gives minute 59 and
            // second 59, printed as "59:59".
            if (time <= 0) return "00:00" else {
                minute = time / 60
                if (minute < 60) {
                    second = time % 60
                    timeStr = unitFormat(minute) + ":" + unitFormat(second)
                } else {
                    hour = minute / 60
                    // hour is minute / 60, so this cap triggers once the total reaches 100 hours.
                    if (hour > 99) return "99:59:59"
                    minute %= 60
                    // The leftover seconds after removing whole hours and minutes; for 3725 this
                    // is 3725 - 3600 - 120 = 5.
                    second = time - hour * 3600 - minute * 60
                    timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second)
                }
            }
            return timeStr
        }

        /**
         * Pads 0 through 9 with a leading zero; 10 and above, and negatives, print unchanged.
         */
        private fun unitFormat(i: Int): String {
            return if (i >= 0 && i < 10) {
                "0$i"
            } else {
                "" + i
            }
        }

        // An empty list still shows one placeholder item
        override fun getItemCount(): Int {
            empty = data.isEmpty()
            return if (empty) 1 else data.size
        }
    }


}
