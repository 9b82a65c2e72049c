/*
 * Acts as a resend button with a countdown. startTimer disables the view and starts a main-thread
 * coroutine that shows the remaining seconds once per second. After the last tick it calls
 * cancelTimer, which enables the view again with the reacquire text. Detaching cancels the
 * countdown but does not restore that state.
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

class VerCodeTimerView (context: Context, attributeSet: AttributeSet) : AppCompatTextView(context, attributeSet) {

    private var job: Job? = null
    private val defaultTime = 59
    private var totalTime = 59
    private val intervalTime = 1000L
    /**
     * MainScope runs on the main dispatcher, so the loop may set text and color directly; it is
     * created on the first start.
     */
    private val scope: CoroutineScope by lazy { MainScope() }

    private fun reacquire() {
        isEnabled = true
        text = context.getString(R.string.reacquire)
        setTextColor(resources.getColor(com.zenvetra.driver.common.R.color.light_blue_a700))
    }

    private fun startTask() {
        isEnabled = false
        val job = scope.launch{
            // With totalTime 59 it shows 59 down to 1, one second each; with zero or less the loop
            // never runs and the view stays disabled.
            repeat(totalTime) {
                val currentTime = totalTime - it
                text = currentTime.toString() + context.getString(R.string.re_get_ver_code)
                setTextColor(resources.getColor(com.zenvetra.driver.common.R.color.dusty_gray))
                delay(intervalTime)
                // The coroutine cancels its own job on its last pass, and reacquire runs at once
                // because cancel does not stop the running code.
                if (currentTime == 1) cancelTimer()
            }
        }.also {
            // launch already starts the job, so start() has no effect here.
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
        job?.cancel()
    }

    fun startTimer(totalTime: Int = defaultTime) {
        // Stored before startTask because the loop reads the field.
        this@VerCodeTimerView.totalTime = totalTime
        this@VerCodeTimerView.startTask()
    }

}
