/*
 * Writes either a copy of an existing file or a compressed bitmap to a destination named by
 * `path`, and reports the outcome through a `MediaCallback`. A builder comes from `MediaManager`,
 * is configured with chained setters, and then `forResult` starts the work. `forResult` validates
 * the parameters and, when `external` is set, asks the host activity for storage permission first.
 * `checkMediaExternal` then chooses between a direct file write and, on Android 10 and later, a
 * `MediaStore` insert. Both paths read the `callback` field that `forResult` stored, so all
 * setters must be called before `forResult`.
 */
package com.zenvetra.driver.common.utils.media

import android.content.ContentValues
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore

import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.constant.PERMISSION_STORAGE_GROUP
import com.zenvetra.driver.common.exception.BitmapCompressException
import com.zenvetra.driver.common.exception.PermissionException
import com.zenvetra.driver.common.utils.FileUtils
import com.zenvetra.driver.common.utils.LogUtils
import com.zenvetra.driver.common.utils.LogcatUtils

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class MediaBuilder {
    companion object {
        const val MODE_MEDIA_COPY_FILE = 0
        const val MODE_MEDIA_SAVE_BITMAP = 1

        const val MEDIA_JPG = ".jpg"
        const val MEDIA_JPEG = ".jpeg"
        const val MEDIA_PNG = ".png"
        const val MEDIA_WEBP = ".webp"

        const val TAG = "media_file"
    }

    /**
     * Both constructors set this; it is read only to reach the host activity for the permission
     * request.
     */
    private var mediaManager: MediaManager? = null
    private var mediaFile: File? = null
    private var bitmap: Bitmap? = null
    /**
     * Selects which source is read: `mediaFile` for copy mode, `bitmap` for save mode. Each
     * constructor fills only one of those two fields.
     */
    private var mediaMode = MODE_MEDIA_COPY_FILE
    /**
     * Required: if it is null or blank, `checkMediaParameter` throws. On the direct-write path it
     * is the target file path. On the Android 10+ external path it becomes the display name and
     * the source of the extension that picks the MIME type.
     */
    private var path: String? = null
    /**
     * When true, a permission request comes first; on Android 10+ it also routes the save through
     * `MediaStore` instead of a plain file.
     */
    private var external = false
    private var refreshAlbum = false
    private var compressFormat = Bitmap.CompressFormat.PNG
    /**
     * Used only in bitmap mode and passed straight to `Bitmap.compress`, together with the PNG
     * default format.
     */
    private var compressQuality = 100
    /**
     * Stays null until `forResult` assigns it; every result is reported through it after that
     * point.
     */
    private var callback: MediaCallback? = null


    /**
     * Copy mode; `mediaMode` is whatever the caller passes, and `checkMediaParameter` rejects
     * values other than the two mode constants.
     */
    constructor(mediaManager: MediaManager, mediaMode: Int, mediaFile: File) {
        this.mediaManager = mediaManager
        this.mediaMode = mediaMode
        this.mediaFile = mediaFile
    }

    constructor(mediaManager: MediaManager, mediaMode: Int, bitmap: Bitmap) {
        this.mediaManager = mediaManager
        this.mediaMode = mediaMode
        this.bitmap = bitmap
    }

    /**
     * requestPermission before saveMedia
     */
    private fun requestPermission() {
        // Runs only if the weakly held activity still exists. Otherwise neither the save nor any
        // callback happens.
        mediaManager?.baseActivity?.run {
            // The first lambda argument decides the outcome: when every permission in the group is
            // granted, the save continues; otherwise the callback gets a `PermissionException`.
            launcher(PERMISSION_STORAGE_GROUP) { isAllGranted, _, _ ->
                if (isAllGranted) {
                    checkMediaExternal()
                } else {
                    callback?.onFail(PermissionException())
                }
            }
        }
    }

    /**
     * Non-external saves always write a plain file. External saves write a plain file below
     * Android 10 and go through `MediaStore` from Android 10 on.
     */
    private fun checkMediaExternal() {
        if (external) {
            // Android 10
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                saveMediaFile()
            } else {
                saveMediaFileAndroidQ()
            }
        } else {
            saveMediaFile()
        }
    }


    /**
     * save file or bitmap to path (internal, or external before Android 10)
     * MODE_MEDIA_COPY_FILE for file
     * MODE_MEDIA_SAVE_BITMAP for bitmap
     */
    private fun saveMediaFile() {
        LogcatUtils.d(TAG, "saveMediaFile")
        var fis: FileInputStream? = null
        var fos: FileOutputStream? = null
        try {
            // The file at `path` is created first, and it is also the object passed to
            // `onSuccess`.
            val fileCreate = FileUtils.createNewFile(path)
            fos = FileOutputStream(fileCreate)

            when (mediaMode) {
                // MODE_MEDIA_COPY_FILE for file
                MODE_MEDIA_COPY_FILE -> {
                    fis = FileInputStream(mediaFile!!)
                    val temp = ByteArray(1024)
                    var len: Int
                    // Copies in chunks of up to 1024 bytes until `read` returns -1 at end of
                    // stream.
                    while (fis.read(temp).also { len = it } > 0) {
                        fos.write(temp, 0, len)
                    }
                    fos.flush()
                    callback?.onSuccess(fileCreate)
                }
                // MODE_MEDIA_SAVE_BITMAP for bitmap
                MODE_MEDIA_SAVE_BITMAP -> {
                    // `compress` returns false when encoding fails; that case goes to `onFail`
                    // rather than raising an exception.
                    if (bitmap?.compress(compressFormat, compressQuality, fos) == true) {
                        callback?.onSuccess(fileCreate)
                    } else {
                        callback?.onFail(BitmapCompressException())
                    }
                }
            }

            // This runs after either branch, including after a failed compress, whenever
            // `refreshAlbum` is set.
            if (refreshAlbum) {
                LogcatUtils.d(TAG, "saveMediaFile::file=${fileCreate.absolutePath}")
                FileUtils.refreshAlbum(fileCreate)
            }
        } catch (e: Exception) {
            // Any exception from file creation, the copy, or the callbacks in the block above ends
            // up here.
            callback?.onFail(e)
            LogUtils.e("save_file", e.message)
        } finally {
            // `fis` is still null in bitmap mode, so this receives a null input stream in that
            // case.
            FileUtils.closeFileIO(fis, fos)
        }
    }


    /**
     * save file or bitmap after Android 10
     * MODE_MEDIA_COPY_FILE for file
     * MODE_MEDIA_SAVE_BITMAP for bitmap
     */
    private fun saveMediaFileAndroidQ() {
        LogcatUtils.d(TAG, "saveMediaFileAndroidQ")
        // Defaults to the images collection; only the `mp4` branch switches it to the video
        // collection.
        var uriExternal = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

        val fileName = path!!

        val contentValues = ContentValues()
        // The whole `path` string is stored as the display name, so a value like "photo.jpg"
        // yields that exact name under Pictures.
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, path)
        contentValues.put(MediaStore.Images.Media.DESCRIPTION, "This is an image")
        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
        // Extensions match without the dot. "png", "gif" and "mp4" match lowercase only; jpg, jpeg
        // and webp match all-lowercase or all-uppercase. Any other ending is reported through
        // onFail before anything is inserted.
        when {
            fileName.endsWith("png") -> {
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
                contentValues.put(MediaStore.Images.Media.TITLE, "Image.png")
            }
            fileName.endsWith("jpg") || fileName.endsWith("JPG") -> {
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg")
                contentValues.put(MediaStore.Images.Media.TITLE, "Image.jpg")
            }
            fileName.endsWith("jpeg") || fileName.endsWith("JPEG") -> {
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                contentValues.put(MediaStore.Images.Media.TITLE, "Image.jpeg")
            }
            fileName.endsWith("webp") || fileName.endsWith("WEBP") -> {
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/webp")
                contentValues.put(MediaStore.Images.Media.TITLE, "Image.webp")
            }
            fileName.endsWith("gif") -> {
                contentValues.put(MediaStore.Images.Media.DESCRIPTION, "This is an gif")
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/gif")
                contentValues.put(MediaStore.Images.Media.TITLE, "Image.gif")
            }
            fileName.endsWith("mp4") -> {
                contentValues.put(MediaStore.Images.Media.DESCRIPTION, "This is an video")
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "video/mp4")
                contentValues.put(MediaStore.Images.Media.TITLE, "Video.mp4")
                contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES)
                // Videos go to the Movies directory, which overrides the Pictures value set above.
                uriExternal = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            }
            else -> {
                callback?.onFail(Exception("not match MIME_TYPE"))
                return
            }
        }
        // MEDIA_STORE
        val contentResolver = BaseApplication.sApp.contentResolver
        // Creates the `MediaStore` row before any bytes are written. A null result means nothing
        // was created.
        val uri = contentResolver.insert(uriExternal, contentValues)
        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null

        try {
            if (uri == null) {
                callback?.onFail(Exception("contentResolver insert fail"))
                return
            }
            outputStream = contentResolver.openOutputStream(uri)
            if (outputStream == null) {
                callback?.onFail(Exception("contentResolver open fail"))
                return
            }
            when (mediaMode) {
                // MODE_MEDIA_COPY_FILE for file
                MODE_MEDIA_COPY_FILE -> {
                    // Copy mode reads `mediaFile` through a buffer and writes to the content URI
                    // in 4096-byte chunks until end of stream.
                    inputStream = BufferedInputStream(FileInputStream(mediaFile!!))
                    val buffer = ByteArray(4096)
                    var len: Int

                    while (inputStream.read(buffer).also { len = it } != -1) {
                        outputStream.write(buffer, 0, len)
                    }
                    outputStream.flush()
                    // The success value is a `File` built from `path`, not from the inserted
                    // content URI. For example, a `path` of "a.png" gives `File("a.png")`.
                    callback?.onSuccess(File(fileName))
                }
                // MODE_MEDIA_SAVE_BITMAP for bitmap
                MODE_MEDIA_SAVE_BITMAP -> {
                    if (bitmap?.compress(compressFormat, compressQuality, outputStream) == true) {
                        callback?.onSuccess(File(fileName))
                    } else {
                        callback?.onFail(BitmapCompressException())
                    }
                }
            }
        } catch (e: IOException) {
            // Only `IOException` is routed to `onFail` here; other exception types leave this
            // method.
            callback?.onFail(e)
            LogcatUtils.e("save_file", e.message)
        } finally {
            FileUtils.closeFileIO(inputStream, outputStream)
        }

    }

    /**
     * checkMediaParameter before save media
     */
    @Throws(Exception::class)
    private fun checkMediaParameter() {
        // These checks throw to the caller of `forResult` synchronously; they are not reported
        // through the callback.
        if (path.isNullOrBlank()) {
            throw Exception("path is null or blank")
        }

        when (mediaMode) {
            MODE_MEDIA_COPY_FILE -> {
                // Copy mode needs a source file that exists at the time of the check.
                if (mediaFile == null || mediaFile != null && !mediaFile!!.exists()) {
                    throw Exception("file is null or not exists")
                }
            }
            MODE_MEDIA_SAVE_BITMAP -> {
                if (FileUtils.isEmptyBitmap(bitmap)) {
                    throw Exception("bitmap is empty")
                }
            }
            else -> {
                // Any other mode value passed to a constructor ends the request here.
                throw Exception("this mediaMode not match,mediaMode = $mediaMode")
            }
        }
    }


    /**
     * start for save media
     */
    fun forResult(callback: MediaCallback? = null) {
        // Stored before validation so that the later asynchronous permission result and both save
        // paths can reach it.
        this.callback = callback
        LogcatUtils.d(
            TAG,
            "forResult::mediaMode=$mediaMode,mediaFile=${mediaFile?.absolutePath},path=$path,external=$external,refreshAlbum=$refreshAlbum,compressFormat=$compressFormat,compressQuality=$compressQuality"
        )
        checkMediaParameter()
        // External saves wait for the permission result; internal saves start immediately on the
        // calling thread.
        if (external) {
            requestPermission()
        } else {
            checkMediaExternal()
        }
    }

    /**
     * When true, the direct-write path passes the created file to `FileUtils.refreshAlbum` after
     * writing; the `MediaStore` path does not read this flag.
     */
    fun refreshAlbum(refreshAlbum: Boolean): MediaBuilder {
        this.refreshAlbum = refreshAlbum
        return this
    }

    /**
     * compressQuality for saving bitmap
     */
    fun setCompressQuality(compressQuality: Int): MediaBuilder {
        this.compressQuality = compressQuality
        return this
    }

    /**
     * Its extension matters on the Android 10+ external path; the lowercase/uppercase matching
     * rules are documented in `saveMediaFileAndroidQ`.
     */
    fun setPath(path: String): MediaBuilder {
        this.path = path
        return this
    }

    /**
     * Also decides whether `forResult` requests storage permission.
     */
    fun setExternal(external: Boolean): MediaBuilder {
        this.external = external
        return this
    }

    /**
     * compressFormat for saving bitmap
     */
    fun setCompressFormat(compressFormat: Bitmap.CompressFormat): MediaBuilder {
        this.compressFormat = compressFormat
        return this
    }
}
