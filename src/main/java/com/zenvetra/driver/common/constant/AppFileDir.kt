package com.zenvetra.driver.common.constant

import android.os.Environment

import com.zenvetra.driver.common.base.BaseApplication

import java.io.File

/**
 * @Description:文件路径
 */
object AppFileDir {
    /**
     * 图片缓存位置
     */
    fun imagePath() = File(BaseApplication.sApp.filesDir, "images").absolutePath

    /**
     * MMKV缓存数据位置
     */
    fun mmkvCachePath() = File(BaseApplication.sApp.filesDir, "mmkv").absolutePath

    /**
     * http 请求缓存数据位置
     */
    fun httpCachePath() = File(BaseApplication.sApp.cacheDir, "retrofit")

    /**
     * glide 缓存位置
     */
    const val GLIDE_CACHE_PATH_NAME = "glide"

    /**
     * 下载文件夹
     */
    fun downloadCachePath() = File(BaseApplication.sApp.filesDir, "download").absolutePath

    /**
     * androidQ 以下保存图片路径
     */
    fun externalImagePathUnderQ() =
        StringBuilder().append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)?.absolutePath).append(File.separator).toString()
}
