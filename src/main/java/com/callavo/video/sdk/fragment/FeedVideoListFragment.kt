/*
 * Shows a video feed split into channel tabs: a search bar whose hint changes every five seconds,
 * a scrollable TabLayout and a pager of ChannelFragment pages, one for each channel returned by
 * APIManager. onCreateView starts the hint timer and onDestroyView stops it. onViewCreated styles
 * the tabs and links tab selection and page selection in both directions. It then requests the
 * channels and, once they arrive, builds tabs and fragments in the same order before attaching the
 * pager adapter. Each ChannelFragment loads its channel's videos ten at a time and saves the next
 * page number in shared preferences, so a new view or a pull-to-refresh starts from there.
 */
package com.callavo.video.sdk.fragment

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

import com.callavo.video.sdk.AuroVideoSDK
import com.callavo.video.sdk.CustomLinearLayoutManager
import com.callavo.video.sdk.R
import com.callavo.video.sdk.adapter.FeedVideoAdapter
import com.callavo.video.sdk.api.APIManager
import com.callavo.video.sdk.api.Video.Channel
import com.callavo.video.sdk.api.Video
import com.callavo.video.sdk.manager.SharedPreferencesUtil
import com.callavo.video.sdk.util.LOG
import com.callavo.video.sdk.util.UIUtils
import com.callavo.video.sdk.widget.AutoHeightViewPager
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import java.lang.reflect.Field
import java.util.Timer
import java.util.TimerTask

/**
 * Must be placed inside a FeedVideoFragment, because the search bar click casts parentFragment to
 * that type and the cast fails for any other parent.
 */
class FeedVideoListFragment: BaseFragment() {

