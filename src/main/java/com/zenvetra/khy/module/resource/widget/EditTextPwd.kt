package com.zenvetra.khy.module.resource.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.res.ResourcesCompat

import com.mellavex.materialedittext.R

/**
 * An [AppCompatEditText] which shows an eye button to toggle the visibility of the password.
 */
class EditTextPwd @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle) : AppCompatEditText(context, attrs, defStyleAttr) {
    // initialize the eye button images
    private val eyeOffDrawable = ResourcesCompat.getDrawable(resources, R.mipmap.ic_eye_off, null) as Drawable
    private val eyeOnDrawable = ResourcesCompat.getDrawable(resources, R.mipmap.ic_eye_on, null) as Drawable
    private var buttonImage: Drawable = eyeOffDrawable
    /**
     * Public and flipped on each press, but setting it directly does not change the transformation
     * or the icon.
     */
    var eyeOn: Boolean = false
    /**
     * Removes the eye button and disables touch listening on it
     */
    private fun hideButton() {
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, 
                null, 
                null, 
                null)
    }

    /**
     * Returns whether the eye button is visible.
     */
    private fun isButtonVisible(): Boolean {
        return compoundDrawablesRelative[2] != null
    }

    /**
     * Handles touch interactions with the eye button
     */
    private fun onButtonTouched(event: MotionEvent) {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Swapping the transformation method can move the caret. The selection end is
                // saved first and restored afterwards.
                val cursor = selectionEnd
                eyeOn = !eyeOn
                showButton()
                // eyeOn shows plain text. Otherwise characters are masked.
                transformationMethod = if (eyeOn) HideReturnsTransformationMethod.getInstance() else PasswordTransformationMethod.getInstance()
                setSelection(cursor)
            }
            MotionEvent.ACTION_UP -> {
                text?.apply {
                    // After a toggle the button stays visible. It is hidden only when the field is
                    // empty.
                    if (isEmpty()) hideButton()
                }
            }
        }
    }

    /**
     * Sets the eye button to visible, showing the image for the current state.
     */
    private fun showButton() {
        // The icon is the opposite of the state: while the text is visible the eye-off image is
        // drawn. buttonImage also sets the hit-area width in wasButtonTouched.
        buttonImage = if (eyeOn) eyeOffDrawable else eyeOnDrawable
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, 
                null, 
                buttonImage, 
                null)
    }

    /**
     * Helper to check whether an x coordinate lies within the eye button of the EditText
     */
    private fun wasButtonTouched(event: MotionEvent): Boolean {
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            if (event.x < paddingStart + buttonImage.intrinsicWidth) return true
        } else if (event.x > width - buttonImage.intrinsicWidth - paddingEnd) {
            return true
        }
        return false
    }

    /**
     * Handles the showing/hiding of the eye button based on whether the EditText has text
     */
    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        if (text != null && text.isNotEmpty()) {
            showButton()
        } else {
            hideButton()
        }
    }

    /**
     * Handles touch event.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only presses inside the eye area while it shows are consumed. They toggle on
        // ACTION_DOWN, and everything else goes to normal editing.
        return if (isButtonVisible() && wasButtonTouched(event)) {
            onButtonTouched(event)
            true
        } else {
            super.onTouchEvent(event)
        }
    }
}
