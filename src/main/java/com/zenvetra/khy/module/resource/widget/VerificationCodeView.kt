package com.zenvetra.khy.module.resource.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import com.zenvetra.khy.module.resource.R

/**
 * 验证码输入框: a row of boxes, one digit each, fed by one hidden EditText that covers the row,
 * so typing, deleting and pasting work as in a normal field. The box of the next digit is shown
 * selected. [OnCodeFinishListener.onTextChange] reports every change, and
 * [OnCodeFinishListener.onComplete] the code once all boxes are filled.
 *
 * Attributes (R.styleable.VerificationCodeView): vcv_et_number (boxes, default 6), vcv_et_width
 * (box size, default 44dp), vcv_et_spacing (gap between boxes, default 8dp), vcv_et_text_size
 * (default 20sp), vcv_et_text_color (default black), vcv_et_bg (box background; state_selected
 * marks the current box; default a grey outline, blue when selected).
 */
class VerificationCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface OnCodeFinishListener {
        /**
         * Called after every change of the entered text.
         */
        fun onTextChange(view: View?, content: String?)

        /**
         * Called when the last box is filled.
         */
        fun onComplete(view: View?, content: String?)
    }

    private val number: Int
    private val boxes = ArrayList<TextView>()
    private val input: AppCompatEditText
    private var onCodeFinishListener: OnCodeFinishListener? = null

    /**
     * The code entered so far.
     */
    val content: String
        get() = input.text?.toString() ?: ""

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.VerificationCodeView, defStyleAttr, 0)
        number = array.getInteger(R.styleable.VerificationCodeView_vcv_et_number, 6).coerceAtLeast(1)
        val boxSize = array.getDimensionPixelSize(R.styleable.VerificationCodeView_vcv_et_width, dp(44f))
        val spacing = array.getDimensionPixelSize(R.styleable.VerificationCodeView_vcv_et_spacing, dp(8f))
        val textSize = array.getDimension(
            R.styleable.VerificationCodeView_vcv_et_text_size,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20f, resources.displayMetrics)
        )
        val textColor = array.getColor(R.styleable.VerificationCodeView_vcv_et_text_color, Color.BLACK)
        val backgroundId = array.getResourceId(R.styleable.VerificationCodeView_vcv_et_bg, 0)
        array.recycle()

        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
        }
        for (i in 0 until number) {
            val box = TextView(context).apply {
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                setTextColor(textColor)
                background = if (backgroundId != 0) ContextCompat.getDrawable(context, backgroundId) else defaultBoxBackground()
            }
            val params = LinearLayout.LayoutParams(boxSize, boxSize)
            if (i > 0) params.marginStart = spacing
            row.addView(box, params)
            boxes.add(box)
        }
        addView(row, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))

        input = AppCompatEditText(context).apply {
            background = null
            isCursorVisible = false
            setTextColor(Color.TRANSPARENT)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 1f)
            inputType = InputType.TYPE_CLASS_NUMBER
            filters = arrayOf(InputFilter.LengthFilter(number))
            addTextChangedListener(object : AfterTextWatcher() {
                override fun afterTextChanged(s: Editable?) {
                    onInputChanged(s?.toString() ?: "")
                }
            })
        }
        addView(input, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        showCode("")
    }

    fun setOnCodeFinishListener(listener: OnCodeFinishListener?) {
        onCodeFinishListener = listener
    }

    /**
     * Clears the entered code and puts the focus back on the input.
     */
    fun resetInput() {
        input.setText("")
        requestInputFocus()
    }

    /**
     * Focuses the hidden input, so the soft keyboard types into the boxes.
     */
    fun requestInputFocus() {
        input.requestFocus()
    }

    private fun onInputChanged(code: String) {
        showCode(code)
        onCodeFinishListener?.onTextChange(this, code)
        if (code.length == number) {
            onCodeFinishListener?.onComplete(this, code)
        }
    }

    private fun showCode(code: String) {
        boxes.forEachIndexed { index, box ->
            box.text = if (index < code.length) code[index].toString() else ""
            box.isSelected = index == code.length
        }
    }

    private fun defaultBoxBackground(): Drawable {
        fun outline(colorRes: Int) = GradientDrawable().apply {
            setColor(Color.TRANSPARENT)
            cornerRadius = dp(4f).toFloat()
            setStroke(dp(1f), ContextCompat.getColor(context, colorRes))
        }
        return StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_selected), outline(com.zenvetra.driver.common.R.color.light_blue_a700))
            addState(intArrayOf(), outline(com.zenvetra.driver.common.R.color.dusty_gray))
        }
    }

    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()
}
