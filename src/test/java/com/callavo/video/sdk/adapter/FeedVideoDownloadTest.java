/*
 * Checks the feed's download button end to end. Downloads are allowed through StubHost before the
 * activity starts, and the second feed row's download is tapped. The test waits until the stored
 * "download" list has an entry, then checks that its first record keeps the served URL and a local
 * file named after it. It also checks that the file's length equals the stub's media file and that
 * the latest toast ends with the file's absolute path.
 */
package com.callavo.video.sdk.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.callavo.video.sdk.FeedHost;
import com.callavo.video.sdk.R;
import com.callavo.video.sdk.api.Video;
import com.callavo.video.sdk.util.SPUtilExtraKt;
import com.google.gson.reflect.TypeToken;
import com.ixmelia.video.qwq.StubHost;
import com.ixmelia.video.qwq.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedVideoDownloadTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StubHost.start();
    }

    private List<Video.Record> downloads() {
        return SPUtilExtraKt.getMutList(context, "download", new TypeToken<List<Video.Record>>() {}.getType());
    }

    @Test
    public void downloadButtonSavesTheVideoAndListsItFirstInDownloads() {
        StubHost.allowDownloads(context);
        MainActivity activity = FeedHost.start();
        RecyclerView rows = FeedHost.rows(activity, 0);
        View row = FeedHost.row(rows, 1);

        row.findViewById(R.id.download).performClick();
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        // The download runs after the click returns, so the test polls the stored list.
        StubHost.waitUntil(() -> !downloads().isEmpty());

        Video.Record saved = downloads().get(0);
        assertEquals("http://video.service.example/media/v1002.mp4", saved.getVideoUri());
        File file = new File(saved.getLocalUri());
        assertEquals("v1002.mp4", file.getName());
        // Equal byte lengths show the whole stub file was written, not part of it.
        assertEquals(new File("stubs/data/media/v1002.mp4").length(), file.length());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(file.getAbsolutePath()));
    }
}
