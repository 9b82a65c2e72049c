/*
 * OkHttp interceptor that writes one debug entry for the request before proceeding and one for the
 * response after it, timing the call between them. isText decides from the media type whether a
 * body is logged as text; request text is copied into a scratch buffer and cut in bodyText, while
 * response text is peeked and cut in intercept.
 */
package com.zenvetra.khy.module.resource.http.logging

import com.zenvetra.driver.common.utils.LogcatUtils
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.Response
import okio.Buffer

/**
 * Logs each request (method, url, headers, text body) and its response (code, time, headers,
 * text body) through LogcatUtils. Bodies that are not text, or longer than [maxBodyLength]
 * characters, are logged by size only. The response body is peeked, so the caller still reads it
 * in full.
 */
class LogInterceptor(private val maxBodyLength: Long = 64 * 1024L) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestLog = StringBuilder()
        requestLog.append("--> ").append(request.method).append(' ').append(request.url)
        request.headers.forEach { (name, value) -> requestLog.append('\n').append(name).append(": ").append(value) }
        request.body?.let { body ->
            if (isText(body.contentType())) {
                // The body is written into a separate buffer for logging, and the request proceeds
                // with the original body object.
                val buffer = Buffer()
                body.writeTo(buffer)
                requestLog.append('\n').append(bodyText(buffer, body.contentType()))
            } else {
                // contentLength is -1 when the size is unknown, and that value is what gets
                // logged.
                requestLog.append("\n(binary body, ").append(body.contentLength()).append(" bytes)")
            }
        }
        LogcatUtils.d(TAG, requestLog.toString())

        val start = System.nanoTime()
        // A failed call is logged and rethrown unchanged, so callers see the same exception and no
        // response entry is written.
        val response = try {
            chain.proceed(request)
        } catch (e: Exception) {
            LogcatUtils.e(TAG, "<-- HTTP FAILED ${request.url}: $e")
            throw e
        }
        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start)

        val responseLog = StringBuilder()
        responseLog.append("<-- ").append(response.code).append(' ').append(response.message)
            .append(' ').append(response.request.url).append(" (").append(tookMs).append("ms)")
        response.headers.forEach { (name, value) -> responseLog.append('\n').append(name).append(": ").append(value) }
        val body = response.body
        if (body != null) {
            if (isText(body.contentType())) {
                // Peeking one byte past the limit tells a cut body from one that fits; e.g. with
                // the default 65536, an ASCII body of 70000 bytes peeks 65537, exceeds the limit
                // and is logged as 65536 characters plus "...".
                val peeked = response.peekBody(maxBodyLength + 1)
                val text = peeked.string()
                if (text.length > maxBodyLength) {
                    responseLog.append('\n').append(text.substring(0, maxBodyLength.toInt())).append("...")
                } else {
                    responseLog.append('\n').append(text)
                }
            } else {
                responseLog.append("\n(binary body, ").append(body.contentLength()).append(" bytes)")
            }
        }
        LogcatUtils.d(TAG, responseLog.toString())
        return response
    }

    private fun bodyText(buffer: Buffer, contentType: MediaType?): String {
        val charset = contentType?.charset(Charsets.UTF_8) ?: Charsets.UTF_8
        // Here the limit counts bytes read from the scratch buffer, and reading consumes that
        // copy, which serves only the log.
        return if (buffer.size > maxBodyLength) {
            buffer.readString(maxBodyLength, charset) + "..."
        } else {
            buffer.readString(charset)
        }
    }

    private fun isText(contentType: MediaType?): Boolean {
        // A body with no media type is treated as binary and logged by size.
        if (contentType == null) return false
        if (contentType.type == "text") return true
        // Subtypes match by substring, so e.g. application/problem+json counts as text.
        val subtype = contentType.subtype.lowercase()
        return subtype.contains("json") || subtype.contains("xml") || subtype.contains("html")
            || subtype.contains("plain") || subtype.contains("x-www-form-urlencoded")
    }

    private companion object {
        const val TAG = "HttpLog"
    }
}
