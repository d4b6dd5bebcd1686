package com.ixmelia.video.qwq.activity;

import static org.junit.Assert.assertEquals;

import android.widget.RadioButton;

import com.google.android.material.tabs.TabLayout;
import com.ixmelia.video.qwq.R;
import com.ixmelia.video.qwq.StubHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
