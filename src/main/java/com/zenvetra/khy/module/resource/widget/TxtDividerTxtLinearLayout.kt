/*
 * Before each measure pass, splits the width between two TextViews that flank a middle child, so
 * that a short text's unused room goes to the longer one. It reads the first and third children as
 * TextViews, measures their text with their own paints and sets each one's maxWidth. Only then
 * does it let LinearLayout measure. The middle child's size is not read, so the split holds only
 * while middleWidth and middleHorizontalMargin match that child's real width and margins.
 */
package com.zenvetra.khy.module.resource.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Keep
import com.zenvetra.khy.module.resource.R

@Keep
/**
 * 会改动LinearLayout的两个子textview的最大宽度来平衡两边的宽窄问题
 * 目的：解决两个TextView控件靠近中间的分隔线的留白问题
 */
class TxtDividerTxtLinearLayout @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyle: Int = -1) : LinearLayout(context, attr, defStyle) {
    private var middleWidth: Int = 10
    private var middleHorizontalMargin: Int = 8

    init {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        //# List the attributes
        val attributes = R.styleable.TxtDividerTxtLinearLayout
        val typedArray = context.obtainStyledAttributes(attr, attributes, defStyle, 0)
        middleWidth = typedArray.getDimensionPixelSize(R.styleable.TxtDividerTxtLinearLayout_middleWidth, 1)
        middleHorizontalMargin = typedArray.getDimensionPixelSize(R.styleable.TxtDividerTxtLinearLayout_middleHorizontalMargin, 8)
        //# Don't forget this
        typedArray.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val availableWidth = MeasureSpec.getSize(widthMeasureSpec).toFloat()

        // With any other child count, the maxWidth values stay as they were.
        if (childCount == 3){
            val a = getChildAt(0) as TextView
            val b = getChildAt(2) as TextView

            val aPaint = a.paint
            val bPaint = b.paint

            val leftStr = a.text?.toString() ?: ""
            val rightStr = b.text?.toString() ?: ""

            // Raw text widths that leave out padding, so a padded TextView can still be clipped at
            // its cap.
            val aWidth = aPaint.measureText(leftStr)
            val bWidth = bPaint.measureText(rightStr)

            // Example: width 300, middle 1, margins 8 gives (300 - 1 - 16) / 2 = 141.5 for each
            // side.
            val averageWidth = (availableWidth - middleWidth - middleHorizontalMargin - middleHorizontalMargin) / 2

            val aMaxWidthValue: Int
            val bMaxWidthValue: Int
            if (aWidth > averageWidth && bWidth > averageWidth){
                aMaxWidthValue = averageWidth.toInt()
                bMaxWidthValue = averageWidth.toInt()
            } else if (aWidth > averageWidth && bWidth < averageWidth){
                bMaxWidthValue = averageWidth.toInt()
                aMaxWidthValue = (availableWidth - middleWidth - middleHorizontalMargin - middleHorizontalMargin - bWidth).toInt()
            } else if (aWidth < averageWidth && bWidth > averageWidth){
                aMaxWidthValue = averageWidth.toInt()
                bMaxWidthValue = (availableWidth - middleWidth - middleHorizontalMargin - middleHorizontalMargin - aWidth).toInt()
            } else {
                aMaxWidthValue = averageWidth.toInt()
                bMaxWidthValue = averageWidth.toInt()
            }

            // Set before super.onMeasure so that the LinearLayout pass measures with the new caps.
            a.maxWidth = aMaxWidthValue
            b.maxWidth = bMaxWidthValue
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
