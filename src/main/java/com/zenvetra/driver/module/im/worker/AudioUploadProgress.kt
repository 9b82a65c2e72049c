/*
 * Logs audio upload progress as a whole-number percentage of bytes sent.
 */
package com.zenvetra.driver.module.im.worker

import com.zenvetra.driver.common.utils.LogcatUtils

internal class AudioUploadProgress(private val current: Long, private val total: Long) {
    fun report() {
        // Truncates, so 1 of 3 logs 33; current at or above total logs 100.
        val percent = if (current < total) (current.toDouble() / total * 100).toInt() else 100
        LogcatUtils.d("uploadAudio current=$current / total=$total precent=$percent")
    }
}