    /**
     * Repeating task that changes the search hint. A new one is created in each onCreateView and
     * cancelled in onDestroyView.
     */
    private var timer: Timer? = null
    /**
     * Position in list of the next hint to show. It goes back to 0 once it reaches list.size.
     */
    private var index = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Cancels any timer left from an earlier view before making a new one, so only one timer
        // changes the hint.
        timer?.cancel()
        timer = Timer()
        index = 0
        // The task runs first with no delay and then every 5000 ms on the timer's own thread. The
        // work is posted to handler so the TextView is changed on the thread that created handler.
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                handler.post {
                    // With 11 words, the ticks show indexes 0 through 10 and leave index at 11.
                    // The next tick finds 11 >= 11, resets index to 0, shows the first word again
                    // and leaves index at 1.
                    if (requireView().findViewById<TextView>(R.id.searchTextView) != null) {
                        requireView().findViewById<TextView>(R.id.searchTextView).hint =
                            if (index >= list.size) {
                                index = 0
                                list[index++]
                            } else {
                                list[index++]
                            }
                    }
                }
            }
        }, 0, 5000)
        return inflater.inflate(R.layout.aurovideo_fragment_feed_video_list, container, false)
    }

    /**
     * Stops the timer and drops any hint update already posted. Those updates call requireView(),
     * which throws once the view is gone.
     */
    override fun onDestroyView() {
        timer?.cancel()
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * Stops and releases every player. canBackPressed calls this when leaving is allowed.
     */
    fun reset() {
        JzvdStd.releaseAllVideos();
    }

    /**
     * Bound to the looper of the thread that builds the fragment. The timer posts its hint changes
     * through it.
     */
    private val handler: Handler = Handler()
    private var firstAD: Boolean = true
    /**
     * Search hints shown by the timer, in this order.
     */
    private val list =
        listOf("小姐姐", "超模", "美女", "时尚潮流", "车模", "写真", "删减片段", "主播", "搞笑", "综艺", "奇闻异事")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The first search-bar click is logged only once across launches: the stored flag defaults
        // to true and is set to false after logging. Every click then moves the parent's pager to
        // page 1.
        requireView().findViewById<LinearLayout>(R.id.search_bar).setOnClickListener {
            if (SharedPreferencesUtil.getParam(AuroVideoSDK.getInstance().mContext, "video_inputbox_click", true) as Boolean) {
                LOG.D("xhReport", "video_inputbox_click")
                SharedPreferencesUtil.setParam(
                    AuroVideoSDK.getInstance().mContext,
                    "video_inputbox_click",
                    false
                )
            }
            (parentFragment as FeedVideoFragment).requireView().findViewById<AutoHeightViewPager>(R.id.viewPager).currentItem = 1
        }

        requireView().findViewById<TabLayout>(R.id.tabLayout).tabGravity = TabLayout.GRAVITY_FILL

        // The indicator takes the SDK theme color but gets height 0 below. Selection is therefore
        // shown by the custom underline view inside each tab.
        requireView().findViewById<TabLayout>(R.id.tabLayout)
            .setSelectedTabIndicatorColor(resources.getColor(AuroVideoSDK.getInstance().mConfig.themeColor))
        requireView().findViewById<TabLayout>(R.id.tabLayout)
            .setSelectedTabIndicatorGravity(TabLayout.INDICATOR_GRAVITY_BOTTOM)
        requireView().findViewById<TabLayout>(R.id.tabLayout).tabMode = TabLayout.MODE_SCROLLABLE
        requireView().findViewById<TabLayout>(R.id.tabLayout).tabRippleColor = null
        requireView().findViewById<TabLayout>(R.id.tabLayout).isTabIndicatorFullWidth = false
        requireView().findViewById<TabLayout>(R.id.tabLayout).setSelectedTabIndicatorHeight(0)

        // Sets TabLayout's private scrollableTabMinWidth by reflection to screen width / 6.5; for
        // example, a 1080 px screen gives 166. If the field cannot be set, the exception is
        // printed and the library's own value stays.
        try {
            val clazz: Class<TabLayout> = TabLayout::class.java
            val field: Field = clazz.getDeclaredField("scrollableTabMinWidth")
            field.isAccessible = true
            field.set(
                requireView().findViewById<TabLayout>(R.id.tabLayout),
                (UIUtils.getScreenWidthPixels(AuroVideoSDK.getInstance().mContext) / 6.5).toInt()
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Selecting a tab moves the pager to that tab and recolors the tab. This relies on the
        // custom view built in initTabAndFragment: child 0 of the RelativeLayout is a LinearLayout
        // holding the title TextView at index 0 and the underline at index 1.
        requireView().findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    val tabView = tab.customView as RelativeLayout?
                    requireView().findViewById<AutoHeightViewPager>(R.id.viewPager).currentItem = requireView().findViewById<TabLayout>(R.id.tabLayout).selectedTabPosition
                    val linearLayout = tabView!!.getChildAt(0) as LinearLayout
                    (linearLayout.getChildAt(0) as TextView).setTextColor(linearLayout.resources.getColor(AuroVideoSDK.getInstance().mConfig.themeColor))
                    linearLayout.getChildAt(1).visibility = View.VISIBLE
                    firstAD = false
                }

                // Reverses the selected styling: the title gets the default color used in
                // initTabAndFragment, and the underline turns INVISIBLE rather than GONE so the
                // tab keeps its height.
                override fun onTabUnselected(tab: TabLayout.Tab) {
                    val tabView = tab.customView as RelativeLayout
                    val linearLayout = tabView.getChildAt(0) as LinearLayout
                    (linearLayout.getChildAt(0) as TextView).setTextColor(Color.parseColor("#de000000"))
                    linearLayout.getChildAt(1).visibility = View.INVISIBLE
                }

                override fun onTabReselected(tab: TabLayout.Tab) {
                }
            })

        requireView().findViewById<AutoHeightViewPager>(R.id.viewPager).isHorizontalScrollBarEnabled = false
        requireView().findViewById<AutoHeightViewPager>(R.id.viewPager).overScrollMode = View.OVER_SCROLL_NEVER

        // Keeps the tabs in step when the user swipes pages.
        requireView().findViewById<AutoHeightViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                // Lays out the pager again for the new page, stops any playing video and selects
                // the matching tab. That tab's listener sets currentItem to the position that is
                // already current, so the two listeners do not keep triggering each other.
                override fun onPageSelected(position: Int) {
                    requireView().findViewById<AutoHeightViewPager>(R.id.viewPager).requestLayout()
                    Jzvd.releaseAllVideos()
                    requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(position)?.select()
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })


        // Channels are requested every time the view is created. context!! throws if the fragment
        // is no longer attached.
        APIManager(context!!).channels(object : APIManager.Result<ArrayList<Channel>> {
            override fun success(data: ArrayList<Channel>) {
                // A view gone before the answer (the screen closed) asks again when it is made.
                if (view == null) return
                LOG.E("MainActivity", "data = ${Gson().toJson(data)}")
                // fragments starts empty so it holds only the channels of this answer, in the same
                // order as the tabs added next.
                fragments.clear()
                // The first channel returned, if any, is dropped before tabs are built.
                if (data.isNotEmpty()) data.removeAt(0)
                initTabAndFragment(data)
                if (requireView().findViewById<AutoHeightViewPager>(R.id.viewPager) == null) {
                    return
                }

                requireView().findViewById<TabLayout>(R.id.tabLayout).getTabAt(requireView().findViewById<AutoHeightViewPager>(R.id.viewPager).currentItem)?.select()

                // One page for each entry in fragments. With
                // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page in view reaches RESUMED;
                // the others stop at STARTED.
                requireView().findViewById<AutoHeightViewPager>(R.id.viewPager).adapter = object :
                    FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                    override fun getItem(position: Int): Fragment {
                        return fragments[position]
                    }

                    // A page restored after a re-creation comes back instead of getItem's, so the
                    // list takes it.
                    override fun instantiateItem(container: ViewGroup, position: Int): Any {
                        return super.instantiateItem(container, position).also { fragments[position] = it as ChannelFragment }
                    }

                    override fun getCount(): Int {
                        return fragments.size
                    }
                }
            }

            // On failure nothing is built, so the tab strip and the pager stay empty.
            override fun error() {
            }
        })
    }

    /**
     * Builds one tab and one ChannelFragment per channel in a single loop, so tab i and
     * fragments[i] both refer to data[i]. Each tab is a RelativeLayout that centers a vertical
     * LinearLayout holding the title and the underline. The first tab is drawn as selected, with
     * the theme color and a visible underline; the others get the default color and a hidden
     * underline.
     */
    private fun initTabAndFragment(data: List<Channel>) {
        for (i in data.indices) {
            if ((requireView().findViewById<TabLayout>(R.id.tabLayout)) == null) {
                return
            }

            val tab: TabLayout.Tab = requireView().findViewById<TabLayout>(R.id.tabLayout).newTab()
            val tabView = RelativeLayout(context)
            val linearLayout = LinearLayout(tabView.context)
            linearLayout.orientation = LinearLayout.VERTICAL
            val layoutParamsLinearLayout = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParamsLinearLayout.addRule(RelativeLayout.CENTER_IN_PARENT)
            linearLayout.layoutParams = layoutParamsLinearLayout
            val textView = TextView(linearLayout.context)
            val layoutParamsTextView = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParamsTextView.gravity = Gravity.CENTER
            textView.layoutParams = layoutParamsTextView
            textView.text = data[i].name
            // COMPLEX_UNIT_PX is used because getDimensionPixelSize has already turned dp_16 into
            // pixels, so the size must not be scaled again.
            textView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                textView.context.resources.getDimensionPixelSize(R.dimen.dp_16).toFloat()
            )

            if (i == 0) {
                textView.setTextColor(textView.resources.getColor(AuroVideoSDK.getInstance().mConfig.themeColor))
            } else {
                textView.setTextColor(Color.parseColor("#de000000"))
            }

            textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            linearLayout.addView(textView)
            val viewTabUnderline = View(linearLayout.context)

            // The underline is dp_24 wide and dp_2 tall, centered, with a dp_4 gap below the
            // title.
            val layoutParamsView = LinearLayout.LayoutParams(
                viewTabUnderline.context.resources.getDimensionPixelSize(R.dimen.dp_24),
                viewTabUnderline.context.resources.getDimensionPixelSize(R.dimen.dp_2)
            )
            viewTabUnderline.setBackgroundColor(viewTabUnderline.resources.getColor(AuroVideoSDK.getInstance().mConfig.themeColor))
            layoutParamsView.gravity = Gravity.CENTER
            layoutParamsView.topMargin =
                viewTabUnderline.context.resources.getDimensionPixelSize(R.dimen.dp_4)
            viewTabUnderline.visibility = if (i == 0) View.VISIBLE else View.INVISIBLE
            viewTabUnderline.layoutParams = layoutParamsView
            linearLayout.addView(viewTabUnderline)
            tabView.addView(linearLayout)
            tab.customView = tabView
            requireView().findViewById<TabLayout>(R.id.tabLayout).addTab(tab)
            // This instance gets this view's header and viewPager directly. An instance re-created
            // by the framework looks them up again from this fragment's view.
            fragments.add(
                ChannelFragment(
                    requireView().findViewById(R.id.header),
                    requireView().findViewById(R.id.viewPager),
                    data[i].id.toString()
                )
            )
        }

        // A limit of 1 keeps the pages on each side of the current one. A page two or more
        // positions away loses its view.
        requireView().findViewById<AutoHeightViewPager>(R.id.viewPager).setOffscreenPageLimit(1)
    }

    /**
     * Passes the decision to the page in view when fragments has an entry at currentItem;
     * otherwise back is allowed. An allowed back also releases every video through reset. For
     * example, with no channels loaded, 0 > 0 is false and true is returned.
     */
    override fun canBackPressed(): Boolean {
        val canBackPressed =
            if (fragments.size > requireView().findViewById<AutoHeightViewPager>(R.id.viewPager).currentItem) {
                fragments[requireView().findViewById<AutoHeightViewPager>(R.id.viewPager).currentItem].canBackPressed()
            } else {
                true
            }
        if (canBackPressed) {
            reset()
        }
        return canBackPressed
    }

    /**
     * Shows one channel's videos in a RecyclerView inside a SmartRefreshLayout, loaded page by
     * page with rows records per request.
     */
    class ChannelFragment constructor() :
        Fragment() {
        /**
         * Page the current load started from. The answer for this page is the one that installs a
         * new adapter.
         */
        private var startPage: Int = 0
        /**
         * Next page to request. get() sends it and moves it forward; error() moves it back.
         */
        private var page: Int = 1
        private val rows = 10
        private lateinit var layoutManager: CustomLinearLayoutManager
        private lateinit var adapter: FeedVideoAdapter
        private var channelId: String = ""
        private lateinit var header: LinearLayout
        private lateinit var viewPager: AutoHeightViewPager
        /**
         * Set to the last answer's sustain flag. While it is false, get() sends no request.
         */
        private var hasNext: Boolean = true
        /**
         * Records loaded so far, in order. The same list object is passed to every
         * FeedVideoAdapter created here, and refresh clears it in place.
         */
        private var data : MutableList<Video.Record> = mutableListOf<Video.Record>()
        /**
         * Fragment instances re-created by the framework go through the no-arg constructor, so the
         * channel is kept in the arguments and onCreateView takes header and viewPager from the
         * parent's view.
         */
        constructor(header: LinearLayout,viewPager: AutoHeightViewPager, channelId: String) : this() {
            this.channelId = channelId
            arguments = Bundle().also { it.putString("channelId", channelId) }
            this.page = 1
            this.header = header
            this.viewPager = viewPager
        }
        /**
         * Asks the adapter attached to the list. If no adapter is attached yet, back is allowed.
         */
        fun canBackPressed(): Boolean {
            val feedAdapter = requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as FeedVideoAdapter?
            return feedAdapter?.canBackPressed() ?: true
        }
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
            channelId = requireArguments().getString("channelId", "")
            header = requireParentFragment().requireView().findViewById(R.id.header)
            viewPager = requireParentFragment().requireView().findViewById(R.id.viewPager)
            // Starts from the saved next page for this channel, or 1 if none is stored. startPage
            // and page start out equal, so the first answer installs a fresh adapter.
            startPage = (SharedPreferencesUtil.getParam(this.context, "page_channel_$channelId", 1) as Int?)!!
            page = startPage
            val view = inflater.inflate(R.layout.aurovideo_fragment_channel, container, false)
            adapter = FeedVideoAdapter(
                context,
                this,
                view.findViewById(R.id.refresh),
                channelId, false, page,
                header,
                viewPager,
                view.findViewById(R.id.recyclerView),
                CustomLinearLayoutManager(this.context, RecyclerView.VERTICAL, false),
                data
            )
            return view
        }
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            LOG.E("ChannelFragment", "channelId = $channelId");
            super.onViewCreated(view, savedInstanceState)
            requireView().findViewById<RecyclerView>(R.id.recyclerView)?.isNestedScrollingEnabled = false
            // This layoutManager, not the one made in onCreateView, is the one passed to the
            // adapter that get attaches.
            layoutManager =
                CustomLinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager =
                layoutManager
            requireView().findViewById<RecyclerView>(R.id.recyclerView)?.itemAnimator =
                DefaultItemAnimator()
            requireView().findViewById<RecyclerView>(R.id.recyclerView)?.setHasFixedSize(false)
            requireView().findViewById<RecyclerView>(R.id.recyclerView)?.overScrollMode = View.OVER_SCROLL_NEVER

            // 下拉刷新
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh)?.setOnRefreshListener {
                // Pull-to-refresh starts again from the saved page: hasNext turns back on, old
                // records are dropped and startPage moves, so the next answer installs a new
                // adapter.
                hasNext = true
                page = (SharedPreferencesUtil.getParam(this.context, "page_channel_$channelId", 1) as Int?)!!
                data.clear()
                // The list shown holds these records, so it is told they are gone.
                requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter?.notifyDataSetChanged()
                startPage = page
                adapter = FeedVideoAdapter(
                    context,
                    this,
                    requireView().findViewById(R.id.refresh),
                    channelId, false, page,
                    header,
                    viewPager,
                    requireView().findViewById(R.id.recyclerView),
                    CustomLinearLayoutManager(this.context, RecyclerView.VERTICAL, false),
                    data
                )
                get(refresh = true, false)
            }

            // 上拉加载
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh)?.setOnLoadMoreListener {
                get(refresh = false, loadMore = true)
            }
            get(refresh = false, loadMore = false)
        }

        /**
         * Requests the page in page with rows records and, when the answer arrives, ends the
         * spinner this call belongs to. refresh marks a pull-to-refresh, loadMore a pull-up, and
         * both are false for the first load. When hasNext is false no request is sent, and only a
         * pending load-more spinner is ended.
         */
        fun get(refresh: Boolean, loadMore: Boolean) {
            if (!hasNext) {
                if (loadMore) {
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                        .finishLoadMore()
                }
                return
            }
            // page++ sends the current value and leaves page one ahead. For example, with
            // startPage 3, page 3 is requested and page becomes 4.
            APIManager(AuroVideoSDK.getInstance().mContext).video(
                page++,
                rows,
                "",
                channelId,
                object :
                    APIManager.Result<Video> {
                    override fun error() {
                        // The failed page is asked for again next time, and the spinner ends.
                        page--
                        if (view == null) return
                        if (refresh) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh(false)
                        }
                        if (loadMore) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore(false)
                        }
                    }

                    override fun success(data: Video) {
                        // A page whose view went while the answer was on its way (the pager moved
                        // two pages on) asks again from the saved page when it comes back.
                        if (view == null) return
                        LOG.E("Channel", Gson().toJson(data))
                        // Persists the next page to fetch, which onCreateView and refresh resume
                        // from; after the last page (sustain false) that is page 1 again.
                        SharedPreferencesUtil.setParam(
                            AuroVideoSDK.getInstance().mContext,
                            "page_channel_$channelId",
                            if (data.sustain!!) page else 1
                        )
                        // The last answer's flag decides whether any later get() sends a request.
                        hasNext = data.sustain!!
                        // Index where this page's records start, the count held before they are
                        // appended.
                        val offset = this@ChannelFragment.data.size
                        // Records are appended after those already held, keeping the order of the
                        // pages.
                        for (value in data.records!!) {
                            this@ChannelFragment.data.add(value)
                        }
                        // first page after a (re)load gets a fresh adapter, later pages only notify
                        if (page == startPage + 1) {
                            // With startPage 3, the answer for page 3 leaves page at 4, which
                            // equals 3 + 1, so it gets a new adapter. The answer for page 4 leaves
                            // page at 5 and only notifies.
                            adapter = FeedVideoAdapter(context,
                                this@ChannelFragment,
                                requireView().findViewById(R.id.refresh),
                                channelId,
                                data.sustain!!, page, header, viewPager, requireView().findViewById(R.id.recyclerView), layoutManager, this@ChannelFragment.data)
                            requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter =
                                adapter
                        } else {
                            // For example, with 10 records held and 10 more arriving, offset is 10
                            // and items 10 to 19 are reported as inserted.
                            adapter.notifyItemRangeInserted(offset, this@ChannelFragment.data.size - offset)
                        }
                        // Ends only the spinner this call was made for; the first load ends
                        // neither.
                        if (refresh) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                        }
                        if (loadMore) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                        }
                    }
                })
        }
    }
    /**
     * One ChannelFragment per tab, in tab order. The pager adapter reads its pages from this list,
     * and canBackPressed indexes it by currentItem.
     */
    val fragments: MutableList<ChannelFragment> = mutableListOf()
}
