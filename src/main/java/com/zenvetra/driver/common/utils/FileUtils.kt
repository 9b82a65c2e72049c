/*
 * Copies files and asset files to disk or into the shared media gallery, renders views to bitmaps,
 * and finds or creates media content URIs for image files, using the app-wide BaseApplication.sApp
 * context throughout. copyFile picks the route. Below Android Q it copies to a path the gallery
 * can scan and then broadcasts a media scan. On Q and later it inserts a MediaStore row and
 * streams the bytes into it. Otherwise it copies straight to the given path. Copy outcomes go to
 * an optional DownloadFileListener, streams are closed in finally blocks through closeFileIO, and
 * IO errors are logged.
 */
package com.zenvetra.driver.common.utils

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import com.zenvetra.driver.common.R
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.callback.DownloadFileListener
import com.zenvetra.driver.common.constant.AppFileDir
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.UUID

object FileUtils {

    /**
     * Log tag passed with the error logs written in this object.
     */
    const val tag = "save_file"

    /**
     * 创建新文件
     */
    @Throws(Exception::class)
    fun createNewFile(path: String?): File {
        // Null, empty or whitespace-only paths throw before any File is built.
        if (path.isNullOrBlank()) {
            throw Exception("path is null or blank")
        }

        val file = File(path)
        if (file.isDirectory && !file.exists()) {
            file.mkdirs()
        }
        // Creates an empty file only when nothing exists at the path; an existing file is returned
        // untouched, and parent directories are not created by this step.
        if (!file.exists()) {
            file.createNewFile()
        }
        return file
    }

