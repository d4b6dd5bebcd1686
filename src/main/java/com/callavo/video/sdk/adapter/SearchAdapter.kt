/*
 * Shows search results as a list of video rows, or, when the list is empty, a single row that is
 * either an empty-result view or a panel of fixed search labels plus saved history. getItemCount
 * decides which mode applies by setting the shared empty flag. onCreateViewHolder and
 * onBindViewHolder then read that flag, so they rely on RecyclerView calling getItemCount first.
 * Tapping a label fills the search box and calls the fragment's doSearch. Tapping a video row
 * switches the feed fragment's pager to index 2 and passes the record to its play method.
 */
package com.callavo.video.sdk.adapter

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.callavo.video.sdk.R
import com.callavo.video.sdk.api.Video
import com.callavo.video.sdk.fragment.FeedVideoFragment
import com.callavo.video.sdk.fragment.SearchFragment
import com.callavo.video.sdk.manager.SharedPreferencesUtil
import com.callavo.video.sdk.widget.AutoHeightViewPager
import com.callavo.video.sdk.widget.ZFlowLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import java.math.BigDecimal

import kotlinx.android.extensions.LayoutContainer

/**
 * result selects the placeholder for an empty list: true gives the empty-result layout, false
 * gives the labels and history panel. sustain, page and channelId are only passed through to
 * feedVideo.play.
 */
