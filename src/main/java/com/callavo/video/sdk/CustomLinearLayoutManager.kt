/*
 * Wraps LinearLayoutManager with a flag, on by default, that callers flip to freeze vertical
 * scrolling.
 */
package com.callavo.video.sdk

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * A LinearLayoutManager whose vertical scrolling setCanScrollVertically(false) turns off.
 */
class CustomLinearLayoutManager(context: Context?, orientation: Int, reverseLayout: Boolean) :
    LinearLayoutManager(context, orientation, reverseLayout) {
    private var verticalScrollEnabled = true

    fun setCanScrollVertically(canScroll: Boolean) {
        verticalScrollEnabled = canScroll
    }

    /**
     * Both checks must pass, so turning the flag on never makes a horizontal layout scroll
     * vertically.
     */
    override fun canScrollVertically(): Boolean = verticalScrollEnabled && super.canScrollVertically()
}
