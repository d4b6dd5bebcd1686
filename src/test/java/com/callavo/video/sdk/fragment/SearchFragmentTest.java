/*
 * Tests the feed's search page under Robolectric. setUp marks privacy as agreed, builds
 * MainActivity, and waits for DXVideoFragment's feedVideoFragment and its search bar. It taps the
 * bar, expects the inner pager on page 1, and keeps the SearchFragment's view in search. Tests
 * type into search_text and fire the IME search action through submit. They then read rows with
 * titles(), which collects rows holding a title view, or rowTexts(), which collects every TextView
 * in each row, and read the stored history. Together they cover matching, history order, the hint
 * as query, playing a result on page 2 and back navigation, load-more, scrolling or leaving during
 * a load, the placeholder row and ZFlowLayout placement.
 */
package com.callavo.video.sdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;

import com.callavo.video.sdk.FeedHost;
import com.callavo.video.sdk.R;
import com.callavo.video.sdk.adapter.SearchAdapter;
import com.callavo.video.sdk.api.Video;
import com.callavo.video.sdk.util.SPUtilExtraKt;
import com.callavo.video.sdk.widget.ZFlowLayout;
import com.google.gson.reflect.TypeToken;
import com.ixmelia.video.qwq.StubHost;
import com.ixmelia.video.qwq.activity.MainActivity;
import com.ixmelia.video.qwq.fragment.DXVideoFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Search page of the feed, reached from the feed's search bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp") // tall enough to show all five "cat" results

