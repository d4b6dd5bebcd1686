/*
 * Shows a list of video records in a RecyclerView and, when a row is tapped, fills a shared detail
 * area and starts playback. Each bind hides both the ad layout and the video body first, then
 * shows only the body for records that are not ads. The tap handler writes into the views passed
 * in `pointer`, which must hold TextViews under "title", "author" and "views" and ImageViews under
 * "collect" and "header". It also hands the record to `player`. The favourite list is read from
 * context storage under "collection" on each tap and written back after each toggle.
 */
package com.callavo.video.sdk.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.callavo.video.sdk.R
import com.callavo.video.sdk.api.Video
import com.callavo.video.sdk.util.getMutList
import com.callavo.video.sdk.util.setMutList
import com.callavo.video.sdk.widget.CustomVideo
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.google.gson.reflect.TypeToken
import java.math.BigDecimal
import kotlinx.android.extensions.LayoutContainer

class VideoListAdapter(val context: Context?, private val pointer: Map<String, View>?, private val player: CustomVideo?, private val data: List<Video.Record>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var viewHolder: RecyclerView.ViewHolder? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(context).inflate(R.layout.aurovideo_item_video_list, parent, false)
        return VideoListHolder(itemView)
    }

    /**
     * Holders are recycled, so both sections are set to GONE before the record is checked. This
     * keeps an ad row from showing a previous video's body.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val containerView = holder.itemView
        val adLayout = containerView.findViewById<FrameLayout>(R.id.ad_layout_qq)
        adLayout.visibility = View.GONE
        val videoBody = containerView.findViewById<LinearLayout>(R.id.video_body)
        videoBody.visibility = View.GONE
        if (!data[position].isAd) {
            videoBody.visibility = View.VISIBLE
            Glide.with(containerView.context)
                    .load(data[position].coverUri)
                    .apply(RequestOptions.bitmapTransform(MultiTransformation(CenterCrop())))
                    .into(containerView.findViewById(R.id.coverImage))
            containerView.findViewById<TextView>(R.id.title).text = data[position].title
            containerView.findViewById<TextView>(R.id.author).text = data[position].author
            // Counts above 10000 are divided by 10000, kept to one decimal rounded down, and given
            // the 万 suffix: 123456 becomes "12.3万", 20000 becomes "2.0万", and exactly 10000 stays
            // "10000". A null count shows "0".
            containerView.findViewById<TextView>(R.id.views).text = "${(if (null == data[position].views) "0" else if (data[position].views!! > 10000) BigDecimal(data[position].views!!).divide(BigDecimal(10000), 1, BigDecimal.ROUND_DOWN).toDouble().toString() + "万" else data[position].views.toString())}次观看"
            containerView.findViewById<TextView>(R.id.lock).visibility = View.GONE
            containerView.findViewById<TextView>(R.id.duration).text = secToTime(data[position].duration!!)
            //点击播放
            containerView.setOnClickListener {
                //ui
                pointer?.let {
                    (it["title"] as TextView).text = data[position].title
                    (it["author"] as TextView).text = data[position].author
                    (it["views"] as TextView).text = "${(if (null == data[position].views) "0" else if (data[position].views!! > 10000) BigDecimal(data[position].views!!).divide(BigDecimal(10000), 1, BigDecimal.ROUND_DOWN).toDouble().toString() + "万" else data[position].views.toString())}次观看"
                    // The TypeToken keeps the generic element type, so the stored list can be
                    // rebuilt as Video.Record items.
                    val type = object : TypeToken<MutableList<Video.Record>>() {}.type
                    val list = containerView.context.getMutList<Video.Record>("collection", type)
                    // This flag is shared with the collect listener below, so repeated presses
                    // toggle from the last state rather than from the state at tap time.
                    var isCollected = list.contains(data[position])
                    (it["collect"] as ImageView).setImageResource(if (isCollected) R.drawable.myp_icon_favorit_1 else R.drawable.myp_icon_favorit)
                    (it["collect"] as ImageView).setOnClickListener {
                        if (isCollected) {
                            isCollected = false
                            list.remove(data[position])
                        } else {
                            isCollected = true
                            // The record is removed before it is inserted at the front, so it
                            // appears only once and is the newest entry.
                            list.remove(data[position])
                            list.add(0, data[position])
                            Toast.makeText(containerView.context, "收藏成功", Toast.LENGTH_SHORT).show()
                        }
                        (pointer["collect"] as ImageView).setImageResource(if (isCollected) R.drawable.myp_icon_favorit_1 else R.drawable.myp_icon_favorit)
                        // Each press saves the whole list back under the same key that was read
                        // above.
                        containerView.context.setMutList("collection", list)
                    }
                }
                //头像
                pointer?.let {
                    Glide.with(containerView.context)
                            .load(data[position].authorHeadUri)
                            .apply(RequestOptions.bitmapTransform(MultiTransformation(CenterCrop())))
                            .into(it["header"] as ImageView)
                }
                //播放器
                player?.let {
                    it.setUp(data[position])
                    it.startVideo()
                }
            }
        }
    }

    /**
     * Seconds under an hour become "mm:ss" (125 gives "02:05"), and longer times become "hh:mm:ss"
     * (3725 gives hour 1, minute 2, second 5, so "01:02:05"). Zero or negative input gives
     * "00:00", and more than 99 hours is capped at "99:59:59".
     */
    private fun secToTime(time: Int): String {
        var timeStr: String
        var hour = 0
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
                minute = minute % 60
                // The seconds left over after whole hours and minutes are removed; this equals
                // time % 60.
                second = time - hour * 3600 - minute * 60
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second)
            }
        }
        return timeStr
    }

    private fun unitFormat(i: Int): String {
        // Pads values 0 to 9 to two digits. Larger values and negative values are returned
        // unchanged.
        return if (i >= 0 && i < 10) "0$i" else i.toString()
    }

    override fun getItemCount(): Int {
        return data.size
    }

    inner class VideoListHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView), LayoutContainer
}
