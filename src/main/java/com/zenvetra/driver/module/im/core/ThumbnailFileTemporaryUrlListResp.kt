package com.zenvetra.driver.module.im.core

/**
 *@description: 缩略图信息的resp
 */
data class ThumbnailFileTemporaryUrlListResp(
    val thumbnail: String,
    val url: String
)
