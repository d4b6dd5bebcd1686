package com.callavo.video.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import com.callavo.video.sdk.api.Video;
import com.callavo.video.sdk.util.SPUtilExtraKt;
import com.callavo.video.sdk.widget.CustomVideo;
import com.google.gson.reflect.TypeToken;
import com.ixmelia.video.qwq.StubHost;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    @Before
    public void setUp() {
        StubHost.start();
    }

    @Test
    public void listsTheServedVideosPlaysATappedOneAndCollectToggles() {
        Context app = RuntimeEnvironment.getApplication();
        PlayerActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recyclerView_detail);
        // Page 1 of channel "": the stub's first ten videos.
        assertEquals(10, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Funny Cat Jumps Into a Box", text(activity, R.id.title_detail));
        assertEquals("Lily", text(activity, R.id.author_detail));
        assertEquals("1.5万次观看", text(activity, R.id.views_detail));
        CustomVideo player = activity.findViewById(R.id.player);
        assertSame(player, Jzvd.CURRENT_JZVD);
        assertEquals("http://video.service.example/media/v1001.mp4", player.jzDataSource.getCurrentUrl());

        activity.findViewById(R.id.collect).performClick();
        List<Video.Record> collection = collection(app);
        assertEquals(1, collection.size());
        assertEquals("Funny Cat Jumps Into a Box", collection.get(0).getTitle());
        activity.findViewById(R.id.collect).performClick();
        assertEquals(0, collection(app).size());
    }

    @Test
    public void loadMoreAddsToTheShownListAlsoPastTheLastPageAndAFailedOneKeepsIt() {
        PlayerActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recyclerView_detail);
        // A record played with its page turns load-more on: page 2 of channel "" (25 videos) joins.
        Video.Record record = new Video.Record();
        record.setDuration(2);
        record.setVideoUri("http://video.service.example/media/v1001.mp4");
        activity.play(record, true, 2, "");
        StubHost.waitUntil(() -> list.getAdapter().getItemCount() == 20);
        RecyclerView.Adapter<?> shown = list.getAdapter();
        int[] inserted = {0};
        shown.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                inserted[0] += count;
            }
        });

        SmartRefreshLayout refresh = activity.findViewById(R.id.refresh);
        loadMore(refresh, () -> shown.getItemCount() == 25);
        // Page 3 was the last: the next load-more starts over at page 1.
        loadMore(refresh, () -> shown.getItemCount() == 35);
        assertSame(shown, list.getAdapter());
        assertEquals(15, inserted[0]);
        failLoadMore(refresh);
        assertSame(shown, list.getAdapter());
        assertEquals(35, shown.getItemCount());
    }

    /** The screen as started, once its list shows the first row. */
    private static PlayerActivity open() {
        Context app = RuntimeEnvironment.getApplication();
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(app, PlayerActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView_detail);
        StubHost.waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        return activity;
    }

    /** A user's load-more, waited for until the spinner has gone and the condition holds. */
    public static void loadMore(SmartRefreshLayout refresh, BooleanSupplier done) {
        assertTrue(refresh.autoLoadMore());
        FeedHost.runUntil(() -> refresh.getState() == RefreshState.None && done.getAsBoolean());
    }

    /** A load-more while the server cannot be reached. */
    public static void failLoadMore(SmartRefreshLayout refresh) {
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            loadMore(refresh, () -> true);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    private static String text(PlayerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<Video.Record> collection(Context context) {
        return SPUtilExtraKt.getMutList(context, "collection", new TypeToken<List<Video.Record>>() {
        }.getType());
    }
}
