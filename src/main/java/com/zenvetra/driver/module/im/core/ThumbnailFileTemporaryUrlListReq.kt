package com.zenvetra.driver.module.im.core

/**
 *@description: 缩略图信息的req
 */
data class ThumbnailFileTemporaryUrlListReq(
    val filenames: Array<String>,
    val process: String? = "",
)
