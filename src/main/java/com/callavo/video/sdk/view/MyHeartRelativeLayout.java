/*
 * A RelativeLayout that runs every touch through a GestureDetector built in the constructor and
 * reports taps to one DoubleClickListener. The detector's callbacks read the listener field at the
 * moment they fire.
 */
package com.callavo.video.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Tells a single tap from a double tap. onOnceClick comes only once the double-tap timeout has
 * passed without a second tap. Drags are left to the scrolling parent, which intercepts them.
 */
public class MyHeartRelativeLayout extends RelativeLayout {

    public interface DoubleClickListener {
        void onDoubleClick();

        void onOnceClick();
    }

    private DoubleClickListener onDoubleClickListener;
    private final GestureDetector gestureDetector;

    public MyHeartRelativeLayout(Context context) {
        this(context, null);
    }

    public MyHeartRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyHeartRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onDoubleClickListener != null) {
                    // This runs from the detector's delayed message, after the double-tap timeout
                    // has passed with no second tap.
                    onDoubleClickListener.onOnceClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A second tap within the timeout lands here instead, so onOnceClick is called for
                // neither tap.
                if (onDoubleClickListener != null) {
                    onDoubleClickListener.onDoubleClick();
                }
                return true;
            }
        });
    }

    /**
     * The listener may be null; both callbacks check for that first, so taps are then ignored.
     */
    public void setOnDoubleClickListener(DoubleClickListener onDoubleClickListener) {
        this.onDoubleClickListener = onDoubleClickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returns true whatever the detector reports, so this view keeps receiving the rest of
        // each gesture.
        return true;
    }
}
