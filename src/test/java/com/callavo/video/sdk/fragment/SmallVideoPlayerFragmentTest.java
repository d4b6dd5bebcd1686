package com.callavo.video.sdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.callavo.video.sdk.R;
import com.callavo.video.sdk.api.Video;
import com.callavo.video.sdk.util.SPUtilExtraKt;
import com.callavo.video.sdk.widget.AutoHeightViewPager;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.reflect.TypeToken;
import com.ixmelia.video.qwq.StubHost;
import com.ixmelia.video.qwq.activity.MainActivity;
import com.ixmelia.video.qwq.fragment.MineFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The Mine tab's small player (page 6): its buttons work as in the small-videos tab. */
@RunWith(RobolectricTestRunner.class)
public class SmallVideoPlayerFragmentTest {
    private static final String URI = "http://video.service.example/media/v1021.mp4";
    private Context context;
    private MainActivity activity;

    @Before
    public void setUp() {
        StubHost.start();
        context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("cf", 0).edit().putBoolean("agree", true).commit();
    }

    @Test
    public void playsTheChosenRecordAndLikeAndCollectPersist() {
        View small = openSmallPlayer();
        Player player = ((PlayerView) small.findViewById(R.id.videoplayer)).getPlayer();
        assertEquals(URI, player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertTrue(player.getPlayWhenReady());

        tap(small.findViewById(R.id.iv_like));
        tap(small.findViewById(R.id.iv_collection));
        assertEquals(URI, first("videoLike").getVideoUri());
        assertEquals(URI, first("collection").getVideoUri());
    }

    /** Mine > wallpaper, then a tap on the seeded small record plays it on page 6. */
    private View openSmallPlayer() {
        Video.Record seeded = new Video.Record();
        seeded.setId(1021L);
        seeded.setTitle("Cat Ears Dance");
        seeded.setAuthor("Mia");
        seeded.setDuration(2);
        seeded.setSmall(true);
        seeded.setVideoUri(URI);
        List<Video.Record> wallpapers = new ArrayList<>();
        wallpapers.add(seeded);
        SPUtilExtraKt.setMutList(context, "videoWallpaper", wallpapers);
        SettingFragment setting = openMine();

        setting.getFragments().get(0).requireView().findViewById(R.id.wallpaper).performClick();
        RecyclerView list = setting.getFragments().get(4).requireView().findViewById(R.id.recyclerView);
        StubHost.waitUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        AutoHeightViewPager pager = setting.requireView().findViewById(R.id.viewPager);
        StubHost.waitUntil(() -> pager.getCurrentItem() == 6);
        return setting.getFragments().get(6).requireView();
    }

    private SettingFragment openMine() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(com.ixmelia.video.qwq.R.id.news_btn).performClick();
        StubHost.waitUntil(() -> mine() != null && mine().getFragment() != null
                && mine().getFragment().getFragments().get(6).getView() != null);
        return mine().getFragment();
    }

    private MineFragment mine() {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return (MineFragment) f;
            }
        }
        return null;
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
        assertFalse(key + " is empty", records.isEmpty());
        return records.get(0);
    }
}
