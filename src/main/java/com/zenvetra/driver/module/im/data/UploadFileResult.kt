/*
 * Holds the outcome of a file upload: an optional remote URL and a required code.
 */
package com.zenvetra.driver.module.im.data

data class UploadFileResult (
    val url:String? = null,
    val code:String
)
