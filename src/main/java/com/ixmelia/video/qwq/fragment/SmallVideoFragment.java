package com.ixmelia.video.qwq.fragment;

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
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.mView = layoutInflater.inflate(R.layout.fragment_read, viewGroup, false);
        this.smallVideoFragment = new com.callavo.video.sdk.fragment.SmallVideoFragment();
        // A new nested fragment replaces whatever occupies frame each time the view is created.
        // commitNow attaches it before the view is returned.
        getChildFragmentManager().beginTransaction().replace(R.id.frame, this.smallVideoFragment).commitNow();
        this.mView.findViewById(R.id.frame).setPadding(0, StatusBarUtil.INSTANCE.getStatusBarHeight(requireContext()), 0, 0);
        // -16777216 is ARGB 0xFF000000, opaque black.
        this.mView.setBackgroundColor(-16777216);
        return this.mView;
    }

    /**
     * Visibility hints and resume calls go on to the nested fragment. The null checks skip calls
     * that arrive before onCreateView has created it.
     */
    @Override
    public void setUserVisibleHint(boolean z) {
        super.setUserVisibleHint(z);
        com.callavo.video.sdk.fragment.SmallVideoFragment smallVideoFragment = this.smallVideoFragment;
        if (smallVideoFragment != null) {
            smallVideoFragment.setUserVisibleHint(z);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        com.callavo.video.sdk.fragment.SmallVideoFragment smallVideoFragment = this.smallVideoFragment;
        if (smallVideoFragment != null) {
            smallVideoFragment.resume();
        }
    }
}
