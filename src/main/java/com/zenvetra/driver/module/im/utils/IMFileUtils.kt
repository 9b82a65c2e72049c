/*
 * Derives file names from download URIs and queues downloads with the system DownloadManager into
 * the public Downloads directory. download names the file via getFileNameFromUri, which dispatches
 * by scheme to a content provider query, a file URI's last segment, or URL parsing. URL parsing
 * falls back to generateFileNameFromUrl, which turns the whole URL into a sanitized name with a
 * guessed image extension. No state is kept between calls.
 */
package com.zenvetra.driver.module.im.utils

import android.app.DownloadManager
import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import com.zenvetra.driver.common.base.BaseApplication
import java.io.File
import java.net.URL
import java.net.URLDecoder

object IMFileUtils {

    /**
     * defaultFileName is used only when getFileNameFromUri returns null, such as for a blank path
     * or a file URI with no last segment.
     */
    fun download(path: String, defaultFileName: String, title: String, description: String) {
        val app = BaseApplication.sApp
        val manager = app.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val downloadUri = Uri.parse(path)
        val request = DownloadManager.Request(downloadUri)

        // 获取真实文件名
        val fileName = getFileNameFromUri(path, app.contentResolver) ?: defaultFileName

        // 设置下载路径和文件名
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10+
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        } else {
            // Android 9 及以下
            val file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            // Below Android 10 the destination is an absolute file URI built inside the public
            // Downloads directory.
            request.setDestinationUri(Uri.fromFile(File(file, fileName)))
        }

        request.setTitle(title)
        request.setDescription(description)
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
        request.setVisibleInDownloadsUi(true)
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

        // 允许媒体扫描
        request.allowScanningByMediaScanner()

