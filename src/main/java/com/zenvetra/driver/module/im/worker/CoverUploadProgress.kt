/*
 * Logs cover upload progress as a percentage.
 */
package com.zenvetra.driver.module.im.worker

import com.zenvetra.driver.common.utils.LogcatUtils

internal class CoverUploadProgress(private val current: Long, private val total: Long) {
    fun report() {
        // Integer truncation: 999 of 1000 logs 99; only current >= total logs 100.
        val percent = if (current < total) (current.toDouble() / total * 100).toInt() else 100
        LogcatUtils.d("cover 上传进度: $percent %")
    }
}
