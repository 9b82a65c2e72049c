package com.zenvetra.khy.module.resource.utils

import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.buffer

/**
 * Response body that reports download progress while it is read. [callback] gets the total size,
 * the bytes read so far and the percentage (-1 while the size is unknown); it is called whenever
 * the percentage changes, on the thread that reads the body. [total] is the full size when the
 * caller knows it, or -1 to use the body's content length.
 */
class ProgressResponseBody(
    private val responseBody: ResponseBody,
    private val callback: (suspend (total: Long, currentBytes: Long, progress: Int) -> Unit)?,
    private val total: Long = -1
) : ResponseBody() {

    private val bufferedSource: BufferedSource by lazy { progressSource(responseBody.source()).buffer() }

    override fun contentType(): MediaType? = responseBody.contentType()

    override fun contentLength(): Long = responseBody.contentLength()

    override fun source(): BufferedSource = bufferedSource

    private fun progressSource(source: Source): Source {
        return object : ForwardingSource(source) {
            var currentBytes = 0L
            var lastProgress = Int.MIN_VALUE

            override fun read(sink: Buffer, byteCount: Long): Long {
                val read = super.read(sink, byteCount)
                if (read != -1L) {
                    currentBytes += read
                }
                val size = if (total > 0) total else responseBody.contentLength()
                val progress = if (size > 0) (currentBytes * 100 / size).toInt() else -1
                if (progress != lastProgress || read == -1L) {
                    lastProgress = progress
                    callback?.let { runBlocking { it(size, currentBytes, progress) } }
                }
                return read
            }
        }
    }
}
