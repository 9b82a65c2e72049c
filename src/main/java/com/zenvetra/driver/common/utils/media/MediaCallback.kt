package com.zenvetra.driver.common.utils.media

import java.io.File

/**
 * Result of a MediaBuilder save.
 */
interface MediaCallback {
    fun onSuccess(file: File)

    fun onFail(e: Exception)
}
