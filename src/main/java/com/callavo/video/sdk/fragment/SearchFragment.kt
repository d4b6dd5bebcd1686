/*
 * Runs a keyword search for videos inside a parent feed fragment. A submitted query moves to the
 * front of a JSON history list in shared preferences, and pages of results are then fetched and
 * shown in a RecyclerView wrapped in a SmartRefreshLayout. Paging state lives in page, hasNext,
 * keyword and data: doSearch, pull-to-refresh and emptying the field reset it, and get requests
 * the next page. The first answered page installs a new adapter over data, and later pages only
 * notify inserted rows. A timer started in onCreateView cycles the field's hint until
 * onDestroyView cancels it.
 */
package com.callavo.video.sdk.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import com.callavo.video.sdk.AuroVideoSDK
import com.callavo.video.sdk.CustomLinearLayoutManager
import com.callavo.video.sdk.R
import com.callavo.video.sdk.adapter.SearchAdapter
import com.callavo.video.sdk.api.APIManager
import com.callavo.video.sdk.api.Video
import com.callavo.video.sdk.manager.SharedPreferencesUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.util.Timer
import java.util.TimerTask

class SearchFragment : BaseFragment() {
    private lateinit var adapter: SearchAdapter
    /**
     * Position in list of the next hint to show; set back to 0 each time the view is created.
     */
    private var index = 0
    private var timer: Timer? = null
    /**
     * Next 1-based page to request; get increments it as the request is sent, so while the first
     * page is pending it already reads 2.
     */
    private var page = 1
    /**
     * Page size sent with every request.
     */
    private var rows = 10
    /**
     * Taken from the response's sustain flag; once false, get sends nothing until a new search, a
     * refresh or an emptied field sets it true again.
     */
    private var hasNext = true
    override fun canBackPressed(): Boolean {
        return true
    }
    /**
     * Records for the current keyword gathered across pages, in arrival order.
     */
    private var data: MutableList<Video.Record> = ArrayList()
    /**
     * Last searched keyword, reused by pull-to-refresh and load-more.
     */
    private var keyword = ""
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so the
     * timer's hint updates run there rather than on the Timer's own thread.
     */
    private val handler = Handler()
    private val list  = listOf("小姐姐", "超模", "美女", "时尚潮流", "车模", "写真", "删减片段", "主播", "搞笑", "综艺","奇闻异事")

    var inputMethodManager: InputMethodManager? = null

