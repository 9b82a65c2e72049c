/*
 * An okhttp RequestBody that streams a file through UploadFileRequestBody. It forwards the
 * upload's progress callbacks to the optional lambda as (bytes sent, total).
 */
package com.zenvetra.driver.module.im.utils

import com.zenvetra.khy.module.resource.http.UploadFileRequestBody
import com.zenvetra.khy.module.resource.http.UploadListener
import java.io.File
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink

/**
 * Describe: 读取文件的请求体，支持监听上传进度 (the File twin of UriProgressRequestBody, written by
 * the shared UploadFileRequestBody).
 */
class FileProgressRequestBody(
        val file: File,
        val uploadListener: ((bytes: Long, contentLength: Long) -> Unit)? = null
) : RequestBody() {

    private val body = UploadFileRequestBody(file, object : UploadListener {
        override fun onStartUpload(total: Long) {
            // The start is reported as zero bytes of the total, so the lambda sees the size before
            // the first chunk.
            uploadListener?.invoke(0L, total)
        }

        override fun onProgress(current: Long, total: Long) {
            uploadListener?.invoke(current, total)
        }

        override fun onComplete() {}
    })

    /**
     * Length, type and writing all come from the same body, so the length okhttp sends matches the
     * bytes written.
     */
    override fun contentLength(): Long = body.contentLength()

    override fun contentType(): MediaType? = body.contentType()

    override fun writeTo(sink: BufferedSink) = body.writeTo(sink)
}
