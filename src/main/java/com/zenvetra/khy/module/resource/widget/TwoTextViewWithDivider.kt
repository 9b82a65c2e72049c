/*
 * Shows a horizontal row of a left text, a colored divider and a right text, and shortens the left
 * text with an ellipsis so that the right text, the divider and its margins fit the width. Text
 * size, colors, divider size and margin come from XML attributes read once in init. On a measure
 * pass with other than three children, onMeasure builds the three children; on later passes it
 * only replaces their texts. updateContent stores new strings and requests a layout, which brings
 * the new values back through onMeasure.
 */
package com.zenvetra.khy.module.resource.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Keep
import com.zenvetra.khy.module.resource.R

@Keep
class TwoTextViewWithDivider @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Last width given by an AT_MOST or EXACTLY spec, used as the limit when a later pass is
     * UNSPECIFIED.
     */
    private var maxAvailableWidth = 0
    /**
     * Holds pixels, because init replaces this value with getDimension, which returns pixels.
     */
    private var textSize: Float = 13.0f
    private var textColor = Color.BLACK
    private var dividerHeight: Int = 10
    private var dividerWidth: Int = 10
    private var dividerColor: Int = Color.BLACK
    private var dividerHorizontalMargin: Int = 8

    private val textPaint = TextPaint()
    /**
     * Read only in onMeasure, so setting these directly shows nothing until the next layout;
     * updateContent also requests one.
     */
    var leftStr: String? = "-"
    var rightStr: String? = "-"

    private var textStyle: Int = Typeface.NORMAL
    init {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        //# List the attributes
        val attributes = R.styleable.TwoTextViewWithDivider
        val typedArray = context.obtainStyledAttributes(attrs, attributes, defStyleAttr, 0)
        textSize = typedArray.getDimension(R.styleable.TwoTextViewWithDivider_android_textSize, 16f)
        textColor = typedArray.getColor(R.styleable.TwoTextViewWithDivider_textColor, Color.BLACK)
        dividerHeight = typedArray.getDimensionPixelSize(R.styleable.TwoTextViewWithDivider_dividerHeight, 10)
        dividerWidth = typedArray.getDimensionPixelSize(R.styleable.TwoTextViewWithDivider_dividerWidth, 1)
        dividerColor = typedArray.getColor(R.styleable.TwoTextViewWithDivider_dividerColor, Color.BLACK)
        dividerHorizontalMargin = typedArray.getDimensionPixelSize(R.styleable.TwoTextViewWithDivider_dividerHorizontalMargin, 8)
        textStyle = typedArray.getInt(R.styleable.TwoTextViewWithDivider_android_textStyle, Typeface.NORMAL)

        //# Don't forget this
        typedArray.recycle()
    }

    private fun createTextView(str: CharSequence): TextView{
        return TextView(context).also {
            it.isSingleLine = true
            it.text = str
            // The TextView setter takes sp, so the stored pixels are divided back: 39px at
            // scaledDensity 3 gives 13sp, which the TextView scales back to 39px.
            it.textSize = textSize / it.resources.displayMetrics.scaledDensity
            it.setTypeface(null, textStyle)
            it.setTextColor(textColor)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val availableWidth = MeasureSpec.getSize(widthMeasureSpec)

        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.EXACTLY) {
            maxAvailableWidth = availableWidth
        }

        // A bounded spec gives its size, an UNSPECIFIED one falls back to the remembered width,
        // and with neither the left text is never cut.
        val maxWidth = when {
            widthMode != MeasureSpec.UNSPECIFIED -> availableWidth.toFloat()
            maxAvailableWidth > 0 -> maxAvailableWidth.toFloat()
            else -> Float.MAX_VALUE
        }

        textPaint.textSize = textSize
        // The paint gets the same size and style as the TextViews so that its measured widths
        // match what they draw.
        textPaint.typeface = Typeface.create(Typeface.DEFAULT, textStyle)

        // Example: maxWidth 300, right text 60px, divider 1px, margin 8px gives 300 - 60 - 1 - 16
        // = 223px left for the left text.
        val avaliableLeftStrWidth = maxWidth - textPaint.measureText(rightStr) - dividerWidth - (dividerHorizontalMargin * 2)
        val left = TextUtils.ellipsize(leftStr, textPaint, avaliableLeftStrWidth, TextUtils.TruncateAt.END).toString()

        // Three children means they were built on an earlier pass; index 0 and 2 are the TextViews
        // and index 1 is the divider.
        if (childCount != 3) {
            removeAllViews()
            addView(createTextView(left))
            View(context).also {
                it.setBackgroundColor(dividerColor)
                addView(it, ViewGroup.MarginLayoutParams(dividerWidth, dividerHeight).also { mp ->
                    mp.leftMargin = dividerHorizontalMargin
                    mp.rightMargin = dividerHorizontalMargin
                })
            }
            addView(createTextView(rightStr ?: "-"))
        } else {
            (getChildAt(0) as TextView).text = left
            (getChildAt(2) as TextView).text = rightStr
        }

        // Runs after the texts are set so that LinearLayout measures the updated children.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * A null argument becomes "-", the same placeholder the fields start with.
     */
    fun updateContent(left: String? = "-", right: String? = "-"){
        this.leftStr = left ?: "-"
        this.rightStr = right ?: "-"
        requestLayout()
        invalidate()
    }
}