    /**
     * 拷贝文件
     *
     * @param oldFile   需要拷贝的文件对象
     * @param path      需要拷贝到的文件地址
     * @param saveAlbum 是否需要保存于相册
     */
    @JvmOverloads
    fun copyFile(oldFile: File, path: String, saveAlbum: Boolean, downloadFileListener: DownloadFileListener? = null) {
        // Example: saveAlbum true on API 28 copies to externalImagePathUnderQ() plus a generated
        // name and triggers a media scan; on API 29 or later it goes through MediaStore; saveAlbum
        // false copies to path verbatim with no scan.
        if (saveAlbum) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // 这个文件地址只是为了能让系统相册能够搜刮到 不能用作图片加载，图片可以到相册去找
                val copyAddress = AppFileDir.externalImagePathUnderQ() + getNameUUID(path)
                // Only the last segment of path survives, prefixed by a random id, so two saves of
                // the same file get distinct names.
                copyFileNotice(oldFile, copyAddress, true, downloadFileListener)
            } else {
                copyFileAndroidQ(oldFile, path, downloadFileListener)
            }
        } else {
            copyFileNotice(oldFile, path, false, downloadFileListener)
        }
    }

    /**
     * 拷贝 Assets 里的文件
     * @param assetName  Assets 中的文件地址
     * @param path  拷贝后目标文件夹地址
     * @param fileName  拷贝后目标文件夹的文件名
     * @throws IOException when the asset can't be read or the file written; no partial file is left
     */
    fun copyAssetsToFile(assetName: String, path: String, fileName: String): File {
        val toFileDir = File(path)
        // Creates the target folder and any missing parents.
        if (!toFileDir.exists()) {
            toFileDir.mkdirs()
        }
        val toFile = File(path, fileName)
        // Any file already at the target is removed before the asset is written.
        if (toFile.exists()) {
            toFile.delete()
        }
        // Taken from toFile, so path may end with or without a separator, e.g.
        // "/a/b" and "x.db" give "/a/b/x.db".
        val toAddress = toFile.path
        var `is`: InputStream? = null
        var fos: FileOutputStream? = null
        try {
            // The output file is opened before the asset, so a missing asset name throws after the
            // empty file exists; the catch below deletes it.
            fos = FileOutputStream(toAddress)
            // 读取 assets 文件夹里的文件
            `is` = BaseApplication.sApp.assets.open(assetName)
            // byte数组用于读取
            val buffer = ByteArray(1024)
            var byteCount = 0
            // Copies 1024-byte chunks until read returns -1 at end of stream.
            while (`is`.read(buffer).also { byteCount = it } > 0) {
                fos.write(buffer, 0, byteCount)
            }
            // 刷新缓冲区
            fos.flush()
        } catch (e: IOException) {
            LogcatUtils.e(tag, e.message)
            toFile.delete()
            throw e
        } finally {
            closeFileIO(`is`, fos)
        }
        // Returns a new File for the same path that was written.
        return File(toAddress)
    }

    /**
     * 截图，将View转换成Bitmap
     *
     * @param v view
     */
    fun viewConversionBitmap(v: View): Bitmap {
        // An unmeasured view has zero width or height, and a bitmap cannot be created with a zero
        // size, so such views are rejected here.
        if (isEmptyView(v)) {
            throw Exception("this view is empty")
        }
        val width = v.width
        val height = v.height
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The white fill comes first, so transparent parts of the view appear white in the
        // ARGB_8888 bitmap.
        canvas.drawColor(Color.WHITE)
        // Lays the view out at its current size with its left and top set to 0, so it draws from
        // the bitmap's origin.
        v.layout(0, 0, width, height)
        v.draw(canvas)
        return bitmap
    }

    /**
     * 是否为空的图片
     *
     * @param bitmap bitmap
     */
    fun isEmptyBitmap(bitmap: Bitmap?): Boolean {
        return bitmap == null || bitmap.width == 0 || bitmap.height == 0
    }

    /**
     * Joins the first group (8 hex chars) and the last group (12 hex chars) of a random UUID, e.g.
     * 123e4567-e89b-12d3-a456-426614174000 gives 123e4567426614174000.
     */
    fun getUUID(): String {
        return UUID.randomUUID().toString().split(Regex("-")).toTypedArray().let { uuids ->
            "${uuids[0]}${uuids[uuids.size - 1]}"
        }
    }

    /**
     * Prefixes a fresh getUUID value to the text after the last symbol_slash separator. A path
     * without the separator, or whose last segment is blank, is kept whole, and a null or blank
     * path yields the bare id.
     */
    fun getNameUUID(path: String?): String {
        var mPath = path ?: ""
        if (mPath.isNotBlank()) {
            val slash = BaseApplication.sApp.getString(R.string.symbol_slash)
            if (mPath.contains(slash)) {
                val filePathList = mPath.split(slash)
                if (filePathList.isNotEmpty()) {
                    val mName = filePathList[filePathList.size - 1]
                    if (mName.isNotBlank()) {
                        mPath = mName
                    }
                }
            }
        } else {
            mPath = ""
        }
        return "${getUUID()}${mPath}"
    }

    /**
     * 关闭IO流
     *
     */
    fun closeFileIO(inputStream: InputStream?, outputStream: OutputStream?) {
        // Either stream may be null; an IOException from close is logged, not rethrown.
        try {
            inputStream?.close()
            outputStream?.close()
        } catch (e: IOException) {
            LogcatUtils.e(tag, e.message)
        }
    }

    private fun copyFileAndroidQ(oldFile: File, path: String, downloadFileListener: DownloadFileListener? = null) {
        // The generated name becomes DISPLAY_NAME, and its suffix decides the MIME type below.
        val savePath = getNameUUID(path)
        val contentValues = ContentValues()
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, savePath)
        contentValues.put(MediaStore.Images.Media.DESCRIPTION, "This is an image")
        contentValues.put(
            MediaStore.Images.Media.RELATIVE_PATH,
            Environment.DIRECTORY_PICTURES
        )
        // 如果没有获取对的type，可以自行扩展
        var mUrlType = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // Suffix checks are case-sensitive: png, gif and mp4 match only in lowercase. A name with
        // none of these suffixes gets no MIME_TYPE and stays in the images collection under
        // Pictures. Only mp4 switches to the video collection and the Movies folder.
        when {
            savePath.endsWith("png") -> {
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                contentValues.put(MediaStore.Images.Media.TITLE, "Image.png")
            }
            savePath.endsWith("jpg") || savePath.endsWith("JPG") -> {
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg")
                contentValues.put(MediaStore.Images.Media.TITLE, "Image.jpg")
            }
            savePath.endsWith("jpeg") || savePath.endsWith("JPEG") -> {
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                contentValues.put(MediaStore.Images.Media.TITLE, "Image.jpeg")
            }
            savePath.endsWith("gif") -> {
                contentValues.put(MediaStore.Images.Media.DESCRIPTION, "This is an gif")
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/gif")
                contentValues.put(MediaStore.Images.Media.TITLE, "Image.gif")
            }
            savePath.endsWith("mp4") -> {
                contentValues.put(MediaStore.Images.Media.DESCRIPTION, "This is an video")
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "video/mp4")
                contentValues.put(MediaStore.Images.Media.TITLE, "Video.mp4")
                contentValues.put(
                    MediaStore.Images.Media.RELATIVE_PATH,
                    Environment.DIRECTORY_MOVIES
                )
                mUrlType = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            }
        }

        val resolver = BaseApplication.sApp.contentResolver

        var `is`: BufferedInputStream? = null
        var os: OutputStream? = null

        // The row is inserted before the source is read. A null uri leaves os null, which is
        // reported through onFail.
        val uri: Uri? = resolver.insert(mUrlType, contentValues)

        try {
            `is` = BufferedInputStream(FileInputStream(oldFile))
            if (uri != null) {
                os = resolver.openOutputStream(uri)
            }
            if (os != null) {
                // 4096-byte buffer (1024 shifted left by 2).
                val buffer = ByteArray(1024 shl 2) //4K
                var len = 0
                while (`is`.read(buffer).also {
                        len = it
                    } != -1) {
                    os.write(buffer, 0, len)
                }
                os.flush()
            } else {
                // A missing uri or output stream is reported as an IOException, and onSuccess is
                // skipped.
                downloadFileListener?.onFail(IOException("output stream unavailable"))
                return
            }
        } catch (e: java.io.IOException) {
            downloadFileListener?.onFail(e)
            LogcatUtils.e(tag, e.message)
            return
        } finally {
            closeFileIO(`is`, os)
        }
        // The File passed to onSuccess wraps only the generated display name, not a location on
        // disk.
        downloadFileListener?.onSuccess(File(savePath))
    }

    /**
     * 刷新相册
     *
     * @param file file
     */
    fun refreshAlbum(file: File?) {
        val uri = Uri.fromFile(file)
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
        BaseApplication.sApp.sendBroadcast(mediaScanIntent)
    }

    private fun copyFileNotice(oldFile: File, path: String?, saveAlbum: Boolean, downloadFileListener: DownloadFileListener? = null) {
        // 检查源文件
        if (!oldFile.exists() || path.isNullOrBlank()) {
            return
        }
        var `in`: FileInputStream? = null
        var out: FileOutputStream? = null
        try {
            // 检查目标文件
            val targetFile = File(path)
            if (targetFile.isDirectory && !targetFile.exists()) {
                targetFile.mkdirs()
            }
            if (!targetFile.exists()) {
                targetFile.createNewFile()
            }

            `in` = FileInputStream(oldFile)
            // FileOutputStream truncates an existing target, so older contents are replaced.
            out = FileOutputStream(targetFile)
            val buffer = ByteArray(1024)
            var len = 0
            while (`in`.read(buffer).also { len = it } > 0) {
                out.write(buffer, 0, len)
            }
        } catch (e: Exception) {
            downloadFileListener?.onFail(e)
            LogUtils.e(tag, e.message)
            return
        } finally {
            closeFileIO(`in`, out)
        }

        // The media scan runs only for album copies; onSuccess then receives null rather than a
        // file.
        if (saveAlbum) {
            refreshAlbum(File(path))
        }
        downloadFileListener?.onSuccess(null)

    }

    /**
     * First looks for an existing image row whose DATA column equals the absolute path and builds
     * its content URI from the row id. Failing that, an existing file gets a new row, and the URI
     * returned by insert is passed back, which may be null. A missing file yields null.
     */
    fun getImageContentUri(context: Context, imageFile: File): Uri? {
        val filePath = imageFile.absolutePath
        val cursor = context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media._ID),
            MediaStore.Images.Media.DATA + "=?",
            arrayOf(filePath), null
        )
        // use closes the cursor even on the early return.
        cursor?.use {
            if (it.moveToFirst()) {
                val columnIndex = it.getColumnIndex(MediaStore.MediaColumns._ID)
                if (columnIndex > -1) {
                    val id = it.getInt(columnIndex)
                    val baseUri = Uri.parse("content://media/external/images/media")
                    return Uri.withAppendedPath(baseUri, id.toString())
                }
            }
        }
        if (imageFile.exists()) {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.DATA, filePath)
            return context.contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values
            )
        }
        return null
    }

    /**
     * view是否为空
     *
     * @param view view
     */
    fun isEmptyView(view: View?): Boolean {
        return view == null || view.width == 0 || view.height == 0
    }

}
