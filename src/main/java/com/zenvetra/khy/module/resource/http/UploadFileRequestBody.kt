/*
 * Streams a file as an OkHttp request body whose type is guessed from the file name and whose
 * length is the file size; writeTo copies it in 8192-byte segments and tells the listener start,
 * progress and completion in that order.
 */
package com.zenvetra.khy.module.resource.http

import java.io.File
import java.net.URLConnection
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

/**
 * Request body over a file that reports upload progress to [listener]. Progress is reported at
 * most every 100 ms, and always for the last chunk.
 */
class UploadFileRequestBody(
    private val file: File,
    private val listener: UploadListener?
) : RequestBody() {

    override fun contentType(): MediaType? {
        val mimeType = URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream"
        return mimeType.toMediaTypeOrNull()
    }

    override fun contentLength(): Long = file.length()

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()
        listener?.onStartUpload(total)
        var current = 0L
        // Starting at 0 makes the first segment report; e.g. a 20000-byte file reports 8192 and
        // then 20000, with 16384 reported only if 100 ms have passed since the first report.
        var nextReportTime = 0L
        file.source().use { source ->
            val buffer = sink.buffer
            while (true) {
                // Reading straight into the sink's buffer and flushing after each segment keeps
                // the count in step with the bytes passed on.
                val read = source.read(buffer, SEGMENT_SIZE)
                if (read == -1L) break
                sink.flush()
                current += read
                val now = System.currentTimeMillis()
                if (current >= total || now >= nextReportTime) {
                    nextReportTime = now + 100
                    listener?.onProgress(current, total)
                }
            }
        }
        listener?.onComplete()
    }

    private companion object {
        const val SEGMENT_SIZE = 8192L
    }
}
