/*
 * Robolectric tests for the small-videos tab. setUp builds MainActivity, opens the tab by clicking
 * small_btn and waits until the rv_tiktok pager has bound position 0, so every test starts with
 * the first page on screen. Tests use that page's buttons and check the results in the preference
 * lists, in the started intent, or in the page's ExoPlayer. The controller is kept so a test can
 * drive the activity through pause, stop and destroy.
 */
package com.callavo.video.sdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callavo.video.sdk.R;
import com.callavo.video.sdk.api.Video;
import com.callavo.video.sdk.util.SPUtilExtraKt;
import com.callavo.video.sdk.view.TikTokRecyclerViewAdapter;
import com.callavo.video.sdk.wallpaper.VideoWallpaper;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.reflect.TypeToken;
import com.ixmelia.video.qwq.StubHost;
import com.ixmelia.video.qwq.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The small-videos tab: the SDK's SmallVideoFragment inside the app's second tab. */
@RunWith(RobolectricTestRunner.class)
public class SmallVideoFragmentTest {
    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private RecyclerView pager;

    @Before
    public void setUp() {
        StubHost.start();
        app = RuntimeEnvironment.getApplication();
        // Downloads are allowed before the activity is built, so the download and wallpaper
        // buttons can write files.
        StubHost.allowDownloads(app);
        app.getSharedPreferences("cf", 0).edit().putBoolean("agree", true).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        activity.findViewById(com.ixmelia.video.qwq.R.id.small_btn).performClick();
        // pager is reassigned on every check, because rv_tiktok exists only once the tab has a
        // view; the wait ends when position 0 has a holder.
        StubHost.waitUntil(() -> {
            pager = activity.findViewById(R.id.rv_tiktok);
            return pager != null && pager.findViewHolderForAdapterPosition(0) != null;
        });
    }

    @Test
    public void showsTheBeautiesAndPlaysTheFirst() {
        // Six items in the feed; page 0 is record 1020.
        assertEquals(6, pager.getAdapter().getItemCount());
        assertEquals("Morning Yoga", ((TextView) page(0).findViewById(R.id.ad_des)).getText().toString());
        assertEquals("Mia", ((TextView) page(0).findViewById(R.id.ad_name)).getText().toString());
        Player player = ((PlayerView) page(0).findViewById(R.id.videoplayer)).getPlayer();
        // playWhenReady is awaited before isPlaying, so a failure shows which of the two steps
        // stalled.
        StubHost.waitUntil(player::getPlayWhenReady);
        StubHost.waitUntil(player::isPlaying);
        // Playing the first video records it at the front of "videoHistory".
        assertEquals("http://video.service.example/media/v1020.mp4", first("videoHistory").getVideoUri());
    }

    @Test
    public void likeAndCollectPersistAndDoubleTapLikes() {
        tap(page(0).findViewById(R.id.iv_like));
        tap(page(0).findViewById(R.id.iv_collection));
        assertEquals(1020L, first("videoLike").getId().longValue());
        assertEquals(1020L, first("collection").getId().longValue());
        // A second tap on like unlikes the video and removes its entry.
        tap(page(0).findViewById(R.id.iv_like));
        assertTrue(list("videoLike").isEmpty());

        View heart = page(0).findViewById(R.id.heart_view);
        // Two down/up pairs 150 ms apart on heart_view, all timed from the same base t, which
        // makes a double tap.
        long t = SystemClock.uptimeMillis();
        touch(heart, t, MotionEvent.ACTION_DOWN);
        touch(heart, t + 50, MotionEvent.ACTION_UP);
        touch(heart, t + 150, MotionEvent.ACTION_DOWN);
        touch(heart, t + 200, MotionEvent.ACTION_UP);
        // The double tap likes the video again after the unlike left the list empty: the checkbox
        // is checked and exactly one entry is stored.
        assertTrue(((CheckBox) page(0).findViewById(R.id.iv_like)).isChecked());
        assertEquals(1020L, first("videoLike").getId().longValue());
        assertEquals(1, list("videoLike").size());
    }