        // The download id returned by enqueue is discarded.
        manager.enqueue(request)
    }

    /**
     * Same request as download, but fileName is used exactly as given.
     */
    fun downloadWithFileName(
        path: String,
        fileName: String,
        title: String,
        description: String,
    ) {
        val application = BaseApplication.sApp
        val manager =
            application.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        val downloadUri = Uri.parse(path)
        val request = DownloadManager.Request(downloadUri)

        // 设置下载路径和文件名
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Android 10+
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        } else {
            // Android 9 及以下
            val file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            request.setDestinationUri(Uri.fromFile(File(file, fileName)))
        }

        request.setTitle(title)
        request.setDescription(description)
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
        request.setVisibleInDownloadsUi(true)
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)

        // 允许媒体扫描
        request.allowScanningByMediaScanner()

        manager.enqueue(request)
    }

    /**
     * 从URI中获取真实文件名
     * 支持 http、content、file 等不同格式的URI
     */
    fun getFileNameFromUri(uriString: String?, contentResolver: ContentResolver? = null): String? {
        if (uriString.isNullOrBlank()) return null

        return try {
            val uri = Uri.parse(uriString)
            when {
                // 网络URI: http://host:port/files/random/filename.ext
                uri.scheme?.startsWith("http") == true -> getImageFileNameFromUrl(uriString)
                // 内容URI: content://authority/path/id
                uri.scheme == "content" && contentResolver != null -> getFileNameFromContentUri(uri, contentResolver)
                // 文件URI: file:///path/to/file.ext
                uri.scheme == "file" -> uri.lastPathSegment
                // 其他情况尝试从URL中提取
                else -> getImageFileNameFromUrl(uriString)
            }
        } catch (_: Exception) {
            generateFileNameFromUrl(uriString)
        }
    }


    /**
     * 从图片URL中获取文件名
     */
    fun getImageFileNameFromUrl(imageUrl: String?): String? {
        if (imageUrl.isNullOrBlank()) return null

        return try {
            // 使用URL解析获取路径部分
            val url = URL(imageUrl)
            val path = url.path.ifBlank { imageUrl.substringBefore('?') }

            // 提取文件名部分
            val filenameWithExtension = path.substringAfterLast('/')
                .substringBefore('?') // 移除查询参数
                .substringBefore('#')  // 移除锚点

            // 解码URL编码的文件名
            val decodedFilename = URLDecoder.decode(filenameWithExtension, "UTF-8")

            // 验证文件名是否有效
            when {
                decodedFilename.isBlank() -> generateFileNameFromUrl(imageUrl)
                // A result equal to the whole path means the path had no slash to split on.
                decodedFilename == path -> generateFileNameFromUrl(imageUrl)
                // A slash here came from a decoded %2F.
                decodedFilename.contains('/') -> generateFileNameFromUrl(imageUrl)
                else -> decodedFilename
            }
        } catch (_: Exception) {
            generateFileNameFromUrl(imageUrl)
        }
    }

    /**
     * 从内容URI中获取文件名
     */
    private fun getFileNameFromContentUri(uri: Uri, contentResolver: ContentResolver): String {
        return try {
            // 1. 尝试从ContentProvider查询文件名
            contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (nameIndex != -1) {
                        cursor.getString(nameIndex)?.let { return it }
                    }
                }
            }

            uri.lastPathSegment ?: generateFileNameFromUrl(uri.toString()) //未识别到从url里提取
        } catch (_: Exception) {
            // 如果所有方法都失败，使用默认名称
            "image_${System.currentTimeMillis()}.${getMimeTypeExtension(uri, contentResolver) ?: "jpg"}"
        }
    }

    /**
     * 生成文件后缀
     */
    private fun getMimeTypeExtension(uri: Uri, contentResolver: ContentResolver): String? {
        return try {
            val mimeType = contentResolver.getType(uri)
            // Null when the provider gives no type or the type has no known extension, and the
            // caller then uses jpg.
            MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * 生成简单的图片文件名
     */
    private fun generateFileNameFromUrl(imageUrl: String): String {
        // 尝试从URL中提取部分内容作为文件名
        val filenameWithoutExt = imageUrl
            .substringAfter("://") // 移除协议
            .substringBefore('?')  // 移除查询参数
            .substringBefore('#')   // 移除锚点
            .replace(Regex("[^a-zA-Z0-9.-]"), "_") // 替换非法字符
            .let {
                // 限制长度
                if (it.length > 100) it.substring(0, 50) + "..." + it.substring(it.length - 45)
                else it
            }

        // 判断是否需要添加扩展名
        val lastSegment = imageUrl.substringAfter("://").substringBefore('?').substringBefore('#')
            .substringAfter('/', "").substringAfterLast('/')
        return if (lastSegment.contains('.')) {
            filenameWithoutExt
        } else {
            // 猜测图片格式
            val ext = when {
                // The whole URL is searched, query included, in this order.
                imageUrl.contains(".jpg") || imageUrl.contains(".jpeg") -> ".jpg"
                imageUrl.contains(".png") -> ".png"
                imageUrl.contains(".gif") -> ".gif"
                imageUrl.contains(".webp") -> ".webp"
                imageUrl.contains(".bmp") -> ".bmp"
                else -> ".img" // 默认扩展名
            }
            "$filenameWithoutExt$ext"
        }
    }

    /**
     * 获取唯一文件名（处理重名情况）
     */
    fun getUniqueImageFileNameFromUrl(imageUrl: String?): String {
        // Null comes only from blank input, since other failures already return a generated name.
        val originalFilename = getImageFileNameFromUrl(imageUrl) ?: "image"

        // 添加时间戳避免重名
        val timestamp = System.currentTimeMillis()
        // E.g. photo.png becomes photo_<millis>.png; a name without a dot stays whole, as
        // substringBeforeLast returns the input, and gets .jpg.
        val extension = if (originalFilename.contains('.')) {
            "." + originalFilename.substringAfterLast('.')
        } else {
            ".jpg" // 默认扩展名
        }
        val nameWithoutExt = originalFilename.substringBeforeLast('.')

        return "${nameWithoutExt}_$timestamp$extension"
    }
}
