/*
 * AutoHeightViewPager is a ViewPager whose height follows the measured height of the child at
 * currentItem, unless the parent sets an exact height. Clearing slide turns off swipe paging.
 */
package com.callavo.video.sdk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager

// 可根据高度自适应的viewPager
class AutoHeightViewPager @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null
) : ViewPager(context!!, attrs) {
    /**
     * When false, both touch handlers return false. The pager then neither intercepts nor consumes
     * touches, so it cannot be swiped.
     */
    var slide = true
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (slide) super.onInterceptTouchEvent(ev) else slide
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (slide) super.onTouchEvent(ev) else slide
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The super call measures first, which sets measuredWidth. That width is reused below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val child = getChildAt(currentItem)
        if (child != null) {
            // The child is measured with the pager's own specs, so that its measuredHeight is
            // current.
            child.measure(widthMeasureSpec, heightMeasureSpec)
        }
        val height = measureHeight(heightMeasureSpec, child)
        setMeasuredDimension(measuredWidth, height)
    }

    private fun measureHeight(heightMeasureSpec: Int, child: View?): Int {
        val measureMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightResult = MeasureSpec.getSize(heightMeasureSpec)
        // EXACTLY keeps the parent's size. AT_MOST caps the child's height: a 600px child under a
        // 400px limit gives 400. UNSPECIFIED takes the child's height as it is. With no child the
        // result is 0.
        if (measureMode != MeasureSpec.EXACTLY) {
            var height = 0
            if (child != null) {
                height = child.measuredHeight
            }
            if (measureMode == MeasureSpec.AT_MOST) {
                heightResult = Math.min(height, heightResult)
            } else {
                heightResult = height
            }
        }
        return heightResult
    }

    fun measureView(view: View) {
        val w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        val h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        view.measure(w, h) //必须调用
        val viewW = view.measuredWidth //对应xml中的layout_width
        val viewH = view.measuredHeight //对应xml中layout_height
    }

}
