/*
 * A ViewGroup that places children left to right and wraps to a new row when the next child,
 * margins included, would pass the width inside the padding. onMeasure runs that wrapping to size
 * itself from the widest row and the sum of row heights. onLayout repeats it over visible children
 * to fill mAllChildViews and mLineHeight, then positions each child row by row. Children need
 * MarginLayoutParams, which the two layout-params overrides supply.
 */
package com.callavo.video.sdk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import kotlin.math.max

/**
 *  流式布局类
 *
 *  需要注意的是它的继承和下面的方法
 */
class ZFlowLayout @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ViewGroup(context, attrs, defStyle) {
    /**
     * Children of each row, rebuilt on every onLayout pass and read only within it.
     */
    private val mAllChildViews = mutableListOf<List<View>>()
    /**
     * Height of each row, vertical margins included, index-matched with mAllChildViews.
     */
    private val mLineHeight = mutableListOf<Int>()

    /**
     * 流式标签布局的测量
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 获取viewGroup宽度和其模式
        val sizeWidth = MeasureSpec.getSize(widthMeasureSpec)
        val modeWidth = MeasureSpec.getMode(widthMeasureSpec)

        // 获取高度和模式
        val sizeHeight = MeasureSpec.getSize(heightMeasureSpec)
        val modeHeight = MeasureSpec.getMode(heightMeasureSpec)

        // 记录每一行的宽度，width不断叠加，取最大宽度
        var lineWidth = 0
        // Row widths and heights here exclude padding; padding is added only in
        // setMeasuredDimension.
        var width = 0
        // 每一行的高度累加
        var height = 0
        // 每一行的高度
        var lineHeight = 0
        // 获取子组件的数量
        val cCont = childCount
        // 遍历每一个子组件
        for (i in 0 until cCont) {
            val child = getChildAt(i)
            // Children are measured against this layout's own specs, so a child can be wider than
            // the inner width and then sits alone on its row.
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            // Children must carry MarginLayoutParams. generateLayoutParams supplies them for
            // children inflated from XML, generateDefaultLayoutParams for those added without any.
            val marginLayoutParams = child.layoutParams as MarginLayoutParams
            // 子组件上下左右的距离
            val cWidth = child.measuredWidth + marginLayoutParams.leftMargin + marginLayoutParams.rightMargin
            val cHeight = child.measuredHeight + marginLayoutParams.topMargin + marginLayoutParams.bottomMargin

            // 如果加入当前的组件超过了最大的宽度，
            // GONE children take no room, and an UNSPECIFIED width never wraps.
            if (child.visibility == GONE) {
            } else if (modeWidth != MeasureSpec.UNSPECIFIED && lineWidth + cWidth > sizeWidth - paddingLeft - paddingRight) {
                // 取最大的宽度为最终宽度
                width = max(width, lineWidth)
                // 重置行宽
                lineWidth = cWidth
                // 叠加
                height += lineHeight
                // 重置行高
                lineHeight = cHeight
            } else {
                // 叠加每一行的行宽，同时取行宽的最大值
                lineWidth += cWidth
                lineHeight = max(lineHeight, cHeight)
            }
            // 如果当前是最后一行
            if (i == cCont - 1) {
                height += lineHeight
                // 记录当前的最大宽度
                width = max(width, lineWidth)
            }
        }
        // EXACTLY keeps the given size. Any other mode reports the content size plus padding.
        setMeasuredDimension(
            if (modeWidth == MeasureSpec.EXACTLY) sizeWidth else width + paddingLeft + paddingRight,
            if (modeHeight == MeasureSpec.EXACTLY) sizeHeight else height + paddingTop + paddingBottom
        )
    }

    /**
     * 这里是重点，注意是重写onLayout方法不是onDraw
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Cleared so rows from an earlier pass don't pile up.
        mAllChildViews.clear()
        mLineHeight.clear()

        // 获取当前ViewGroup的宽度, inside its padding
        val width = width - paddingLeft - paddingRight
        var lineWidth = 0
        var lineHeight = 0
        //记录当前行的view
        var lineViews = mutableListOf<View>()
        val cCount = childCount
        for (i in 0 until cCount) {
            val child = getChildAt(i)
            // GONE children take no place in any row.
            if (child.visibility == GONE) {
                continue
            }
            val lp = child.layoutParams as MarginLayoutParams
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight
            // When the first visible child is wider than the row, an empty row of height 0 is
            // recorded before it; it places nothing and shifts nothing down.
            if (childWidth + lineWidth + lp.leftMargin + lp.rightMargin > width) {
                mLineHeight.add(lineHeight) // 记录行高
                mAllChildViews.add(lineViews) // 记录这一行的view
                // 重置行的宽高
                lineWidth = 0
                lineHeight = childHeight + lp.topMargin + lp.bottomMargin
                // 重置行view 记录这行
                lineViews = mutableListOf()
            }
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin
            lineHeight = max(lineHeight, childHeight + lp.topMargin + lp.bottomMargin)
            lineViews.add(child)
        }
        // 处理最后一行
        mLineHeight.add(lineHeight)
        mAllChildViews.add(lineViews)

        // 设置子View的位置
        var left = paddingLeft
        var top = paddingTop
        // 行数
        val lineNums = mAllChildViews.size
        for (i in 0 until lineNums) {
            // 每一行的所有的view
            val views: List<View> = mAllChildViews[i]
            lineHeight = mLineHeight[i]
            for (j in views.indices) {
                val child = views[j]
                val lp = child.layoutParams as MarginLayoutParams
                // The left and top margins offset each child inside its slot; the right margin is
                // counted only when advancing left.
                val lc = left + lp.leftMargin
                val tc = top + lp.topMargin
                val rc = lc + child.measuredWidth
                val bc = tc + child.measuredHeight
                child.layout(lc, tc, rc, bc)
                left += child.measuredWidth + lp.rightMargin + lp.leftMargin
            }
            left = paddingLeft
            // Rows stack by their recorded heights, which already include vertical margins.
            top += lineHeight
        }
    }

    // 与当前ViewGroup对应的LayoutParams
    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams {
        return MarginLayoutParams(context, attrs)
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

}
