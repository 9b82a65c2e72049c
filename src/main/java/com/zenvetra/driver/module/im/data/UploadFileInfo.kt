/*
 * Reports whether uploading a file for a temporary message in a question succeeded.
 */
package com.zenvetra.driver.module.im.data

data class UploadFileInfo(
    //临时ID
    val messageId: Long,

    //json中content的内容，path
    val content: String,

    val questionId: Long,

    val serialNumber: String,

    //上传文件是否成功
    val uploadResult: Boolean,

    val code: String = ""
)
