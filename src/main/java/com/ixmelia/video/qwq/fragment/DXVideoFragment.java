package com.ixmelia.video.qwq.fragment;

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
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.mView = layoutInflater.inflate(R.layout.fragment_read, viewGroup, false);
        LOG.D(TAG, "run");
        this.feedVideoFragment = new FeedVideoFragment();
        // commitNow attaches the feed fragment synchronously, so it is in place before the view is
        // returned.
        getChildFragmentManager().beginTransaction().replace(R.id.frame, this.feedVideoFragment).commitNow();
        // The top padding equals the status bar height, which keeps content below the translucent
        // status bar.
        this.mView.findViewById(R.id.frame).setPadding(0, StatusBarUtil.INSTANCE.getStatusBarHeight(requireContext()), 0, 0);
        // -1 is ARGB 0xFFFFFFFF, opaque white.
        this.mView.setBackgroundColor(-1);
        return this.mView;
    }

    public boolean canBackPressed() {
        return this.feedVideoFragment.canBackPressed();
    }
}
