/*
 * Shows an XML-configured label with a marker string in its own color, such as a required-field
 * star. init reads starText, starColor and star from the StarTextView styleable, falling back to
 * the app red color and "*". It then builds the colored text once.
 */
package com.zenvetra.khy.module.resource.widget

import android.content.Context
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.zenvetra.khy.module.resource.R

class StarTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Replaced in init by the attribute value or the fallback color. Changing these properties
     * afterwards does not recolor text that is already set.
     */
    var starColor: Int = 0xe72822
    var star = "*"
    var starText: String? = null

    init {
        val array =
            context.obtainStyledAttributes(
                attrs,
                R.styleable.StarTextView,
                defStyleAttr,
                0
            )
        starText = array.getString(R.styleable.StarTextView_starText)
        starColor = array.getColor(
            R.styleable.StarTextView_starColor,
            context.resources.getColor(com.zenvetra.driver.common.R.color.color_app_red)
        )
        star = array.getString(R.styleable.StarTextView_star) ?: "*"
        array.recycle()

        // Without starText, the view keeps whatever text the normal TextView attributes gave it.
        starText?.let {
            // For example, starText "Name" with star "*" becomes "*Name". Text that already
            // contains the marker is left as it is.
            val text = if (!it.contains(star)) {
                "${star}$it"
            } else {
                it
            }
            val spannable = SpannableString(text)
            val foregroundColorSpan =
                ForegroundColorSpan(starColor)
            // Only the first occurrence of the marker is colored. Because the start is inclusive,
            // text inserted right before the marker also takes the color.
            val starIndex = text.indexOf(star)
            spannable.setSpan(
                foregroundColorSpan,
                starIndex,
                starIndex + star.length,
                SpannableString.SPAN_INCLUSIVE_EXCLUSIVE
            )
            setText(spannable)
        }
    }

}
