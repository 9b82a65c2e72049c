/*
 * Logs file upload progress as a whole-number percentage of bytes sent.
 */
package com.zenvetra.driver.module.im.worker

import com.zenvetra.driver.common.utils.LogcatUtils

internal class FileUploadProgress(private val current: Long, private val total: Long) {
    fun report() {
        // Truncates, so 2 of 3 logs 66; current at or past total logs 100.
        val percent = if (current < total) (current.toDouble() / total * 100).toInt() else 100
        LogcatUtils.d("uploadImage current=$current / total=$total precent=$percent")
    }
}
