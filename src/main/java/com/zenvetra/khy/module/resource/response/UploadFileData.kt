/*
 * Upload result; every field defaults to empty, and localPath stays reassignable.
 */
package com.zenvetra.khy.module.resource.response

data class UploadFileData(
    val fileName: String = "", // 生成的新文件名
    val url: String = "", // 文件url路径
    var localPath: String = "", // 文件本地路径
)
