/*
 * Drives the home feed's row adapter through a full MainActivity built by FeedHost, with StubHost
 * started before each test. One test expands a tapped row with a nested list of more videos,
 * toggles collect and collapses the row with back. Another pages that nested list through a failed
 * and a good load-more and re-expands it. The last checks that back first leaves a fullscreen
 * player and only then finishes the activity. onWifi runs before any play so a tap starts at once.
 */
package com.callavo.video.sdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callavo.video.sdk.FeedHost;
import com.callavo.video.sdk.R;
import com.callavo.video.sdk.api.Video;
import com.callavo.video.sdk.util.SPUtilExtraKt;
import com.callavo.video.sdk.widget.CustomVideo;
import com.google.gson.reflect.TypeToken;
import com.ixmelia.video.qwq.StubHost;
import com.ixmelia.video.qwq.activity.MainActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Type;
import java.util.List;

import cn.jzvd.Jzvd;

@RunWith(RobolectricTestRunner.class)
public class FeedVideoAdapterTest {
    /**
     * Built once and shared by every list() read.
     */
    private static final Type RECORDS = new TypeToken<List<Video.Record>>() {}.getType();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StubHost.start();
    }

    /**
     * Reads the stored list anew each time, so a check after a click sees that click's write.
     */
    private List<Video.Record> list(String key) {
        return SPUtilExtraKt.getMutList(context, key, RECORDS);
    }

    @Test
    public void tappedRowPlaysExpandsWithMoreVideosCollectsAndBackCollapsesIt() {
        MainActivity activity = FeedHost.start();
        FeedHost.onWifi();
        RecyclerView rows = FeedHost.rows(activity, 0);
        View row = FeedHost.row(rows, 0);
        CustomVideo player = row.findViewById(R.id.player);
        View header = activity.findViewById(R.id.header);

        player.startButton.performClick();
        RecyclerView more = row.findViewById(R.id.recyclerView_detail1);
        // The nested list fills asynchronously; runUntil advances the looper clock so delayed
        // posts and animations run.
        FeedHost.runUntil(() -> FeedHost.count(more) > 0);
        assertNotEquals(Jzvd.STATE_NORMAL, player.state);
        assertEquals(View.GONE, header.getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.detail).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.bottom_bar).getVisibility());
        assertEquals("Funny Cat Jumps Into a Box", ((TextView) row.findViewById(R.id.title_detail)).getText().toString());
        assertEquals(10, FeedHost.count(more));
        // One page of ten of the stub's twelve has been served, so the saved next page is 2.
        assertEquals(2, context.getSharedPreferences("aurovideo", 0).getInt("feedvideo_page", 0));

        // The first tap stores the row's video and toasts; the second tap removes it again.
        row.findViewById(R.id.collect).performClick();
        assertEquals("http://video.service.example/media/v1001.mp4", list("collection").get(0).getVideoUri());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        row.findViewById(R.id.collect).performClick();
        assertTrue(list("collection").isEmpty());

        // Back collapses the row and is used up by it: the app stays open.
        activity.onBackPressed();
        // The header reappearing marks the end of the collapse; isFinishing false shows the back
        // press was consumed by the row.
        FeedHost.runUntil(() -> header.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row.findViewById(R.id.detail).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.bottom_bar).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void moreVideosAppendTheirLastPageAndTheNextExpansionStartsOver() {
        MainActivity activity = FeedHost.start();
        FeedHost.onWifi();
        View row = FeedHost.row(FeedHost.rows(activity, 0), 0);
        View header = activity.findViewById(R.id.header);
        RecyclerView more = row.findViewById(R.id.recyclerView_detail1);
        // A tap on the row itself also expands it, without the start button.
        row.performClick();
        FeedHost.runUntil(() -> FeedHost.count(more) == 10);

        // A failed try keeps the ten and ends its spinner; the next gives the last two of twelve.
        SmartRefreshLayout refresh = row.findViewById(R.id.refresh);
        // With the proxy port set to 1 the request cannot connect; the count stays at ten.
        FeedHost.failLoadMore(refresh);
        assertEquals(10, FeedHost.count(more));
        // Registered after the failure so only the good load is recorded: one "inserted 10+2"
        // means rows 10 and 11 were announced and the first ten were not redrawn.
        List<String> notices = FeedHost.notices(more.getAdapter());
        FeedHost.loadMore(refresh, () -> FeedHost.count(more) == 12);
        assertEquals(List.of("inserted 10+2"), notices);

        activity.onBackPressed();
        FeedHost.runUntil(() -> header.getVisibility() == View.VISIBLE);
        // After collapsing, a new expansion shows ten again, not the twelve from before.
        row.performClick();
        FeedHost.runUntil(() -> FeedHost.count(more) == 10);
    }

    @Test
    public void backFirstLeavesAFullscreenPlayerAndThenClosesTheApp() {
        MainActivity activity = FeedHost.start();
        FeedHost.onWifi();
        RecyclerView rows = FeedHost.rows(activity, 0);
        // A player elsewhere (the Mine tab's, say) left fullscreen while no feed row is expanded.
        CustomVideo player = new CustomVideo(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(player);
        player.setUp(((FeedVideoAdapter) rows.getAdapter()).getD().get(1));
        player.startVideo();
        player.gotoFullscreen();

        // The first back only leaves fullscreen; the second, with nothing else open, finishes the
        // activity.
        activity.onBackPressed();
        assertFalse(player.isFullscreen());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
