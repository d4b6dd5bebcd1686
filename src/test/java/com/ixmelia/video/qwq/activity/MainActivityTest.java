package com.ixmelia.video.qwq.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.ixmelia.video.qwq.R;
import com.ixmelia.video.qwq.StubHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        StubHost.start();
    }

    @Test
    public void startShowsBottomTabsAndTheServedChannels() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("首页", ((RadioButton) activity.findViewById(R.id.home_btn)).getText().toString());
        assertEquals("小视频", ((RadioButton) activity.findViewById(R.id.small_btn)).getText().toString());
        assertEquals("我的", ((RadioButton) activity.findViewById(R.id.news_btn)).getText().toString());

        StubHost.waitUntil(() -> {
            TabLayout tabs = activity.findViewById(com.callavo.video.sdk.R.id.tabLayout);
            return tabs != null && tabs.getTabCount() > 0;
        });
        TabLayout tabs = activity.findViewById(com.callavo.video.sdk.R.id.tabLayout);
        // The stub serves five channels; the app drops the first.
        assertEquals(4, tabs.getTabCount());
    }

    @Test
    public void radioButtonsSwitchPagesAndBackReturnsToTheFeed() {
        MainActivity activity = startAgreed();
        ViewPager2 pager = activity.findViewById(R.id.viewPager);
        activity.findViewById(R.id.small_btn).performClick();
        assertEquals(1, pager.getCurrentItem());
        activity.findViewById(R.id.home_btn).performClick();
        assertEquals(0, pager.getCurrentItem());
        activity.findViewById(R.id.news_btn).performClick();
        assertEquals(2, pager.getCurrentItem());

        activity.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aboutOpensFromMineAndLinksThePrivacyPage() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = startAgreed();
        activity.findViewById(R.id.news_btn).performClick();
        StubHost.waitUntil(() -> activity.findViewById(com.callavo.video.sdk.R.id.about) != null);
        activity.findViewById(com.callavo.video.sdk.R.id.about).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), open.getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, open).setup().get();
        about.findViewById(R.id.privacy).performClick();
        Intent link = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(app.getString(R.string.pp), link.getDataString());
        about.findViewById(R.id.back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void closingTheAppStopsTheFeedAndSearchHintTimers() throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        // Both hints rotate every 5 s; a tick after the views are gone must not reach them.
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void afterARecreationBackOnTheFeedStillClosesTheApp() {
        ActivityController<MainActivity> controller = agreed();
        // The pages come back from the saved state, so the adapter creates none of them.
        controller.recreate();
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    private static MainActivity startAgreed() {
        return agreed().get();
    }

    private static ActivityController<MainActivity> agreed() {
        RuntimeEnvironment.getApplication().getSharedPreferences("cf", 0).edit().putBoolean("agree", true).commit();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }
}
