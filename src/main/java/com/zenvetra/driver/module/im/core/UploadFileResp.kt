package com.zenvetra.driver.module.im.core

/**
 * @description 上传文件的resp
 */
data class UploadFileResp(val fileName: String, val thumbnail: String? = null, val url: String)
