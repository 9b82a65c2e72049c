package com.zenvetra.driver.common.callback

import java.io.File

/**
 * Result of a file download or copy (FileUtils, DownloadManager).
 */
interface DownloadFileListener {
    /**
     * @param file the saved file; null when the saver has no file to hand back
     */
    fun onSuccess(file: File?)

    fun onFail(e: Exception?)
}