    @Test
    public void downloadPutsTheFileFirstInDownloads() {
        // An earlier download that carries only a URI; the new download must go in front of it and
        // keep it.
        Video.Record older = new Video.Record();
        older.setVideoUri("http://video.service.example/media/v1021.mp4");
        SPUtilExtraKt.setMutList(app, "download", new ArrayList<>(Collections.singletonList(older)));
        page(0).findViewById(R.id.iv_download).performClick();
        // The download finishes asynchronously, so the wait ends only when the list holds both
        // records.
        StubHost.waitUntil(() -> list("download").size() == 2);
        assertEquals(older.getVideoUri(), list("download").get(1).getVideoUri());
        Video.Record record = first("download");
        assertEquals("http://video.service.example/media/v1020.mp4", record.getVideoUri());
        // The local file name is the last segment of the video URI, placed in the external files
        // directory.
        assertEquals(new File(app.getExternalFilesDir(null), "v1020.mp4").getAbsolutePath(), record.getLocalUri());
        assertTrue(new File(record.getLocalUri()).length() > 0);
    }

    @Test
    public void wallpaperDownloadsKeepsThePathAndOpensTheChooser() {
        // The wallpaper button stores the downloaded file and then starts the chooser for a
        // result, so the wait is on the started activity.
        page(0).findViewById(R.id.iv_wallpaper).performClick();
        ShadowActivity shadow = shadowOf(activity);
        StubHost.waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        String path = new File(app.getExternalFilesDir(null), "v1020.mp4").getAbsolutePath();
        assertEquals(path, first("download").getLocalUri());
        assertEquals(path, first("videoWallpaper").getLocalUri());
        assertTrue(new File(path).length() > 0);

        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(10086, started.requestCode);
        Intent intent = started.intent;
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        assertEquals(new ComponentName(activity, VideoWallpaper.class),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        // The same path is also saved under "path" in the "video_wallpaper" preferences,
        // separately from the lists.
        assertEquals(path, activity.getSharedPreferences("video_wallpaper", 0).getString("path", null));
    }

    @Test
    public void aPageReboundToAnAdLeavesTheLastVideoAlone() {
        // Only the ad flag is set on this record.
        Video.Record ad = new Video.Record();
        ad.setAd(true);
        ((TikTokRecyclerViewAdapter) pager.getAdapter()).mList.set(0, ad);
        // mList is changed directly, so notifyDataSetChanged is what makes the pager rebind
        // position 0 to the ad.
        pager.getAdapter().notifyDataSetChanged();
        // isLayoutRequested is checked as well, so the wait ends after the rebind's layout pass
        // and not on the old holder.
        StubHost.waitUntil(() -> pager.findViewHolderForAdapterPosition(0) != null && !pager.isLayoutRequested());
        tap(page(0).findViewById(R.id.iv_like));
        // A like on an ad page stores nothing, and its PlayerView is given no player.
        assertTrue(list("videoLike").isEmpty());
        assertNull(((PlayerView) page(0).findViewById(R.id.videoplayer)).getPlayer());
    }

    @Test
    public void closingTheAppReleasesThePagesPlayers() {
        Player player = ((PlayerView) page(0).findViewById(R.id.videoplayer)).getPlayer();
        // Takes the activity to the end of its life; the player taken earlier must then be idle.
        controller.pause().stop().destroy();
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
    }

    private View page(int position) {
        // Throws if the position has no holder; setUp guarantees one only for position 0.
        return pager.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A user's tap: the checkbox listeners store only pressed changes. */
    private static void tap(View button) {
        button.setPressed(true);
        button.performClick();
        button.setPressed(false);
    }

    private static void touch(View view, long time, int action) {
        // The down time and event time are both time, at point (10, 10) with no meta state;
        // recycle returns the event after dispatch.
        MotionEvent event = MotionEvent.obtain(time, time, action, 10f, 10f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private List<Video.Record> list(String key) {
        return SPUtilExtraKt.getMutList(app, key, new TypeToken<List<Video.Record>>() {}.getType());
    }

    private Video.Record first(String key) {
        List<Video.Record> records = list(key);
        // The message names the key, so a failure says which list was empty.
        assertFalse(key + " is empty", records.isEmpty());
        return records.get(0);
    }
}
