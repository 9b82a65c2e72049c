/*
 * Glide request listener that logs load failures and copies a loaded file to a save path, passing
 * the external flag to FileUtils.copyFile.
 */
package com.zenvetra.khy.module.resource.callback

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zenvetra.driver.common.constant.AppFileDir
import com.zenvetra.driver.common.utils.FileUtils
import com.zenvetra.driver.common.utils.LogcatUtils

import java.io.File

class ImageDownloadListener(var path: String? = "", val external: Boolean = false) : RequestListener<File> {
    val tag = "save_file"
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<File?>?, isFirstResource: Boolean): Boolean {
        //执行失败
        LogcatUtils.e(tag, "MyRequestListener::onLoadFailed:${e?.message}")
        return false
    }

    override fun onResourceReady(resource: File?, model: Any?, target: Target<File?>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        //执行成功
        if (path.isNullOrBlank()) {
            // With no path given, a .png name from FileUtils.getNameUUID under
            // AppFileDir.imagePath() is made and kept in path, so later results on this listener
            // reuse that path.
            path = "${AppFileDir.imagePath()}${FileUtils.getNameUUID("")}.png"
        }
        LogcatUtils.d(tag, "MyRequestListener::onResourceReady::save_path:$path")
        resource?.let {
            FileUtils.copyFile(resource, path!!, external)
        }
        // Returning false leaves Glide to go on with its own handling of the result.
        return false
    }


}
