/*
 * Opens PlayerActivity under Robolectric with StubHost serving data and waits until its list has
 * bound a first row. The test then taps that row, checks the detail texts and that the activity's
 * player became Jzvd.CURRENT_JZVD with the first video's URL. It taps collect twice, expecting the
 * stored "collection" list to gain that video and then lose it. The helpers read a TextView's text
 * and reload the stored list on each call, so every check sees the latest write.
 */
package com.callavo.video.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    @Before
    public void setUp() {
        StubHost.start();
    }

    @Test
    public void listsTheServedVideosPlaysATappedOneAndCollectToggles() {
        Context app = RuntimeEnvironment.getApplication();
        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(app, PlayerActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView_detail);
        // A bound view holder at position 0, not just an item count, is needed before the row can
        // be clicked.
        StubHost.waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        // Page 1 of channel "": the stub's first ten videos.
        assertEquals(10, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click fills the detail views at once, so these checks need no wait.
        assertEquals("Funny Cat Jumps Into a Box", text(activity, R.id.title_detail));
        assertEquals("Lily", text(activity, R.id.author_detail));
        assertEquals("1.5万次观看", text(activity, R.id.views_detail));
        CustomVideo player = activity.findViewById(R.id.player);
        assertSame(player, Jzvd.CURRENT_JZVD);
        assertEquals("http://video.service.example/media/v1001.mp4", player.jzDataSource.getCurrentUrl());

        activity.findViewById(R.id.collect).performClick();
        // Read after each click, because the list is stored and not held by the activity.
        List<Video.Record> collection = collection(app);
        assertEquals(1, collection.size());
        assertEquals("Funny Cat Jumps Into a Box", collection.get(0).getTitle());
        activity.findViewById(R.id.collect).performClick();
        assertEquals(0, collection(app).size());
    }

    private static String text(PlayerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<Video.Record> collection(Context context) {
        // The anonymous TypeToken subclass keeps the generic List<Video.Record> type at runtime so
        // the stored JSON is read back as records.
        return SPUtilExtraKt.getMutList(context, "collection", new TypeToken<List<Video.Record>>() {
        }.getType());
    }
}
