/*
 * Wraps the video SDK's feed fragment in a white page. It inflates a frame, nests a new
 * FeedVideoFragment in it, and passes the feed's back-press decision on to the hosting activity.
 */
package com.ixmelia.video.qwq.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.callavo.video.sdk.fragment.FeedVideoFragment;
import com.callavo.video.sdk.util.LOG;
import com.ixmelia.video.qwq.R;
import com.ixmelia.video.qwq.utils.StatusBarUtil;

public class DXVideoFragment extends Fragment {
    public static final String TAG = "DXVideoFragment";
    public FeedVideoFragment feedVideoFragment;
    private View mView;
    public RelativeLayout root;
    private boolean isFirst = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mView = inflater.inflate(R.layout.fragment_read, container, false);
        LOG.D(TAG, "run");
        this.feedVideoFragment = new FeedVideoFragment();
        // commitNow attaches the child synchronously, so the feed is in place before the view is
        // returned.
        getChildFragmentManager().beginTransaction().replace(R.id.frame, this.feedVideoFragment).commitNow();
        // Top padding equal to the status bar height keeps the content below the translucent
        // status bar that the activity sets up.
        this.mView.findViewById(R.id.frame).setPadding(0, StatusBarUtil.INSTANCE.getStatusBarHeight(requireContext()), 0, 0);
        this.mView.setBackgroundColor(Color.WHITE);
        return this.mView;
    }

    public boolean canBackPressed() {
        return this.feedVideoFragment.canBackPressed();
    }
}
