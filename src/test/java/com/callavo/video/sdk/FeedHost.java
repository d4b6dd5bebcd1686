package com.callavo.video.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.callavo.video.sdk.fragment.FeedVideoListFragment;
import com.google.android.material.tabs.TabLayout;
import com.ixmelia.video.qwq.StubHost;
import com.ixmelia.video.qwq.activity.MainActivity;
import com.ixmelia.video.qwq.fragment.DXVideoFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helper: opens the home feed as the app does (privacy already agreed) and finds its parts. */
public final class FeedHost {
    private FeedHost() {
    }

    public static MainActivity start() {
        // commit, not apply, so the agreement is written before MainActivity reads it on creation.
        RuntimeEnvironment.getApplication().getSharedPreferences("cf", 0).edit().putBoolean("agree", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns only once the tab layout has a tab, so callers can look up feed pages at once.
        StubHost.waitUntil(() -> {
            TabLayout tabs = activity.findViewById(R.id.tabLayout);
            return tabs != null && tabs.getTabCount() > 0;
        });
        return activity;
    }

    /** Page 0 (DXVideoFragment) -> FeedVideoFragment -> its list page. */
    public static FeedVideoListFragment list(MainActivity activity) {
        // Page 0 is found by its fragment tag "f0"; if it is not attached, dx is null and the next
        // line throws.
        DXVideoFragment dx = (DXVideoFragment) activity.getSupportFragmentManager().findFragmentByTag("f0");
        for (Fragment f : dx.feedVideoFragment.getChildFragmentManager().getFragments()) {
            if (f instanceof FeedVideoListFragment) return (FeedVideoListFragment) f;
        }
        throw new AssertionError("no FeedVideoListFragment");
    }

    /** The rows of channel page i once it has shown at least one. */
    public static RecyclerView rows(MainActivity activity, int i) {
        FeedVideoListFragment.ChannelFragment channel = list(activity).getFragments().get(i);
        // Re-reads the view on every poll, because it is null until the page is created.
        StubHost.waitUntil(() -> channel.getView() != null && count(channel.requireView().findViewById(R.id.recyclerView)) > 0);
        return channel.requireView().findViewById(R.id.recyclerView);
    }

    public static int count(RecyclerView rv) {
        // 0 before any adapter is set, so waits can start polling before loading begins.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Puts the device on Wi-Fi, so a tap on play starts at once instead of asking about mobile data. */
    public static void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The row at position i of a channel page, laid out. */
    public static View row(RecyclerView rows, int i) {
        // Runs pending main-looper work so the row is laid out; without a laid-out holder the next
        // line throws.
        shadowOf(Looper.getMainLooper()).idle();
        return rows.findViewHolderForAdapterPosition(i).itemView;
    }

    /** Records what the adapter reports from now on: "all changed", "inserted 10+2", "changed 9+2". */
    public static List<String> notices(RecyclerView.Adapter<?> adapter) {
        List<String> notices = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notices.add("all changed");
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notices.add("changed " + start + "+" + count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notices.add("inserted " + start + "+" + count);
            }
        });
        return notices;
    }

    /** A user's load-more, waited for until the spinner has gone and the condition holds. */
    public static void loadMore(SmartRefreshLayout refresh, BooleanSupplier done) {
        // Fails at once if SmartRefreshLayout did not start a load-more, instead of waiting for a
        // load that never began.
        assertTrue(refresh.autoLoadMore());
        runUntil(() -> refresh.getState() == RefreshState.None && done.getAsBoolean());
    }

    /** A load-more while the server cannot be reached. */
    public static void failLoadMore(SmartRefreshLayout refresh) {
        String port = System.getProperty("http.proxyPort");
        // Points the HTTP proxy at port 1 so requests fail; the old value is put back in finally,
        // even if the wait throws.
        System.setProperty("http.proxyPort", "1");
        try {
            // done is always true: only the end of the spinner is awaited.
            loadMore(refresh, () -> true);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    /** As StubHost.waitUntil, but lets the clock run so animations and delayed posts go on. */
    public static void runUntil(BooleanSupplier condition) {
        StubHost.waitUntil(() -> {
            // Advances the paused main-looper clock by 50 ms on each poll, so delayed posts and
            // animations get to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }
}
