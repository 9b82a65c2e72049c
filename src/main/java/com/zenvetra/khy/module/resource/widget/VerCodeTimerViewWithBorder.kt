/*
 * Works like the plain countdown view but also swaps the border background. Calling startTimer
 * disables the view and launches a main-scope coroutine that shows the remaining seconds once per
 * second in gray on a gray border. After the last tick, cancelTimer enables the view again with
 * the reacquire2 text and the blue border. Detaching from the window cancels the job, but leaves
 * the view disabled.
 */
package com.zenvetra.khy.module.resource.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.zenvetra.khy.module.resource.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class VerCodeTimerViewWithBorder (context: Context, attributeSet: AttributeSet) : AppCompatTextView(context, attributeSet) {

    private var job: Job? = null
    private val defaultTime = 59
    private var totalTime = 59
    private val intervalTime = 1000L
    /**
     * Main dispatcher, so the loop body can set text, color and background directly; it is created
     * lazily on the first start.
     */
    private val scope: CoroutineScope by lazy { MainScope() }

    private fun reacquire() {
        isEnabled = true
        text = context.getString(R.string.reacquire2)
        setTextColor(resources.getColor(com.zenvetra.driver.common.R.color.light_blue_a700))
        setBackgroundResource(R.drawable.shape_border_0076ff_rect_4)
    }

    private fun startTask() {
        isEnabled = false
        val job = scope.launch{
            // totalTime 59 shows 59, 58, … 1 at one-second steps; with a count of zero or less the
            // loop never runs and nothing re-enables the view.
            repeat(totalTime) {
                val currentTime = totalTime - it
                text = currentTime.toString() + context.getString(R.string.re_get_ver_code2)
                setTextColor(resources.getColor(com.zenvetra.driver.common.R.color.color_c6))
                // The gray border is set again on every tick, not only once at the start.
                setBackgroundResource(R.drawable.shape_border_c6c6c6_rect_4)
                delay(intervalTime)
                // After the pause on the final value, the job cancels itself and cancelTimer
                // restores the view at once.
                if (currentTime == 1) cancelTimer()
            }
        }.also {
            // launch already made the job active, so this start() returns false.
            it.start()
        }
        this.job = job
    }

    fun cancelTimer() {
        job?.cancel()
        reacquire()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels without reacquire, so a view that is attached again stays disabled until
        // startTimer or cancelTimer runs.
        job?.cancel()
    }

    fun startTimer(totalTime: Int = defaultTime) {
        // The field must hold the new count before startTask, since the loop reads it.
        this@VerCodeTimerViewWithBorder.totalTime = totalTime
        this@VerCodeTimerViewWithBorder.startTask()
    }

}
