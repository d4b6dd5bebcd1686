package com.callavo.video.sdk.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.callavo.video.sdk.AuroVideoSDK;
import com.callavo.video.sdk.FeedHost;
import com.callavo.video.sdk.R;
import com.callavo.video.sdk.api.Video;
import com.callavo.video.sdk.util.SPUtilExtraKt;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.gson.reflect.TypeToken;
import com.ixmelia.video.qwq.StubHost;
import com.ixmelia.video.qwq.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.jzvd.Jzvd;

@RunWith(RobolectricTestRunner.class)
public class CustomVideoTest {
    @Before
    public void setUp() {
        StubHost.start();
    }

    @Test
    public void playingAFeedVideoRecordsItAndPreparesExoPlayerOnItsUrlThroughTheSdkCache() {
        MainActivity activity = FeedHost.start();
        FeedHost.onWifi();
        RecyclerView rows = FeedHost.rows(activity, 0);
        View row = FeedHost.row(rows, 1);
        CustomVideo player = row.findViewById(R.id.player);

        player.startButton.performClick();

        List<Video.Record> history = SPUtilExtraKt.getMutList(RuntimeEnvironment.getApplication(), "videoHistory",
                new TypeToken<List<Video.Record>>() {}.getType());
        assertEquals("http://video.service.example/media/v1002.mp4", history.get(0).getVideoUri());
        assertEquals("Office Prank Gone Wrong", history.get(0).getTitle());
        assertSame(player, Jzvd.CURRENT_JZVD);
        assertTrue(player.mediaInterface instanceof JZMediaExo);

        // Robolectric's TextureView never reports a surface; JZMediaExo prepares without one.
        player.mediaInterface.prepare();
        CacheDataSource.Factory media = (CacheDataSource.Factory) AuroVideoSDK.getInstance().dataSourceFactory;
        FeedHost.runUntil(() -> player.state == Jzvd.STATE_PLAYING);
        assertTrue(media.getCache().getKeys().contains("http://video.service.example/media/v1002.mp4"));
    }
}
