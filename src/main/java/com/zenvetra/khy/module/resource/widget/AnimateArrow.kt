/*
 * Draws a two-segment chevron inside the padded view area, shaped by a 0..1 offset. onLayout
 * stores the padded bounds in arrowRect, update() stores the offset and invalidates, and onDraw
 * derives the endpoint heights from both. At 0 the ends sit at the top and the middle at the
 * bottom, and at 1 they swap. Layout must run before drawing, because arrowRect starts empty.
 */
package com.zenvetra.khy.module.resource.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

import androidx.annotation.FloatRange
import androidx.annotation.Keep

import com.zenvetra.khy.module.resource.R

@Keep
class AnimateArrow @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    var sideY: Float = 0f                 //两侧端点Y坐标
    var centerY: Float = 0f               //中间端点Y坐标
    var mOffset: Float = 0f               //垂直偏移
    var arrowColor: Int = Color.BLACK
    var arrowStrokeWidth: Float = 1f      //线宽
    var cornerRadius: Float = 1f          //圆角半径,确保线宽为圆角
    var arrowRect = Rect()
    init {
        context.obtainStyledAttributes(attrs, R.styleable.AnimateArrow, defStyleAttr, 0).apply {
            arrowColor = getColor(R.styleable.AnimateArrow_arrowColor, Color.BLACK)
            arrowStrokeWidth = getDimension(R.styleable.AnimateArrow_arrowStrokeWidth, 1f)
            // Half the stroke width keeps the round caps inside arrowRect.
            cornerRadius = arrowStrokeWidth / 2f
            linePaint.color = arrowColor
            linePaint.strokeWidth = arrowStrokeWidth
            linePaint.strokeCap = Paint.Cap.ROUND
        }.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Travel is the height minus the stroke, so caps never cross the edges. With height 20,
        // stroke 4 and mOffset 0.5 the travel is 8, so both Y values are 10 and the line is flat.
        val offset = (arrowRect.height() - arrowStrokeWidth) * mOffset
        sideY = arrowRect.top + offset + cornerRadius
        centerY = arrowRect.bottom - offset - cornerRadius
        canvas.drawLine(arrowRect.left + cornerRadius, sideY,
                arrowRect.centerX().toFloat(), centerY, linePaint)
        canvas.drawLine(arrowRect.centerX().toFloat(), centerY,
                arrowRect.right - cornerRadius, sideY, linePaint)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        arrowRect.left = paddingLeft
        arrowRect.top = paddingTop
        // Local coordinates, so right - left is the view width.
        arrowRect.right = right - left - paddingRight
        arrowRect.bottom = bottom - top - paddingBottom
    }

    fun update(@FloatRange(from = 0.0, to = 1.0) offset: Float) {
        mOffset = offset
        invalidate()
    }

}
