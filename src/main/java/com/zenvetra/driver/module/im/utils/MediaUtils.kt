/*
 * Wraps the PictureSelector library to open the gallery or the camera for images or video from an
 * Activity. Each function builds a selector with Glide for thumbnails and the system camera, and
 * passes the chosen LocalMedia list to the caller's callback. Cancelling does nothing, so the
 * callback runs only when a result arrives.
 */
package com.zenvetra.driver.module.im.utils

import android.app.Activity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.zenvetra.khy.module.resource.utils.GlideEngine

object MediaUtils {

    /**
     * Lets the user pick 1–20 images. Images of 5 × 1024 KB or more are compressed at quality 90,
     * without keeping alpha, before the list is returned.
     */
    fun selectPhoto(context: Activity, callback: (data: List<LocalMedia>) -> Unit) {
        // 进入相册
        PictureSelector.create(context).openGallery(PictureMimeType.ofImage())
            .imageEngine(GlideEngine.createGlideEngine())
            .isCamera(false) // 是否显示拍照按钮,默认为true
            .isCameraAroundState(false) // 是否开启前置摄像头, 默认false
            .isUseCustomCamera(false) // 是否使用自定义相机 API 1或2, true - API2，false - API1,默认false
            .maxSelectNum(20) // 最大图片选择数量 int
            .minSelectNum(1) // 最小选择数量 int
            .isCompress(true) // 是否压缩 true or false
            .compressQuality(90) // 图片压缩后输出质量 图片压缩后输出质量 0~ 100
            .compressFocusAlpha(false)
            .minimumCompressSize(5 * 1024) // 小于xxxkb的图片不压缩
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: List<LocalMedia>) {
                    callback(result)
                }

                // Left empty, so the caller gets no notice of a cancel and must not wait for one.
                override fun onCancel() {

                }
            }) // 自定义onActivityForResult回调,不再实现onActivityResult
    }

    /**
     * Lets the user pick 1–20 videos. Quality 0 and a 100 × 1024 KB threshold are passed to the
     * library, but compression is not switched on here.
     */
    fun selectVideo(context: Activity, callback: (data: List<LocalMedia>) -> Unit) {

        PictureSelector.create(context).openGallery(PictureMimeType.ofVideo())
            .imageEngine(GlideEngine.createGlideEngine())
            .isCamera(false) // 是否显示拍照按钮,默认为true
            .isCameraAroundState(false) // 是否开启前置摄像头, 默认false
            .isUseCustomCamera(false) // 是否使用自定义相机 API 1或2, true - API2，false - API1,默认false
            .maxVideoSelectNum(20) // 最大视频选择数量 int
            .minVideoSelectNum(1) // 最小选择数量 int
            .compressQuality(0) // 视频压缩后输出质量 视频压缩后输出质量 0~ 100
            .minimumCompressSize(100 * 1024) // 小于xxxkb的不压缩
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: List<LocalMedia>) {
                    callback(result)
                }

                override fun onCancel() {

                }
            }) // 自定义onActivityForResult回调,不再实现onActivityResult

    }

    /**
     * Captures one photo with the system camera and returns it as a list. It uses the same
     * compression settings as selectPhoto.
     */
    fun takePhoto(context: Activity, callback: (data: List<LocalMedia>) -> Unit) {
        PictureSelector.create(context).openCamera(PictureMimeType.ofImage())
            .isCompress(true) // 是否压缩 true or false
            .isCameraAroundState(false) // 是否开启前置摄像头, 默认false
            .imageEngine(GlideEngine.createGlideEngine())
            .isUseCustomCamera(false) // 是否使用自定义相机 API 1或2, true - API2，false - API1,默认false
            .compressQuality(90) // 图片压缩后输出质量 图片压缩后输出质量 0~ 100
            .minimumCompressSize(5 * 1024) // 小于xxxkb的图片不压缩
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: List<LocalMedia>) {
                    callback(result)
                }

                override fun onCancel() {

                }
            }) // 自定义onActivityForResult回调,不再实现onActivityResult
    }

    /**
     * Records one video with the system camera. Compression is off, so the quality and size
     * settings are passed along but the returned file is not compressed.
     */
    fun takeVideo(context: Activity, callback: (data: List<LocalMedia>) -> Unit) {
        PictureSelector.create(context).openCamera(PictureMimeType.ofVideo())
            .isCompress(false) // 是否压缩 true or false
            .isCameraAroundState(false) // 是否开启前置摄像头, 默认false
            .imageEngine(GlideEngine.createGlideEngine())
            .isUseCustomCamera(false) // 是否使用自定义相机 API 1或2, true - API2，false - API1,默认false
            .compressQuality(0) // 视频压缩后输出质量 视频压缩后输出质量 0~ 100
            .minimumCompressSize(100 * 1024) // 小于xxxkb的不压缩
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: List<LocalMedia>) {
                    callback(result)
                }

                override fun onCancel() {

                }
            })
    }
}
