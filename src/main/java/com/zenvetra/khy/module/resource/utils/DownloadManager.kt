/*
 * Downloads a URL through GlideUtils.save and copies the file Glide delivers into the app's
 * download cache directory. The result, a File or an error, goes to a DownloadFileListener.
 * downloadFile starts the request, and Glide's success callback passes the file to cacheFile.
 * cacheFile uses the caller's path, or builds one with getFilePath, and any exception on that path
 * reaches the listener's onFail.
 */
package com.zenvetra.khy.module.resource.utils

import android.content.Context
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zenvetra.driver.common.callback.DownloadFileListener
import com.zenvetra.driver.common.constant.AppFileDir
import com.zenvetra.driver.common.utils.FileType
import com.zenvetra.driver.common.utils.LogcatUtils
import java.io.File

/**
 *描述：下载文件管理器
 **/
class DownloadManager {

    companion object {

        /**
         * Built once on first access; SYNCHRONIZED mode means concurrent first callers all get the
         * same instance.
         */
        val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DownloadManager()
        }

        /**
         * Failure message used when Glide reports success but hands over a null file.
         */
        const val ERROR = "the resource is null"

    }

    /**
     * 缓存下载下来的文件
     * @param resource 文件源
     * @param filePath 文件路劲
     * @param listener 监听
     */
    internal fun cacheFile(resource: File, filePath: String? = null, listener: DownloadFileListener? = null) {
        var filePath = filePath
        if(filePath == null){
            // Without an explicit path the name is derived from the downloaded file, which can
            // throw when its type is unknown.
            filePath = getFilePath(resource)
        }
        val file = File(filePath!!)
        // An existing file at the target path is returned as it is and nothing is copied, so an
        // earlier file under the same name is reused.
        if (file.exists()) {
            listener?.onSuccess(file)
        } else {
            val newFile = resource.copyTo(file)
            listener?.onSuccess(newFile)
        }
    }

    /**
     * 获取文件路径
     * @param file 文件源
     */
    private fun getFilePath(file: File?): String {
        var name = file?.name?:""
        // Keeps only the text before the first dot: a name "ab12.0" gives "ab12", and a name with
        // no dot is kept whole.
        val fileNameList = file?.name?.split(".")
        if (null != fileNameList && fileNameList.isNotEmpty()) {
            name = fileNameList[0]
        }
        val suffix = FileType.getFileType(file)
        if (suffix.isNullOrBlank()) {
            // This throws out of the caller. The Glide callback reports it to the listener as a failure.
            throw Exception("can't find file type")
        }
        // The extension comes from FileType, so base "ab12" with detected type "png" becomes
        // downloadCachePath()/ab12.png.
        return File(AppFileDir.downloadCachePath(), "$name.$suffix").absolutePath
    }

    private fun startDownloadFile(context: Context, url: String, filePath: String? = null, listener: DownloadFileListener? = null) {
        GlideUtils.save(context, url, object : RequestListener<File> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<File>?, isFirstResource: Boolean): Boolean {
                listener?.onFail(e)
                // Returning false leaves Glide's normal failure handling in place after the
                // listener is told.
                return false
            }

            override fun onResourceReady(resource: File?, model: Any?, target: Target<File>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                LogcatUtils.d("name = ${resource?.absolutePath}")
                LogcatUtils.d("${resource == null}")
                if (null != resource) {
                    try {
                        cacheFile(resource,filePath,listener)
                    } catch (e: Exception) {
                        listener?.onFail(e)
                    }
                } else {
                    listener?.onFail(Exception(ERROR))
                }
                // Every path through this callback reports to the listener exactly once: success
                // from cacheFile, or onFail for an exception or a null file.
                return false
            }

        })
    }

    /**
     * 下载文件
     * @param url 源链接
     * @param filePath 文件路径
     */
    fun downloadFile(context:Context,url: String, filePath: String? = null, listener: DownloadFileListener? = null) {
            // Returns at once; the outcome arrives later through listener.
            startDownloadFile(context,url, filePath, listener)
    }

}
