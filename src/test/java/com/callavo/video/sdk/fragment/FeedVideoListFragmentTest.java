package com.callavo.video.sdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.callavo.video.sdk.FeedHost;
import com.callavo.video.sdk.R;
import com.callavo.video.sdk.adapter.FeedVideoAdapter;
import com.google.android.material.tabs.TabLayout;
import com.ixmelia.video.qwq.StubHost;
import com.ixmelia.video.qwq.activity.MainActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedVideoListFragmentTest {
    @Before
    public void setUp() {
        StubHost.start();
    }

    @Test
    public void eachTabHasItsChannelPageAndTabsFollowThePager() {
        MainActivity activity = FeedHost.start();
        FeedVideoListFragment list = FeedHost.list(activity);
        TabLayout tabs = list.requireView().findViewById(R.id.tabLayout);
        ViewPager pager = list.requireView().findViewById(R.id.viewPager);
        // One channel page per tab.
        assertEquals(4, list.getFragments().size());
        assertEquals(4, pager.getAdapter().getCount());

        // Selecting tab 旅行 (channel 4) shows its page with that channel's four videos.
        tabs.getTabAt(2).select();
        // Lets the tab selection reach the pager.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        RecyclerView travel = FeedHost.rows(activity, 2);
        assertEquals(4, FeedHost.count(travel));
        assertEquals("Mark", ((FeedVideoAdapter) travel.getAdapter()).getD().get(0).getAuthor());

        // Paging the other way selects the matching tab.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    @Test
    public void aPageLeftBeforeItsAnswerArrivesLoadsWhenItComesBack() {
        MainActivity activity = FeedHost.start();
        FeedHost.rows(activity, 0);
        ViewPager pager = FeedHost.list(activity).requireView().findViewById(R.id.viewPager);
        // Pages 2 and 3 ask for their videos, and their views are gone before the answers arrive.
        pager.setCurrentItem(3, false);
        pager.setCurrentItem(0, false);
        FeedHost.rows(activity, 0);
        // Coming back must ask again, since the earlier answer found no view; four rows are
        // expected.
        pager.setCurrentItem(3, false);
        assertEquals(4, FeedHost.count(FeedHost.rows(activity, 3)));
    }

    /** A finger dragged over the view by dy pixels (negative: up). */
    private static void drag(View view, float dy) {
        // Ten moves 16 ms apart, each a tenth further, then up at 200 ms: for dy = -500, y - 50, y
        // - 100, … y - 500.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void loadMoreAppendsTheNextPageUntilSustainIsFalse() {
        MainActivity activity = FeedHost.start();
        RecyclerView rows = FeedHost.rows(activity, 0);
        SmartRefreshLayout refresh = (SmartRefreshLayout) rows.getParent();
        assertEquals(10, FeedHost.count(rows));
        // With page 1 loaded, channel 2's saved next page is 2.
        assertEquals(2, savedPage());

        // Dragging up at the end of the list loads page 2: the last two of channel 2's twelve.
        rows.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        // A failed try first ends its spinner and leaves page 2 to be asked for again.
        FeedHost.failLoadMore(refresh);
        assertEquals(10, FeedHost.count(rows));
        List<String> notices = FeedHost.notices(rows.getAdapter());
        // An upward drag of the layout's full height triggers load-more.
        drag(refresh, -refresh.getHeight());
        FeedHost.runUntil(() -> FeedHost.count(rows) == 12);
        assertEquals(List.of("inserted 10+2"), notices);
        assertEquals("Noodles Pulled by Hand", ((FeedVideoAdapter) rows.getAdapter()).getD().get(11).getTitle());
        // After the last page, the saved page goes back to 1.
        assertEquals(1, savedPage());

        // Page 2 said sustain false: another drag asks for nothing more.
        rows.scrollToPosition(11);
        shadowOf(Looper.getMainLooper()).idle();
        drag(refresh, -refresh.getHeight());
        // 500 ms of wall time while the looper clock runs, long enough for a wrong load to show
        // up.
        long end = System.currentTimeMillis() + 500;
        FeedHost.runUntil(() -> System.currentTimeMillis() > end);
        assertEquals(12, FeedHost.count(rows));
        assertEquals(1, savedPage());
    }

    @Test
    public void pullToRefreshReloadsFromTheSavedNextPage() {
        MainActivity activity = FeedHost.start();
        RecyclerView rows = FeedHost.rows(activity, 0);
        SmartRefreshLayout refresh = (SmartRefreshLayout) rows.getParent();
        assertEquals(2, savedPage());

        List<String> notices = FeedHost.notices(rows.getAdapter());
        // A downward drag of the full height starts a refresh.
        drag(refresh, refresh.getHeight());
        // Page 2 of channel 2 holds just the last two of its twelve.
        FeedHost.runUntil(() -> FeedHost.count(rows) == 2);
        // The rows shown were cleared as the refresh started, and the list was told.
        assertEquals(List.of("all changed"), notices);
        assertEquals("搞笑合集 Best Bloopers", ((FeedVideoAdapter) rows.getAdapter()).getD().get(0).getTitle());
        // That was the last page: the next refresh starts over at page 1.
        assertEquals(1, savedPage());
        drag(refresh, refresh.getHeight());
        FeedHost.runUntil(() -> FeedHost.count(rows) == 10);
        assertEquals("Funny Cat Jumps Into a Box", ((FeedVideoAdapter) rows.getAdapter()).getD().get(0).getTitle());
        // After page 1 again, the saved next page is 2.
        assertEquals(2, savedPage());
    }

    private static int savedPage() {
        // Channel 2's saved next page; 0 when nothing is stored.
        return RuntimeEnvironment.getApplication().getSharedPreferences("aurovideo", 0).getInt("page_channel_2", 0);
    }
}
