package com.callavo.video.sdk.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that snaps one full page at a time. The listener hears the position of the
 * page that settles in view: after a fling or drag comes to rest, and after a layout (the first
 * page once data arrives, or a scrollToPosition).
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {

    public interface OnViewPagerListener {
        void onPageSelected(int position);
    }

    private final PagerSnapHelper mPagerSnapHelper = new PagerSnapHelper();
    private OnViewPagerListener mOnViewPagerListener;
    private RecyclerView mRecyclerView;
    /**
     * Starting at NO_POSITION makes the first settled page always reported, position 0 included.
     */
    private int mSelected = RecyclerView.NO_POSITION;

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.mOnViewPagerListener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        mRecyclerView = view;
        // Attaching again to the same RecyclerView is a no-op in PagerSnapHelper.
        mPagerSnapHelper.attachToRecyclerView(view);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            checkSelected();
        }
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Layouts during a scroll are skipped; the idle state reports the page once it settles.
        // Before attachment mRecyclerView is null and the check still runs.
        if (mRecyclerView == null || mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            checkSelected();
        }
    }

    private void checkSelected() {
        View snapView = mPagerSnapHelper.findSnapView(this);
        if (snapView == null) {
            // With no child on screen, as with an empty list, nothing is reported.
            return;
        }
        int position = getPosition(snapView);
        // Only a change is reported, so repeated layouts of the same page do not call the listener
        // again.
        if (position != mSelected) {
            mSelected = position;
            if (mOnViewPagerListener != null) {
                mOnViewPagerListener.onPageSelected(position);
            }
        }
    }
}
