/*
 * Wraps the SDK's short-video fragment in a black page, built the same way as the feed page. It
 * forwards visibility hints and resumes to that child because the child is created and owned here.
 */
package com.ixmelia.video.qwq.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.ixmelia.video.qwq.R;
import com.ixmelia.video.qwq.utils.StatusBarUtil;

public class SmallVideoFragment extends Fragment {
    public static final String TAG = "DXVideoFragment";
    private View mView;
    public RelativeLayout root;
    public com.callavo.video.sdk.fragment.SmallVideoFragment smallVideoFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mView = inflater.inflate(R.layout.fragment_read, container, false);
        this.smallVideoFragment = new com.callavo.video.sdk.fragment.SmallVideoFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.frame, this.smallVideoFragment).commitNow();
        // Padding the frame by the status bar height keeps the player clear of the translucent
        // status bar.
        this.mView.findViewById(R.id.frame).setPadding(0, StatusBarUtil.INSTANCE.getStatusBarHeight(requireContext()), 0, 0);
        this.mView.setBackgroundColor(Color.BLACK);
        return this.mView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The child exists only after onCreateView, so a hint that arrives earlier is not
        // forwarded.
        if (this.smallVideoFragment != null) {
            this.smallVideoFragment.setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming this page also calls resume on the child, with the same null guard.
        if (this.smallVideoFragment != null) {
            this.smallVideoFragment.resume();
        }
    }
}
