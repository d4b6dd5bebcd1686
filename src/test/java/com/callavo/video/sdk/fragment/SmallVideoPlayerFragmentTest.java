/*
 * Robolectric tests for page 6 of the Mine tab's pager. openSmallPlayer seeds one small record
 * under "videoWallpaper", builds MainActivity, opens Mine with SettingFragmentTest.openMine, then
 * goes to the wallpaper list and taps the record so it plays on page 6. The tests use that page's
 * like, collect, download and wallpaper buttons and check the preference lists, the started
 * chooser intent and the ExoPlayer states. openSmallPlayer fills the controller and setting
 * fields, so it must run before tapTheWallpaper or the lifecycle calls use them.
 */
package com.callavo.video.sdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.callavo.video.sdk.R;
import com.callavo.video.sdk.api.Video;
import com.callavo.video.sdk.util.SPUtilExtraKt;
import com.callavo.video.sdk.wallpaper.VideoWallpaper;
import com.callavo.video.sdk.widget.AutoHeightViewPager;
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
import java.util.List;

/** The Mine tab's small player (page 6): its buttons work as in the small-videos tab. */
@RunWith(RobolectricTestRunner.class)
public class SmallVideoPlayerFragmentTest {
    /**
     * With id 1021, the download is saved as v1021.mp4.
     */
    private static final String URI = "http://video.service.example/media/v1021.mp4";
    private Context context;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private SettingFragment setting;

    @Before
    public void setUp() {
        StubHost.start();
        context = RuntimeEnvironment.getApplication();
        // Committed synchronously, before openSmallPlayer builds the activity.
        context.getSharedPreferences("cf", 0).edit().putBoolean("agree", true).commit();
    }

    @Test
    public void playsTheChosenRecordAndLikeAndCollectPersist() {
        View small = openSmallPlayer();
        Player player = ((PlayerView) small.findViewById(R.id.videoplayer)).getPlayer();
        // The player's current media item must be the chosen record's URI, and playback must start
        // without a further tap.
        assertEquals(URI, player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertTrue(player.getPlayWhenReady());

        tap(small.findViewById(R.id.iv_like));
        tap(small.findViewById(R.id.iv_collection));
        assertEquals(URI, first("videoLike").getVideoUri());
        assertEquals(URI, first("collection").getVideoUri());
    }

    @Test
    public void downloadAndWallpaperStoreTheFileAndOpenTheChooser() {
        // Allowed before openSmallPlayer builds the activity; only this test needs downloads.
        StubHost.allowDownloads(context);
        View small = openSmallPlayer();

        String path = new File(context.getExternalFilesDir(null), "v1021.mp4").getAbsolutePath();
        small.findViewById(R.id.iv_download).performClick();
        // The download finishes asynchronously; the first stored entry appears when it is done.
        StubHost.waitUntil(() -> !list("download").isEmpty());
        assertEquals(path, first("download").getLocalUri());
        assertTrue(new File(path).length() > 0);

        // Wallpaper on a record that is already downloaded stores it under "videoWallpaper" and
        // starts the live-wallpaper chooser.
        small.findViewById(R.id.iv_wallpaper).performClick();
        ShadowActivity shadow = shadowOf(activity);
        StubHost.waitUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        // The seeded entry and the earlier download are replaced, not repeated.
        assertEquals(1, list("download").size());
        assertEquals(1, list("videoWallpaper").size());
        assertEquals(path, first("videoWallpaper").getLocalUri());
        assertTrue(new File(path).length() > 0);
        Intent intent = shadow.getNextStartedActivityForResult().intent;
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        assertEquals(new ComponentName(activity, VideoWallpaper.class),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertEquals(path, context.getSharedPreferences("video_wallpaper", 0).getString("path", null));
    }

    @Test
    public void playingAgainReleasesTheLastPlayerAndClosingReleasesTheOneShown() {
        View small = openSmallPlayer();
        Player first = ((PlayerView) small.findViewById(R.id.videoplayer)).getPlayer();
        // Back to the wallpaper list, then the same record is tapped again so it plays on page 6 a
        // second time.
        small.findViewById(R.id.player_back).performClick();
        tapTheWallpaper();
        Player second = ((PlayerView) small.findViewById(R.id.videoplayer)).getPlayer();
        // Playing again must create a new player and leave the old one idle.
        assertNotSame(first, second);
        assertEquals(Player.STATE_IDLE, first.getPlaybackState());

        // Closing the activity must also release the player that is on screen.
        controller.pause().stop().destroy();
        assertEquals(Player.STATE_IDLE, second.getPlaybackState());
    }

    /** Mine > wallpaper, then a tap on the seeded small record plays it on page 6. */
    private View openSmallPlayer() {
        Video.Record seeded = new Video.Record();
        // small is true, so a tap on this record opens page 6 rather than page 5.
        seeded.setId(1021L);
        seeded.setTitle("Cat Ears Dance");
        seeded.setAuthor("Mia");
        seeded.setDuration(2);
        seeded.setSmall(true);
        seeded.setVideoUri(URI);
        List<Video.Record> wallpapers = new ArrayList<>();
        wallpapers.add(seeded);
        // Stored before the activity is built, so the wallpaper page finds the record when it
        // loads.
        SPUtilExtraKt.setMutList(context, "videoWallpaper", wallpapers);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        setting = SettingFragmentTest.openMine(activity);
        // Page 0's wallpaper entry moves the pager to page 4.
        setting.getFragments().get(0).requireView().findViewById(R.id.wallpaper).performClick();
        return tapTheWallpaper();
    }

    /** The wallpaper page's one record, tapped: it plays on page 6. */
    private View tapTheWallpaper() {
        // Page 4 is the wallpaper list; waiting for its one row covers both the first visit and
        // the return after player_back.
        RecyclerView list = setting.getFragments().get(4).requireView().findViewById(R.id.recyclerView);
        StubHost.waitUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        AutoHeightViewPager pager = setting.requireView().findViewById(R.id.viewPager);
        // The tap must switch the pager to page 6 before that page's view is returned.
        StubHost.waitUntil(() -> pager.getCurrentItem() == 6);
        return setting.getFragments().get(6).requireView();
    }

    /** A user's tap: the checkbox listeners store only pressed changes. */
    private static void tap(View button) {
        button.setPressed(true);
        button.performClick();
        button.setPressed(false);
    }

    private List<Video.Record> list(String key) {
        return SPUtilExtraKt.getMutList(context, key, new TypeToken<List<Video.Record>>() {}.getType());
    }

    private Video.Record first(String key) {
        List<Video.Record> records = list(key);
        // The message names the key, so a failure says which list was empty.
        assertFalse(key + " is empty", records.isEmpty());
        return records.get(0);
    }
}
