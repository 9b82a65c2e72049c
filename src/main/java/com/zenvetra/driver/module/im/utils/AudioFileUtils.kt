package com.zenvetra.driver.module.im.utils

import java.io.File

object AudioFileUtils {

    /**
     * A recorded audio file can be sent only if it exists, is a file and is not empty.
     */
    fun isValidFile(filePath: String?): Boolean {
        if (filePath.isNullOrBlank()) return false
        val file = File(filePath)
        return file.isFile && file.length() > 0
    }
}
