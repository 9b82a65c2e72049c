/*
 * Draws a circular progress arc in a small fixed-size view. Progress (0–100) and color come from
 * XML attributes or the setters, and each setter redraws through invalidate. onMeasure fixes the
 * size, onSizeChanged derives the stroke width and inset arc bounds, and onDraw sweeps clockwise
 * from the top in proportion to progress.
 */
package com.zenvetra.driver.module.im.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.Keep
import com.zenvetra.driver.module.im.R

@Keep
class GoldenRatioProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val goldenRatio = 0.618f

    private var progressColor: Int = Color.parseColor("#0076ff")

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = progressColor
    }

    private val rectF = RectF()

    private var progress: Float = 0f

    init {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.GoldenRatioProgressBar)
            progress = typedArray.getFloat(R.styleable.GoldenRatioProgressBar_progress, 0f)
            progressColor = typedArray.getColor(R.styleable.GoldenRatioProgressBar_progressColor, Color.parseColor("#0076ff"))
            typedArray.recycle()
        }
        // Reapplied because the paint initializer ran with the default color before the attribute
        // was read.
        paint.color = progressColor
    }

    fun getProgress(): Float {
        return progress
    }

    fun setProgress(progress: Float) {
        this.progress = progress.coerceIn(0f, 100f)
        invalidate()
    }

    fun setProgressColor(color: Int) {
        this.progressColor = color
        paint.color = color
        invalidate()
    }

    private fun dpToPx(dp: Int, context: Context): Float {
        val scale = context.resources.displayMetrics.density
        return dp * scale
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Example: progress 25 gives a 90° sweep, a quarter circle starting from -90°, the top of
        // the circle.
        val sweepAngle = 360 * (progress / 100)
        canvas.drawArc(rectF, -90f, sweepAngle, false, paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 这里的20指的是20dp的大小
        val expectedSize = (dpToPx(20,context) * goldenRatio).toInt()
        // Both dimensions ignore the measure specs; at density 2, 20dp is 40px, times 0.618 gives
        // 24.72, truncated to a 24px square.
        setMeasuredDimension(expectedSize, expectedSize)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // 描边宽度为宽度的15%，至少为1
        val strokeWidth = (w * 0.15f).coerceAtLeast(1f)
        paint.strokeWidth = strokeWidth

        // 调整圆弧边界，考虑描边宽度
        val halfStrokeWidth = strokeWidth / 2
        // The stroke is centered on the arc path, so insetting by half its width keeps it inside
        // the view; for example, w=24 gives a stroke of 3.6 and bounds 1.8 to 22.2.
        rectF.set(halfStrokeWidth, halfStrokeWidth, w - halfStrokeWidth, h - halfStrokeWidth)
    }
}
