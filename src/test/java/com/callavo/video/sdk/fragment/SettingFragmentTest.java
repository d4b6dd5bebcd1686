/*
 * Robolectric tests that drive the Mine tab the way a user does. Each test seeds record lists into
 * preferences under a key, builds MainActivity and opens the tab through openMine. It then clicks
 * views on SettingFragment's pager pages and reads the lists back with stored to check what was
 * persisted. Pages are reached by index into getFragments(): 0 is the home strip, 1 to 4 are the
 * history, collection, download and wallpaper lists, and 5 and 6 are the players for normal and
 * small records. Every UI step is followed by a StubHost.waitUntil, because rows and page switches
 * appear only after queued work runs.
 */
package com.callavo.video.sdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.callavo.video.sdk.FeedHost;
import com.callavo.video.sdk.R;
import com.callavo.video.sdk.api.Video;
import com.callavo.video.sdk.util.SPUtilExtraKt;
import com.callavo.video.sdk.widget.AutoHeightViewPager;
import com.google.gson.reflect.TypeToken;
import com.ixmelia.video.qwq.StubHost;
import com.ixmelia.video.qwq.activity.MainActivity;
import com.ixmelia.video.qwq.fragment.MineFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import cn.jzvd.Jzvd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Mine tab: SettingFragment's home strip, its list pages and its player pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    /**
     * Application context used for preferences and for the external files directory; set again in
     * setUp for each test.
     */
    private Context context;
    /**
     * Filled only by the no-argument openMine.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        // Runs before each test, so StubHost is started before the test seeds data or builds an
        // activity.
        StubHost.start();
        context = RuntimeEnvironment.getApplication();
        // The flag is written with commit rather than apply, so the write has finished before the
        // test builds its activity.
        context.getSharedPreferences("cf", 0).edit().putBoolean("agree", true).commit();
    }

    @Test
    public void homeStripShowsTheWatchedVideos() {
        // Two normal (not small) records; the strip must show them in stored order, with record
        // 1001 at index 0.
        seed("videoHistory", record(1001, "Funny Cat Jumps Into a Box", false),
                record(1002, "Office Prank Gone Wrong", false));
        SettingFragment setting = openMine();

        RecyclerView strip = page(setting, 0).findViewById(R.id.history_recycler);
        // Rows are bound only after layout, so the child count is polled instead of read right
        // after opening.
        StubHost.waitUntil(() -> strip.getChildCount() == 2);
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals("Funny Cat Jumps Into a Box", titleOf(strip.getChildAt(0)));
        assertEquals("Office Prank Gone Wrong", titleOf(strip.getChildAt(1)));
    }

    @Test
    public void historyPageDeletesAllSelectedAndPersists() {
        // One normal and one small record, so selectAll has to tick rows of both kinds.
        seed("videoHistory", record(1001, "Funny Cat Jumps Into a Box", false),
                record(1021, "Cat Ears Dance", true));
        SettingFragment setting = openMine();

        // The history entry must switch the pager to page 1, which is checked before that page's
        // view is used.
        click(page(setting, 0), R.id.history);
        assertEquals(1, pager(setting).getCurrentItem());
        View history = page(setting, 1);
        RecyclerView list = history.findViewById(R.id.recyclerView);
        StubHost.waitUntil(() -> list.getChildCount() == 2);
        // Edit mode shows the bottom bar that holds selectAll and clearHistory.
        click(history, R.id.edit);
        assertEquals(View.VISIBLE, history.findViewById(R.id.bottom_bar).getVisibility());
        click(history, R.id.selectAll);
        click(history, R.id.clearHistory);

        // Only the empty placeholder row is left.
        StubHost.waitUntil(() -> list.getChildCount() == 1);
        // The placeholder row has no title view, so findViewById returns null; any leftover record
        // row would have one.
        assertNull(list.getChildAt(0).findViewById(R.id.title));
        // The deletion must also be written back to preferences, not only dropped from the list on
        // screen.
        assertTrue(stored("videoHistory").isEmpty());
    }

    @Test
    public void downloadPageDeleteRemovesTheFile() throws IOException {
        // Real files with content, so deletion can be checked with exists().
        File first = file("v1001.mp4");
        File second = file("v1002.mp4");
        Video.Record one = record(1001, "Funny Cat Jumps Into a Box", false);
        one.setLocalUri(first.getAbsolutePath());
        Video.Record two = record(1002, "Office Prank Gone Wrong", false);
        two.setLocalUri(second.getAbsolutePath());
        // Each record points at its own file through localUri; only the ticked record's file
        // should be removed.
        seed("download", one, two);
        SettingFragment setting = openMine();

        click(page(setting, 0), R.id.download);
        // The download entry lands on page 3.
        View download = page(setting, 3);
        RecyclerView list = download.findViewById(R.id.recyclerView);
        StubHost.waitUntil(() -> list.getChildCount() == 2);
        click(download, R.id.edit);
        // Ticks only the first row, which holds record 1001 and therefore file v1001.mp4.
        click(list.getChildAt(0), R.id.check);
        click(download, R.id.clearHistory);

        assertFalse(first.exists());
        assertTrue(second.exists());
        List<Video.Record> left = stored("download");
        assertEquals(1, left.size());
        // The kept entry is identified by videoUri: it must be record 1002's, the unticked one.
        assertEquals(two.getVideoUri(), left.get(0).getVideoUri());
    }

    @Test
    @Config(qualifiers = "h1000dp") // tall enough to show more than one row below the player
    public void tapPlaysOnThePlayerPagesAndBackReturnsToTheList() {
        // Record 1001 is normal and 1021 is small, so the two taps below open different player
        // pages.
        seed("collection", record(1001, "Funny Cat Jumps Into a Box", false),
                record(1021, "Cat Ears Dance", true));
        SettingFragment setting = openMine();
        AutoHeightViewPager pager = pager(setting);

        click(page(setting, 0), R.id.collection);
        RecyclerView list = page(setting, 2).findViewById(R.id.recyclerView);
        StubHost.waitUntil(() -> list.getChildCount() == 2);

        // A normal record opens page 5, the full player.
        list.getChildAt(0).performClick();
        StubHost.waitUntil(() -> pager.getCurrentItem() == 5);
        View player = page(setting, 5);
        assertEquals("Funny Cat Jumps Into a Box", ((TextView) player.findViewById(R.id.title_detail)).getText().toString());
        // Below it: the first page of channel "" (all videos), asked for as page 0; a tap plays one.
        RecyclerView more = player.findViewById(R.id.recyclerView_detail);
        // The wait needs the adapter set, the stub's first page of ten loaded, and more than one
        // row laid out, since child 1 is clicked next.
        StubHost.waitUntil(() -> more.getAdapter() != null && more.getAdapter().getItemCount() == 10 && more.getChildCount() > 1);
        // Tapping a row below the player plays it in place: both the title and the current Jzvd
        // source switch to video 1002.
        more.getChildAt(1).performClick();
        assertEquals("Office Prank Gone Wrong", ((TextView) player.findViewById(R.id.title_detail)).getText().toString());
        assertEquals("http://video.service.example/media/v1002.mp4", Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl());
        // player_back returns to the list page the player was opened from, page 2 here, not to
        // home.
        click(player, R.id.player_back);
        assertEquals(2, pager.getCurrentItem());

        // The small record opens page 6, where the title is shown in ad_des.
        list.getChildAt(1).performClick();
        StubHost.waitUntil(() -> pager.getCurrentItem() == 6);
        View small = page(setting, 6);
        assertEquals("Cat Ears Dance", ((TextView) small.findViewById(R.id.ad_des)).getText().toString());
        click(small, R.id.player_back);
        assertEquals(2, pager.getCurrentItem());
        // On a list page back goes home; only home lets the press through.
        assertFalse(setting.canBackPressed());
        // The first canBackPressed call moved the pager, so the second call sees home.
        assertEquals(0, pager.getCurrentItem());
        assertTrue(setting.canBackPressed());
    }

    /**
     * KEYS[i] is the preference key of list page i + 1 and ENTRIES[i] is the home-strip button
     * that opens it, so the two arrays must stay in the same order.
     */
    private static final String[] KEYS = {"videoHistory", "collection", "download", "videoWallpaper"};
    private static final int[] ENTRIES = {R.id.history, R.id.collection, R.id.download, R.id.wallpaper};

    @Test
    public void untickedRowKeepsNoTickAfterTheSelectedAreDeleted() throws IOException {
        // Every list gets the same two file-backed records, so the download page's delete has
        // files to remove; file() rewrites the same two names on each pass.
        for (String key : KEYS) {
            Video.Record one = record(1001, "Funny Cat Jumps Into a Box", false);
            one.setLocalUri(file("v1001.mp4").getAbsolutePath());
            Video.Record two = record(1002, "Office Prank Gone Wrong", false);
            two.setLocalUri(file("v1002.mp4").getAbsolutePath());
            seed(key, one, two);
        }
        SettingFragment setting = openMine();
        // i is the page index, and i - 1 indexes KEYS and ENTRIES: for example, i = 3 clicks
        // R.id.download, uses page 3 and checks "download".
        for (int i = 1; i <= 4; i++) {
            click(page(setting, 0), ENTRIES[i - 1]);
            View view = page(setting, i);
            RecyclerView list = view.findViewById(R.id.recyclerView);
            StubHost.waitUntil(() -> list.getChildCount() == 2);
            click(view, R.id.edit);
            // Tick every row, then untick row 0, so only record 1002 is deleted and record 1001 is
            // kept.
            click(view, R.id.selectAll);
            click(list.getChildAt(0), R.id.check);
            click(view, R.id.clearHistory);

            // The kept row was unticked, so it is stored (and drawn on the next edit) unticked.
            List<Video.Record> left = stored(KEYS[i - 1]);
            assertEquals(1, left.size());
            assertEquals("Funny Cat Jumps Into a Box", left.get(0).getTitle());
            // The key is the failure message, naming the page whose kept record still carried the
            // tick.
            assertFalse(KEYS[i - 1], left.get(0).isSelected());
            // The return value is ignored; the call sends the pager back home before the next
            // entry is clicked.
            setting.canBackPressed();
        }
    }

    @Test
    public void playerPageLoadsMoreIntoTheShownListAndAFailedLoadKeepsIt() {
        // A single normal record, so the only row opens page 5.
        seed("collection", record(1001, "Funny Cat Jumps Into a Box", false));
        SettingFragment setting = openMine();
        click(page(setting, 0), R.id.collection);
        RecyclerView list = page(setting, 2).findViewById(R.id.recyclerView);
        StubHost.waitUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        RecyclerView more = page(setting, 5).findViewById(R.id.recyclerView_detail);
        StubHost.waitUntil(() -> more.getAdapter() != null && more.getAdapter().getItemCount() == 10);
        // Kept so later loads can be shown to add to this same adapter instead of replacing it.
        RecyclerView.Adapter<?> shown = more.getAdapter();
        SmartRefreshLayout refresh = page(setting, 5).findViewById(R.id.refresh);

        // loadMore must append the next page of ten to the shown adapter, taking it from 10 items
        // to 20.
        FeedHost.loadMore(refresh, () -> shown.getItemCount() == 20);
        assertSame(shown, more.getAdapter());
        // A failed load must leave both the adapter and its 20 items in place.
        FeedHost.failLoadMore(refresh);
        assertSame(shown, more.getAdapter());
        assertEquals(20, shown.getItemCount());
        // The failed page is asked for again: page 2 of the 25 videos, not page 3's five.
        FeedHost.loadMore(refresh, () -> shown.getItemCount() == 30);
    }

    /**
     * Builds and fully sets up a fresh MainActivity, keeps it in the field, and opens the Mine tab
     * in it.
     */
    private SettingFragment openMine() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return openMine(activity);
    }

    /** Opens the Mine tab as a user does, once all seven pages have their views. */
    static SettingFragment openMine(MainActivity activity) {
        // Package-visible and static so SmallVideoPlayerFragmentTest can reuse it with its own
        // controller's activity.
        activity.findViewById(com.ixmelia.video.qwq.R.id.news_btn).performClick();
        // Each check guards the next, because the MineFragment, its SettingFragment and their
        // views appear only after fragment transactions run.
        StubHost.waitUntil(() -> mine(activity) != null && mine(activity).getFragment() != null
                && mine(activity).getFragment().getView() != null
                && mine(activity).getFragment().getFragments().get(6).getView() != null);
        return mine(activity).getFragment();
    }

    /**
     * Returns the first MineFragment among the activity's fragments, or null while none has been
     * added; openMine's wait relies on that null.
     */
    private static MineFragment mine(MainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return (MineFragment) f;
            }
        }
        return null;
    }

    private static AutoHeightViewPager pager(SettingFragment setting) {
        // requireView throws if SettingFragment has no view, so this is used only after openMine.
        return setting.requireView().findViewById(R.id.viewPager);
    }

    private static View page(SettingFragment setting, int index) {
        // requireView throws for a page whose view has not been created yet, which is why openMine
        // waits for page 6.
        return setting.getFragments().get(index).requireView();
    }

    private static void click(View parent, int id) {
        // Throws NullPointerException if id is not found inside parent.
        parent.findViewById(id).performClick();
        // An always-true condition, used as a settle step after every click.
        StubHost.waitUntil(() -> true);
    }

    private static String titleOf(View item) {
        return ((TextView) item.findViewById(R.id.title)).getText().toString();
    }

    private File file(String name) throws IOException {
        // Placed in the app's external files directory, where the download tests also expect
        // v<id>.mp4 files.
        File file = new File(context.getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Three bytes, so the file exists and is not empty.
            out.write(new byte[]{1, 2, 3});
        }
        return file;
    }

    private static Video.Record record(int id, String title, boolean small) {
        Video.Record r = new Video.Record();
        // The id also names the video: id 1002 gives ".../media/v1002.mp4", the URL checked on the
        // player page.
        r.setId((long) id);
        r.setTitle(title);
        r.setAuthor("Mia");
        r.setDuration(2);
        r.setViews(1000);
        // The small flag picks which player page a tap opens: false goes to page 5, true to page
        // 6.
        r.setSmall(small);
        r.setVideoUri("http://video.service.example/media/v" + id + ".mp4");
        r.setCoverUri("http://video.service.example/media/c1.png");
        r.setAuthorHeadUri("http://video.service.example/media/h1.png");
        return r;
    }

    private void seed(String key, Video.Record... records) {
        // Copies into an ArrayList, a resizable list rather than the fixed-size view that
        // Arrays.asList returns.
        SPUtilExtraKt.setMutList(context, key, new ArrayList<>(Arrays.asList(records)));
    }

    private List<Video.Record> stored(String key) {
        // The anonymous TypeToken subclass keeps the element type, so Gson can read the entries
        // back as Video.Record objects.
        return SPUtilExtraKt.getMutList(context, key, new TypeToken<List<Video.Record>>() {}.getType());
    }
}
