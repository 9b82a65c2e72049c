package com.zenvetra.khy.module.resource.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.res.ResourcesCompat

import com.zenvetra.khy.module.resource.R

/**
 * An [AppCompatEditText] which shows an "X" button to clear the EditText's text.
 */
class EditTextClear @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle) : AppCompatEditText(context, attrs, defStyleAttr) {
    // initialize the clear button image
    private val opaqueClearDrawable = ResourcesCompat.getDrawable(resources, R.mipmap.icon_close, null) as Drawable
    private var clearButtonImage: Drawable = opaqueClearDrawable

    /**
     * Removes the X button and disables touch listening on the X button
     */
    private fun hideClearButton() {
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, 
                null, 
                null, 
                null)
    }

    /**
     * Returns whether the X button is visible.
     */
    private fun isClearButtonVisible(): Boolean {
        // Index 2 is the end drawable in relative (start, top, end, bottom) order.
        return compoundDrawablesRelative[2] != null
    }

    /**
     * Handles touch interactions with the X button
     */
    private fun onClearButtonTouched(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> showClearButton()
            MotionEvent.ACTION_UP -> {
                // Clearing the text also triggers onTextChanged, which hides the button. Hiding it
                // here as well keeps both paths consistent.
                text?.clear()
                hideClearButton()
            }
        }
    }

    /**
     * Sets the clear X button to visible and enables it to be clickable.
     */
    private fun showClearButton() {
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, 
                null, 
                clearButtonImage, 
                null)
    }

    /**
     * Helper to check whether an x coordinate lies within the clear button of the EditText
     */
    private fun wasClearButtonTouched(event: MotionEvent): Boolean {
        // In RTL the end drawable sits on the left, so the hit area is measured from paddingStart.
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            if (event.x < paddingStart + clearButtonImage.intrinsicWidth) return true
        } else if (event.x > width - clearButtonImage.intrinsicWidth - paddingEnd) {
            return true
        }
        return false
    }

    /**
     * Handles the showing/hiding of the X button based on whether the EditText has text
     */
    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        if (text != null && text.isNotEmpty()) {
            showClearButton()
        } else {
            hideClearButton()
        }
    }

    /**
     * Handles touch event.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Touches in the button area are consumed only while the button shows, so they never reach
        // the text field. All other touches go to the default handling.
        return if (isClearButtonVisible() && wasClearButtonTouched(event)) {
            onClearButtonTouched(event)
            true
        } else {
            super.onTouchEvent(event)
        }
    }
}
