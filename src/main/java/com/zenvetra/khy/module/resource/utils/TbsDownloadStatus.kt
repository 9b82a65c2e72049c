/*
 * Sealed set of states for download status flows: start, cancel, done with its file, error, and
 * byte progress.
 */
package com.zenvetra.khy.module.resource.utils

import java.io.File

sealed class TbsDownloadStatus {
    object Start : TbsDownloadStatus()
    object Cancel : TbsDownloadStatus()
    class Done(val file: File) : TbsDownloadStatus()
    data class Error(val e: Throwable) : TbsDownloadStatus()
    data class Downloading(val progress: Long, val max: Long, val percent: Int) :
        TbsDownloadStatus()
}
