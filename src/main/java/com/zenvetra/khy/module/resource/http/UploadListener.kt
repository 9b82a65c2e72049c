package com.zenvetra.khy.module.resource.http

/**
 * Progress of a file upload written by UploadFileRequestBody. Called on the thread that writes
 * the request body.
 */
interface UploadListener {
    /**
     * Before the first byte is written.
     */
    fun onStartUpload(total: Long)

    fun onProgress(current: Long, total: Long)

    /**
     * After the last byte is written.
     */
    fun onComplete()
}
