/*
 * Logs image upload progress as a whole-number percentage of bytes sent.
 */
package com.zenvetra.driver.module.im.worker

import com.zenvetra.driver.common.utils.LogcatUtils

internal class ImageUploadProgress(private val current: Long, private val total: Long) {
    fun report() {
        // Truncates, so 1 of 4 logs 25; current at or above total logs 100.
        val percent = if (current < total) (current.toDouble() / total * 100).toInt() else 100
        LogcatUtils.d("uploadImage current=$current / total=$total precent=$percent")
    }
}