class SearchAdapter (
    private val context: Context,
    private val searchFragment: SearchFragment,
    private val feedVideo: FeedVideoFragment?,
    private val searchText: EditText,
    private val data: MutableList<Video.Record>,
    private val sustain: Boolean,
    private val page: Int,
    private val channelId: String,
    private val result: Boolean,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set only by getItemCount and read by both view-holder callbacks.
     */
    private var empty: Boolean = false
    /**
     * Holds the most recently bound placeholder holder so refreshHistory can find its flow2 and
     * history views; before that bind, refreshHistory changes no views.
     */
    private var viewHolder: SearchHolder? = null
    /**
     * Assigned from outside; while the list is empty, pull-to-refresh and load-more are turned
     * off.
     */
    var refreshLayout : SmartRefreshLayout? = null

    /**
     * One of three layouts is inflated from result and empty; viewType is not read.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view: View
        if(result && empty) {
            view = LayoutInflater.from(context).inflate(R.layout.aurovideo_item_search_empty, parent, false)
        } else {
            if(empty) {
                view = LayoutInflater.from(context).inflate(R.layout.aurovideo_item_search, parent, false)
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.aurovideo_item_video_list, parent, false)
            }
        }
        return SearchHolder(view)
    }

    // The placeholder row and the video rows differ in layout, so a holder of one is never
    // rebound as the other.
    override fun getItemViewType(position: Int): Int {
        // With an empty list, position 0 is the single placeholder, so type 1 is returned for it.
        return if(data.isEmpty()) 1 else 0
    }

    /**
     * containerView returns itemView so LayoutContainer lookups search this row's views.
     */
    inner class SearchHolder(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {
        override val containerView: View?
            get() = itemView
    }

    /**
     * Reads the "searchHistory" preference as a JSON string list, defaulting to "[]", and rebuilds
     * the flow2 labels from it.
     */
    fun refreshHistory() {
        val gson = Gson()
        val json = SharedPreferencesUtil.getParam(context, "searchHistory", "[]") as String
        val list = gson.fromJson<List<String>>(
            json, object : TypeToken<List<String?>?>() {}.type
        )
        // Labels of an earlier call are removed first, so each entry shows once and none stay after
        // clearing.
        viewHolder?.itemView?.findViewById<ZFlowLayout>(R.id.flow2)?.removeAllViews()
        // With no entries the history section is hidden and no labels are built.
        if(list.isEmpty()) {
            viewHolder?.itemView?.findViewById<LinearLayout>(R.id.history)?.visibility = View.GONE
            return
        } else {
            viewHolder?.itemView?.findViewById<LinearLayout>(R.id.history)?.visibility = View.VISIBLE
        }
        for(str in list) {
            val textView = TextView(context)
            var param = ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,ViewGroup.MarginLayoutParams.WRAP_CONTENT)
            param.rightMargin = context.resources.getDimensionPixelOffset(R.dimen.dp_16)
            param.topMargin = context.resources.getDimensionPixelOffset(R.dimen.dp_8)
            textView.layoutParams = param
            // Text size is passed in pixels from a dimension resource, so it does not scale with
            // the font setting.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelOffset(R.dimen.dp_14).toFloat())
            textView.setLines(1)
            textView.isSingleLine = true
            textView.setText(str)
            textView.setTextColor(Color.parseColor("#99000000"))
            textView.setBackgroundResource(R.drawable.aurovideo_bg_label_gray)
            textView.setPadding(context.resources.getDimensionPixelOffset(R.dimen.dp_10), context.resources.getDimensionPixelOffset(R.dimen.dp_6), context.resources.getDimensionPixelOffset(
            R.dimen.dp_10), context.resources.getDimensionPixelOffset(R.dimen.dp_6)
            )
            // Each label captures its own string, so a tap searches that exact entry.
            textView.setOnClickListener {
                searchText.setText(str)
                searchText.setSelection(str.length)
                searchFragment.doSearch(str)
            }
            textView.let {
                viewHolder?.itemView?.findViewById<ZFlowLayout>(R.id.flow2)?.addView(it)
            }
        }
    }

    /**
     * A list with items binds a video row. An empty list with result true binds nothing, and one
     * with result false fills the label panel.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if(result && empty) {
            return
        }

        if(empty) {
            // Stored before refreshHistory runs so that the call below can reach this holder.
            this.viewHolder = holder as SearchHolder
            // Fixed labels that do not depend on data.
            val flow = listOf<String>(
                "小姐姐", "超模", "美女", "时尚潮流",
                "车模", "写真", "删减片段", "主播",
                "搞笑", "综艺", "奇闻异事"
            )
            // A holder bound again still has its labels.
            holder.itemView.findViewById<ZFlowLayout>(R.id.flow).removeAllViews()
            for(str in flow) {
                //动态创建TextView
                val textView = TextView(context)
                var param = ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,ViewGroup.MarginLayoutParams.WRAP_CONTENT)
                param.rightMargin = context.resources.getDimensionPixelOffset(R.dimen.dp_16)
                param.topMargin = context.resources.getDimensionPixelOffset(R.dimen.dp_8)
                textView.layoutParams = param
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimensionPixelOffset(R.dimen.dp_14).toFloat())
                textView.setLines(1)
                textView.isSingleLine = true
                textView.setText(str)
                textView.setTextColor(Color.parseColor("#99000000"))
                textView.setBackgroundResource(R.drawable.aurovideo_bg_label_gray)
                textView.setPadding(context.resources.getDimensionPixelOffset(R.dimen.dp_10), context.resources.getDimensionPixelOffset(R.dimen.dp_6), context.resources.getDimensionPixelOffset(
                    R.dimen.dp_10), context.resources.getDimensionPixelOffset(R.dimen.dp_6)
                )
                textView.setOnClickListener {
                    searchText.setText(str)
                    searchText.setSelection(str.length)
                    searchFragment.doSearch(str)
                }
                holder.itemView.findViewById<ZFlowLayout>(R.id.flow).addView(textView)
            }

            // Runs on each bind of the panel, so the history matches what is stored.
            refreshHistory()

            holder.itemView.findViewById<ImageView>(R.id.clearHistory).setOnClickListener {
                //清除历史
                SharedPreferencesUtil.setParam(context, "searchHistory", "[]")
                refreshHistory()
            }

        } else {
            // Both areas start hidden because holders are reused. Rows with isAd set leave both
            // hidden and get no new click listener.
            holder.itemView.findViewById<FrameLayout>(R.id.ad_layout_qq).visibility = View.GONE
            holder.itemView.findViewById<LinearLayout>(R.id.video_body).visibility = View.GONE
            if (data[position].isAd) {
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.video_body).visibility =
                    View.VISIBLE
                Glide.with(context)
                    .load(data[position].coverUri)
                    .apply(RequestOptions.bitmapTransform(MultiTransformation(CenterCrop())))
                    .into(holder.itemView.findViewById<ImageView>(R.id.coverImage))
                holder.itemView.findViewById<TextView>(R.id.title).text =
                    data[position].title
                holder.itemView.findViewById<TextView>(R.id.author).text =
                    data[position].author
                holder.itemView.findViewById<TextView>(R.id.duration).text =
                    secToTime(data[position].duration!!)
                holder.itemView.findViewById<TextView>(R.id.views).text =
                    "${if (data[position].views != null) {
                        val views = data[position].views!!.toInt()
                        if (views > 10000) {
                            val bigDecimal = BigDecimal(views)
                            val bigDecimal1 = BigDecimal(10000)
                            bigDecimal.divide(
                                bigDecimal1, 1, BigDecimal.ROUND_DOWN
                            ).toDouble().toString() + "万"
                        } else {
                            views.toString()
                        }
                    } else {
                        "0"
                    }}次观看"

                holder.itemView.setOnClickListener {
                    // Uses feedVideo's root view, which must be non-null or this throws, to move
                    // its pager to index 2 before playing.
                    feedVideo?.let { it.view!!.findViewById<AutoHeightViewPager>(R.id.viewPager) }?.setCurrentItem(2)
                    feedVideo?.play(
                        data[position],
                        sustain,
                        page,
                        channelId
                    )
                }
            }
        }

    }

    override fun getItemCount(): Int {

        // Refreshed on every count query; both callbacks later read this value.
        empty = data.isEmpty()
        if(empty) {
            refreshLayout?.setEnableRefresh(false)
            refreshLayout?.setEnableLoadMore(false)
        } else {
            refreshLayout?.setEnableRefresh(true)
            refreshLayout?.setEnableLoadMore(true)
        }
        // An empty list still returns one row, the placeholder.
        return if(empty) { 1 } else {data.size}
    }

    /**
     * Formats seconds as mm:ss below an hour, otherwise hh:mm:ss. For example, 75 gives 01:15 and
     * 3725 gives 01:02:05, since 62 minutes is 1 hour 2 minutes and 3725 − 3600 − 120 leaves 5
     * seconds.
     */
    private fun secToTime(time: Int): String {
        var timeStr: String

        val hour: Int

        var minute: Int

        val second: Int

        // Zero or negative durations show 00:00.
        if (time <= 0) {
            return "00:00"
        } else {
            minute = time / 60
            if (minute < 60) {
                second = time % 60
                timeStr = "${unitFormat(minute)}:${unitFormat(second)}"
            } else {
                hour = minute / 60
                // 100 hours or more, meaning 360000 seconds and up, is shown as 99:59:59.
                if (hour > 99) {
                    return "99:59:59"
                }
                minute %= 60
                second = time - hour * 3600 - minute * 60
                timeStr = "${unitFormat(hour)}:${unitFormat(minute)}:${unitFormat(second)}"
            }
        }
        return timeStr
    }

    private fun unitFormat(i: Int): String {
        // Pads 0 to 9 to two digits. Values of 10 or more, and negatives, print unchanged.
        return if (i >= 0 && i < 10) { "0$i" } else { "" + i }
    }
}
