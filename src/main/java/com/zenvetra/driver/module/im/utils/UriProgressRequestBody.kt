/*
 * Streams a content URI's bytes into an OkHttp request body through the application
 * ContentResolver and reports upload progress. writeTo first asks contentLength for the size,
 * reports (0, length), then copies 8 KB chunks into the sink. Progress callbacks are throttled to
 * about one per 100 ms until the copied count reaches the length. The MIME type is looked up once
 * at construction.
 */
package com.zenvetra.driver.module.im.utils

import android.content.Context
import android.net.Uri
import com.zenvetra.driver.common.base.BaseApplication
import java.io.IOException
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink

/**
 * Describe: 通过URI读取文件的请求体，支持监听上传进度
 */
class UriProgressRequestBody(
        val uri: Uri,
        val uploadListener: ((bytes: Long, contentLength: Long) -> Unit)? = null
) : RequestBody() {

    /** 文件的MIME类型 */
    val mimeType: String = lookupMimeType(BaseApplication.sApp, uri) ?: "application/octet-stream"

    /**
     * Each call opens a fresh descriptor, and writeTo calls this again. Returning -1 marks the
     * length as unknown to OkHttp.
     */
    override fun contentLength(): Long {
        try {
            val fileDescriptor = BaseApplication.sApp.contentResolver.openFileDescriptor(uri, "r") ?: return -1

            return fileDescriptor.use { it.statSize }
        } catch (e: Exception) {
            // 处理文件描述符获取失败
            return -1L
        }
    }

    override fun contentType(): MediaType? {
        // A malformed type string yields null, so no Content-Type is sent.
        return mimeType.toMediaTypeOrNull()
    }

    override fun writeTo(sink: BufferedSink) {
        // 获取文件总大小
        val contentLength = contentLength()
        var progress = 0L
        uploadListener?.invoke(progress, contentLength)

        // 通过ContentResolver打开输入流
        val inputStream = try {
            BaseApplication.sApp.contentResolver.openInputStream(uri)
                ?: throw IOException("无法打开文件输入流")
        } catch (e: Exception) {
            e.printStackTrace()
            // Failures other than IOException are wrapped, so callers only ever receive an
            // IOException.
            throw e as? IOException ?: IOException(e)
        }

        try {
            // 定义缓冲区大小，此大小越小，
            //进度交互时间越短。
            val buffer = ByteArray(8192)
            var bytesRead: Int
            var lastTime: Long = 0
            // 读取文件流
            inputStream.use { stream ->
                while (stream.read(buffer).also {
                        bytesRead = it } != -1) {
                    sink.write(buffer, 0, bytesRead)
                    progress += bytesRead
                    // 监听进度，间隔100毫秒
                    if (progress < contentLength) {
                        val curTime = System.currentTimeMillis()
                        if (curTime > lastTime) {
                            // This sets the next allowed report time. For example, a report at
                            // t=1000 sets 1100; a chunk at 1050 is skipped and one at 1101
                            // reports.
                            lastTime = curTime + 100
                            uploadListener?.invoke(progress, contentLength)
                        }
                    } else {
                        // This branch reports every chunk once progress reaches the length, which
                        // guarantees a final full-size callback. With a length of -1, every chunk
                        // lands here.
                        uploadListener?.invoke(progress, contentLength)
                    }
                }
            }
        } catch (e: Exception) {
            // 处理读取或写入异常
            e.printStackTrace()
            throw e as? IOException ?: IOException(e)
        }
    }

    private fun lookupMimeType(context: Context, uri: Uri): String? {
        val contentResolver = context.contentResolver
        val mimeType = contentResolver.getType(uri)
        return mimeType
    }
}