public class SearchFragmentTest {
    /**
     * Kept so a test can drive the activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private FeedVideoFragment feed;
    private View search;

    @Before
    public void setUp() {
        StubHost.start();
        Context context = RuntimeEnvironment.getApplication();
        // Written before the activity is built, as FeedHost.start does, so the activity opens
        // straight into the feed.
        context.getSharedPreferences("cf", 0).edit().putBoolean("agree", true).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The fragments are added after setup returns, so they are polled for.
        StubHost.waitUntil(() -> find(activity.getSupportFragmentManager().getFragments(), DXVideoFragment.class) != null);
        feed = find(activity.getSupportFragmentManager().getFragments(), DXVideoFragment.class).feedVideoFragment;
        StubHost.waitUntil(() -> feed.getView() != null && feed.getView().findViewById(R.id.search_bar) != null);
        feed.requireView().findViewById(R.id.search_bar).performClick();
        // Page 0 of this pager is the feed, 1 the search page, and 2 the player page, as these
        // tests use them.
        assertEquals(1, pager().getCurrentItem());
        search = find(feed.getChildFragmentManager().getFragments(), SearchFragment.class).requireView();
    }

    @Test
    public void keywordShowsMatchingTitlesAndIsKeptNewestFirst() {
        submit("cat");
        // titles() sees only laid-out rows, which is why the class runs on a 1000dp-tall screen.
        StubHost.waitUntil(() -> titles().size() == 5);
        for (String title : titles()) {
            assertTrue(title, title.toLowerCase().contains("cat"));
        }
        submit("猫");
        StubHost.waitUntil(() -> titles().equals(Arrays.asList("猫咪 Cat vs Cucumber")));
        submit("cat");
        StubHost.waitUntil(() -> titles().size() == 5);
        // History keeps each keyword once, newest first: cat, then 猫, then cat again gives [cat,
        // 猫].
        assertEquals(Arrays.asList("cat", "猫"), history());
    }

    @Test
    public void emptyFieldSearchesTheHintShown() {
        EditText field = search.findViewById(R.id.search_text);
        // The hint is filled in after the page opens.
        StubHost.waitUntil(() -> field.getHint() != null && field.getHint().length() > 0);
        String hint = field.getHint().toString();
        // An empty submit copies the hint into the field and stores it as the searched keyword.
        submit("");
        assertEquals(hint, field.getText().toString());
        assertEquals(Arrays.asList(hint), history());
        // No stub title holds a hint word: the empty-result row, not the unfiltered list.
        StubHost.waitUntil(() -> rowTexts().contains("暂无内容"));
        assertTrue(titles().isEmpty());
    }

    @Test
    public void resultPlaysOnThePlayerPageAndBackReturns() {
        submit("cat");
        StubHost.waitUntil(() -> titles().size() == 5);
        RecyclerView list = search.findViewById(R.id.recyclerView);
        assertEquals("Funny Cat Jumps Into a Box", titles().get(0));
        // The first child is the first row, whose title was checked just above.
        list.getChildAt(0).performClick();
        assertEquals(2, pager().getCurrentItem());
        View player = find(feed.getChildFragmentManager().getFragments(), PlayerFragment.class).requireView();
        assertEquals("Funny Cat Jumps Into a Box", ((TextView) player.findViewById(R.id.title_detail)).getText().toString());
        // Started on the player page; the video surface that lets it go on is the host's.
        assertSame(player.findViewById(R.id.player), Jzvd.CURRENT_JZVD);
        assertEquals("http://video.service.example/media/v1001.mp4", Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl());
        // Right after the tap the shared player is still preparing.
        assertEquals(Jzvd.STATE_PREPARING, Jzvd.CURRENT_JZVD.state);

        // Below the player: the first page of the result's channel ("": all videos); a tap plays one.
        RecyclerView more = player.findViewById(R.id.recyclerView_detail);
        // More than one child must be laid out before the second row can be tapped.
        StubHost.waitUntil(() -> more.getAdapter() != null && more.getAdapter().getItemCount() == 10 && more.getChildCount() > 1);
        more.getChildAt(1).performClick();
        assertEquals("Office Prank Gone Wrong", ((TextView) player.findViewById(R.id.title_detail)).getText().toString());
        assertEquals("http://video.service.example/media/v1002.mp4", Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl());

        activity.onBackPressed();
        assertEquals(1, pager().getCurrentItem());
        // Leaving the player page releases the shared player.
        assertNull(Jzvd.CURRENT_JZVD);
        // Another result shows that page once, not after the first one's.
        RecyclerView.Adapter<?> first = more.getAdapter();
        list.getChildAt(1).performClick();
        StubHost.waitUntil(() -> more.getAdapter() != first);
        assertEquals(10, more.getAdapter().getItemCount());
        // Two backs go from the player page to search and then to the feed's page 0.
        activity.onBackPressed();
        activity.onBackPressed();
        assertEquals(0, pager().getCurrentItem());
    }

    @Test
    public void loadMoreAddsTheNextPageAndAFailureStopsTheSpinner() {
        // A one-letter keyword matches enough titles to fill more than one page.
        submit("a");
        RecyclerView list = search.findViewById(R.id.recyclerView);
        SmartRefreshLayout refresh = search.findViewById(R.id.refresh);
        StubHost.waitUntil(() -> titles().size() > 1);
        list.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder last = list.findViewHolderForAdapterPosition(9);
        // Twenty is the first ten plus a second page of ten.
        FeedHost.loadMore(refresh, () -> list.getAdapter().getItemCount() == 20);
        // The ten rows came after the last one, which stays as it was.
        assertSame(last, list.findViewHolderForAdapterPosition(9));

        // loadMore's done condition is always true here, so this returns once the spinner is back
        // to None after the failed request.
        FeedHost.failLoadMore(refresh);
    }

    @Test
    public void scrollingWhileANewSearchLoadsThenShowsItsResults() {
        submit("a");
        RecyclerView list = search.findViewById(R.id.recyclerView);
        StubHost.waitUntil(() -> titles().size() > 1);
        // Two row heights, measured from the first child, so the scroll moves whole rows.
        int rows = 2 * list.getChildAt(0).getHeight();
        list.scrollBy(0, rows);
        // The next line's scroll runs before that answer is handled.
        submit("cat"); // its answer is handled on the main looper, after these scrolls
        list.scrollBy(0, -rows);
        StubHost.waitUntil(() -> titles().size() == 5);
    }

    @Test
    public void leavingTheAppWhileASearchLoads() {
        submit("cat");
        // The activity is destroyed while the search is in flight; the two-second run lets the
        // answer arrive afterwards.
        controller.pause().stop().destroy();
        long end = System.currentTimeMillis() + 2000;
        FeedHost.runUntil(() -> System.currentTimeMillis() > end); // the answer comes to no view
    }

    @Test
    public void placeholderRowGivesWayToAVideoRow() {
        RecyclerView list = search.findViewById(R.id.recyclerView);
        List<Video.Record> records = new ArrayList<>();
        // A fresh adapter over an empty list that the test fills itself.
        SearchAdapter adapter = new SearchAdapter(activity, find(feed.getChildFragmentManager().getFragments(), SearchFragment.class),
                feed, search.findViewById(R.id.search_text), records, false, 0, "", false);
        list.setAdapter(adapter);
        // With no records the adapter shows the placeholder row with its suggestion heading.
        StubHost.waitUntil(() -> rowTexts().contains("热门搜索"));
        Video.Record record = new Video.Record();
        record.setTitle("Cat");
        record.setDuration(5);
        records.add(record);
        // Adding one record and notifying replaces the placeholder with a single video row.
        adapter.notifyDataSetChanged();
        StubHost.waitUntil(() -> titles().equals(Arrays.asList("Cat")));
    }

    @Test
    public void suggestionsAndHistoryShowOnceEachAndClearingEmptiesHistory() {
        submit("cat");
        StubHost.waitUntil(() -> titles().size() == 5);
        // Clearing the field brings back the placeholder row with suggestions and history.
        search.findViewById(R.id.clear_text).performClick();
        RecyclerView list = search.findViewById(R.id.recyclerView);
        StubHost.waitUntil(() -> rowTexts().contains("热门搜索"));
        list.getAdapter().notifyDataSetChanged(); // the placeholder row is bound again
        // Waiting for pending updates to drain ensures rowTexts reads the rebound row.
        StubHost.waitUntil(() -> !list.hasPendingAdapterUpdates());
        // Each label appears once, so binding the placeholder again does not add its labels a
        // second time.
        assertEquals(1, Collections.frequency(rowTexts(), "小姐姐"));
        assertEquals(1, Collections.frequency(rowTexts(), "cat"));
        search.findViewById(R.id.clearHistory).performClick();
        // Clearing history removes the kept keyword from the shown row.
        assertFalse(rowTexts().contains("cat"));
    }

    @Test
    public void flowLayoutPlacesShownLabelsInsideItsPadding() {
        ZFlowLayout flow = new ZFlowLayout(activity);
        // The width is exactly 150 with 10 of padding at each side, leaving 130: label 0 spans 10
        // to 70, the GONE label takes no space, and label 2 starts at 70 on the same line.
        flow.setPadding(10, 20, 10, 20);
        View[] labels = {new View(activity), new View(activity), new View(activity)};
        flow.addView(labels[0], new ViewGroup.MarginLayoutParams(60, 30));
        labels[1].setVisibility(View.GONE);
        flow.addView(labels[1]); // no layout params of its own
        flow.addView(labels[2], new ViewGroup.MarginLayoutParams(60, 30));
        flow.measure(View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        flow.layout(0, 0, 150, flow.getMeasuredHeight());
        // One line of 30 plus top and bottom padding of 20 each gives 70; label 2 sits at top 20.
        assertEquals(70, flow.getMeasuredHeight());
        assertEquals(70, labels[2].getLeft());
        assertEquals(20, labels[2].getTop());
    }

    private void submit(String text) {
        EditText field = search.findViewById(R.id.search_text);
        field.setText(text);
        // Fires the field's editor action as the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private ViewPager pager() {
        return feed.requireView().findViewById(R.id.viewPager);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        RecyclerView list = search.findViewById(R.id.recyclerView);
        // Only attached children are read, so off-screen rows are absent, and rows without a title
        // view such as the placeholder are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private List<String> rowTexts() {
        List<String> texts = new ArrayList<>();
        RecyclerView list = search.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), texts);
        }
        return texts;
    }

    /**
     * Depth-first over the view tree; any TextView subclass, EditText included, adds its text.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static List<String> history() {
        return SPUtilExtraKt.getMutList(RuntimeEnvironment.getApplication(), "searchHistory",
                new TypeToken<List<String>>() {}.getType());
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment f : fragments) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        return null;
    }
}
