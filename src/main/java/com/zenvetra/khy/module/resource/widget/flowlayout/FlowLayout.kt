/*
 * The adapter setter rebuilds the children, onMeasure then groups the visible children into lines
 * and stores the total height in realHeight, and onLayout places them with the same wrap test
 * against the final width. GONE children take no space in either pass. Both passes cast each
 * child's layout params to MarginLayoutParams, which the generateLayoutParams and
 * checkLayoutParams overrides supply for children added through the usual ViewGroup paths.
 */
package com.zenvetra.khy.module.resource.widget.flowlayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import kotlin.math.max

/**
 * Lays its children out left to right and wraps to a new line when a child does not fit. Spacing
 * comes from the children's margins. The children come from [adapter].
 */
class FlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Setting an adapter replaces all children with the adapter's items.
     */
    var adapter: FlowAdapter<*>? = null
        set(value) {
            field = value
            // Old children are dropped first, so setting null leaves the layout empty.
            removeAllViews()
            value?.let { flowAdapter ->
                for (position in 0 until flowAdapter.getItemCount()) {
                    // A position whose holder is null adds no view, so the child count can be less
                    // than getItemCount.
                    flowAdapter.createItemView(this, position)?.let { addView(it) }
                }
            }
        }

    /**
     * Height all lines need, padding included, from the last measure. It can exceed the measured
     * height when the layout params give a smaller fixed height (the view is then clipped).
     */
    var realHeight = 0
        private set

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        // With no width limit every child stays on one line.
        val maxLineWidth = if (widthMode == MeasureSpec.UNSPECIFIED) Int.MAX_VALUE
        else widthSize - paddingLeft - paddingRight

        var lineWidth = 0
        var lineHeight = 0
        var contentWidth = 0
        var contentHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            // Each child is measured against the full width and with no height limit, whatever
            // room is left on its line.
            measureChildWithMargins(child, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0)
            val lp = child.layoutParams as MarginLayoutParams
            val childWidth = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val childHeight = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // Example: with maxLineWidth 300 and child widths 120, 120, 100, the third gives 340 >
            // 300 and starts a new line, leaving contentWidth 240. The lineWidth > 0 test puts a
            // child wider than the line on a line of its own instead of opening an empty line
            // first.
            if (lineWidth > 0 && lineWidth + childWidth > maxLineWidth) {
                contentWidth = max(contentWidth, lineWidth)
                contentHeight += lineHeight
                lineWidth = 0
                lineHeight = 0
            }
            lineWidth += childWidth
            lineHeight = max(lineHeight, childHeight)
        }
        // Folds in the last line, which the loop never closes.
        contentWidth = max(contentWidth, lineWidth)
        contentHeight += lineHeight

        realHeight = contentHeight + paddingTop + paddingBottom
        // Under AT_MOST the width shrinks to the widest line plus padding, capped at the given
        // size.
        val width = if (widthMode == MeasureSpec.EXACTLY) widthSize
        else resolveSize(contentWidth + paddingLeft + paddingRight, widthMeasureSpec)
        setMeasuredDimension(width, resolveSize(realHeight, heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val maxRight = r - l - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val childWidth = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val childHeight = child.measuredHeight + lp.topMargin + lp.bottomMargin
            // Mirrors the measure test: x past the left padding means the line already holds a
            // child.
            if (x > paddingLeft && x + childWidth > maxRight) {
                x = paddingLeft
                y += lineHeight
                lineHeight = 0
            }
            val left = x + lp.leftMargin
            val top = y + lp.topMargin
            child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
            x += childWidth
            lineHeight = max(lineHeight, childHeight)
        }
    }

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return MarginLayoutParams(context, attrs)
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams {
        return MarginLayoutParams(p)
    }

    override fun checkLayoutParams(p: LayoutParams?): Boolean {
        return p is MarginLayoutParams
    }
}