    /**
     * Passed unchanged to every SearchAdapter this fragment builds.
     */
    var feedVideo: FeedVideoFragment? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Casting a null result to the non-null type throws, so the fragment must have a context
        // here.
        inputMethodManager =
            context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Holds a detached EditText and an empty list and is not set on the RecyclerView; it
        // exists so that doSearch and refresh can call notifyDataSetChanged before the first page
        // replaces it.
        adapter = SearchAdapter(
            requireContext(),
            this,
            feedVideo,
            EditText(requireContext()),
            ArrayList(),
            false,
            0,
            "",
            false
        )
        // onCreateView can run again when the view is recreated, and cancelling first keeps two
        // timers from rotating the hint at once.
        timer?.cancel()
        timer = Timer()
        index = 0
        // rotates the suggested keyword shown as the search hint every 5 seconds
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                handler.post {
                    val et = requireView().findViewById<EditText>(R.id.search_text)
                    if (et != null) {
                        // With 11 keywords, index 10 shows the last one and becomes 11; on the
                        // next tick 11 >= 11, so entry 0 is shown and index becomes 1.
                        et.hint = list[if (index >= list.size) {
                            index = 0
                            index++
                        } else {
                            index++
                        }]
                    }
                }

            }

        }, 0L, 5000L)
        return inflater.inflate(R.layout.aurovideo_fragment_search, container, false)
    }

    override fun onDestroyView() {
        timer?.cancel()
        // Cancelling the timer first stops new posts, and this then drops any hint update already
        // queued for the view being destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.back).setImageResource(
            AuroVideoSDK.getInstance().mConfig.resBack
        )
        // Back and cancel both defer to the parent, so this fragment must be hosted by a
        // FeedVideoFragment or the cast throws.
        requireView().findViewById<ImageView>(R.id.back).setOnClickListener { (parentFragment as FeedVideoFragment).canBackPressed() }
        requireView().findViewById<TextView>(R.id.cancel).setOnClickListener { (parentFragment as FeedVideoFragment).canBackPressed() }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            CustomLinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).itemAnimator =
            DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).setHasFixedSize(false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).overScrollMode =
            View.OVER_SCROLL_NEVER
        // The attached adapter starts with the real search field and an empty list.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = SearchAdapter(
            requireContext(),
            this,
            feedVideo,
            requireView().findViewById(R.id.search_text),
            ArrayList(),
            false,
            0,
            "",
            false
        ).apply {
            refreshLayout = requireView().findViewById(R.id.refresh)
        }
        // Accepts any of several IME actions or a hardware Enter key-down as a submit.
        requireView().findViewById<EditText>(R.id.search_text).setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT || event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {

                val isEmpty = requireView().findViewById<EditText>(R.id.search_text).text.isEmpty()
                // An empty field searches the currently shown hint, which is copied into the field
                // first.
                if (isEmpty) {
                    requireView().findViewById<EditText>(R.id.search_text).setText(
                        requireView().findViewById<EditText>(R.id.search_text).hint
                    )
                }
                doSearch(if (isEmpty) requireView().findViewById<EditText>(R.id.search_text).hint.toString() else requireView().findViewById<EditText>(
                    R.id.search_text
                ).text.toString())
                // Returning true consumes the action, so the keyboard does not apply its own
                // default for it.
                true
            } else {
                false
            }
        }
        requireView().findViewById<EditText>(R.id.search_text).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Emptying the field drops all results and paging state and installs a fresh empty
                // adapter.
                if (requireView().findViewById<EditText>(R.id.search_text).text.isEmpty()){
                    hasNext = true
                    page = 1
                    data.clear()
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter =
                        SearchAdapter(
                            requireContext(),
                            this@SearchFragment,
                            feedVideo,
                            requireView().findViewById(R.id.search_text),
                            ArrayList(),
                            false,
                            0,
                            "",
                            false
                        ).apply {
                            refreshLayout = requireView().findViewById(R.id.refresh)
                        }
                    // The clear button is shown only while there is text.
                    requireView().findViewById<ImageView>(R.id.clear_text).visibility = View.GONE
                }else{
                    requireView().findViewById<ImageView>(R.id.clear_text).visibility = View.VISIBLE

                }
            }
        })
        requireView().findViewById<EditText>(R.id.search_text).setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus)
            // Losing focus hides the keyboard.
            inputMethodManager?.hideSoftInputFromWindow(
                requireView().findViewById<EditText>(R.id.search_text).windowToken,
                0
            )
        }
        requireView().findViewById<ImageView>(R.id.clear_text).setOnClickListener {
            // Clearing goes through afterTextChanged, which resets the results.
            requireView().findViewById<EditText>(R.id.search_text).text.clear()
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnRefreshListener {
                // Refresh restarts at page 1 with the last keyword; data is cleared before the
                // request so the response rebuilds the list.
                hasNext = true
                page = 1
                data.clear()
                adapter.notifyDataSetChanged()
                get(true, false, keyword)
        }
        // Load-more continues the same keyword from the current page.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setOnLoadMoreListener {
            get(false, true, keyword)
        }
    }

    fun doSearch(keyword: String) {
        // Hides the keyboard and resets paging before saving history and requesting page 1.
        inputMethodManager?.hideSoftInputFromWindow(requireView().findViewById<View>(R.id.search_text).windowToken,0)
        hasNext = true
        page = 1
        data.clear()
        adapter.notifyDataSetChanged()
        this.keyword = keyword
        val json = Gson()
        val history = SharedPreferencesUtil.getParam(
            context,
            "searchHistory",
            "[]"
        ) as String
        // This local list shadows the data field and holds only the history.
        val data = json.fromJson<MutableList<String>>(
            history,
            object :
                TypeToken<MutableList<String>>() {}.type
        )
        // Removing before inserting at the front keeps each keyword once: history [a, b] searched
        // with b becomes [b, a].
        data.remove(keyword)
        data.add(0, keyword)
        SharedPreferencesUtil.setParam(
            requireContext(),
            "searchHistory",
            Gson().toJson(data)
        )
        get(false, false, keyword)
    }
    fun get(refresh: Boolean, loadMore: Boolean, keyword: String){
        // With no more pages, only a load-more needs its spinner stopped.
        if (hasNext.not()) {
            if (loadMore)
            requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
            return
        }
        // The postfix increment sends the current page number and advances the counter at once.
        APIManager(requireContext()).video(page++, rows, keyword, "",
            object : APIManager.Result<Video> {
                override fun success(data: Video) {
                    // The answer may come after the page's view is gone, e.g. the app was left.
                    if (view == null) return
                    val oldLen = this@SearchFragment.data.size
                    // sustain and records are asserted non-null, so a response missing either
                    // throws here.
                    hasNext = data.sustain!!
                    // With 10 rows already shown and 10 new ones, the inserted range starts at 10
                    // and spans 10 items.
                    for (record in data.records!!) {
                        this@SearchFragment.data.add(record)
                    }

                    // page is 2 only when the answered request was page 1, so a new adapter is
                    // built over data; for later pages the current adapter just gets the inserted
                    // range.
                    if (page == 2) {
                        adapter = SearchAdapter(
                            requireContext(),
                            this@SearchFragment,
                            feedVideo,
                            requireView().findViewById(R.id.search_text),
                            this@SearchFragment.data,
                            data.sustain!!,
                            page,
                            "",
                            true
                        ).apply {
                            refreshLayout = requireView().findViewById(R.id.refresh)
                        }
                        requireView().findViewById<RecyclerView>(R.id.recyclerView)
                            .let { recyclerView ->
                                recyclerView?.adapter = adapter
                            }
                    }else{
                        adapter.notifyItemRangeInserted(
                            oldLen,
                            this@SearchFragment.data.size-oldLen
                        )
                    }
                    // Only the gesture that started this request is finished.
                    if (refresh){
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                    }
                    if (loadMore){
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()

                    }

                }

                // A failed request swaps in an empty adapter and drops the rows already shown; a
                // refresh or load-more is still told to finish.
                override fun error() {
                    // The failed page is asked for again next time.
                    page--
                    if (view == null) return
                    // page-- runs before the view check, so the counter is restored even if no
                    // view remains.
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter =
                        SearchAdapter(
                            requireContext(),
                            this@SearchFragment,
                            feedVideo,
                            requireView().findViewById(R.id.search_text),
                            ArrayList(),
                            false,
                            0,
                            "",
                            true
                        ).apply {
                            refreshLayout = requireView().findViewById(R.id.refresh)
                        }
                    if (refresh){
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                    }
                    if (loadMore){
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                    }
                }

            })
    }
    /**
     * Clearing first lets afterTextChanged install a fresh adapter, so the history refresh below
     * reaches that new adapter.
     */
    fun reset(){
        requireView().findViewById<EditText>(R.id.search_text)?.setText("")
        refreshHistory()
    }
    /**
     * Does nothing when the RecyclerView has no adapter.
     */
    private fun refreshHistory(){
        (requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter as SearchAdapter?)?.refreshHistory()
    }
}
