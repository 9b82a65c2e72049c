package com.zenvetra.driver.module.home.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Single-line text that scrolls as a marquee while it is started, without taking the focus from
 * other views: the tips bars call start() when they are shown and stop() when they are hidden or
 * the page pauses.
 */
class MarqueeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var running = false

    init {
        setSingleLine()
        ellipsize = TextUtils.TruncateAt.MARQUEE
        marqueeRepeatLimit = -1
        isHorizontalFadingEdgeEnabled = true
    }

    /**
     * TextView runs its marquee only while focused or selected; reporting focus while started
     * keeps it running when another view takes the real focus.
     */
    override fun isFocused(): Boolean = running

    fun start() {
        running = true
        isSelected = true
    }

    fun stop() {
        running = false
        isSelected = false
    }
}
