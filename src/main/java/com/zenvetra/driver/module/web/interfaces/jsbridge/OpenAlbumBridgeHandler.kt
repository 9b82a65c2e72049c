/*
 * Lets an H5 page pick images from the gallery, with an optional camera choice, and feeds the
 * picks into the parent class's upload flow. handler calls super.handler and then parseJsonAlbum.
 * parseJsonAlbum stores minNum, maxNum, isCamera and type in fields and hands off to
 * requestPermission. open, the parent's hook overridden here, runs preTips and then shows
 * SelectPhotoPopup or goes straight to openAlbum, both reading those fields. Because the settings
 * live in fields, each new request overwrites the previous one's settings. Cancel and failure
 * replies from the picker go through the parent's stored mFunction rather than the original
 * callback argument.
 */
package com.zenvetra.driver.module.web.interfaces.jsbridge

import android.content.Context
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.smallbuer.jsbridge.core.CallBackFunction
import com.zenvetra.driver.common.base.BaseFragment
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.module.web.R
import com.zenvetra.driver.module.web.dialog.SelectPhotoPopup
import com.zenvetra.driver.module.web.viewmodel.H5WebViewModel
import com.zenvetra.khy.module.resource.utils.GlideEngine
import org.json.JSONObject

/**
 * 多选，可选择图片和拍摄
 */
class OpenAlbumBridgeHandler(
    fragment: BaseFragment<*, *>,
    viewModel: H5WebViewModel
) : PictureSelectorBridgeHandler(fragment, viewModel) {
    /**
     * 参数说明：
     * 名称 类型 允许空 默认 说明
     * minNum int Y 1 最少选择图片数量
     * maxNum int Y 9 最大可以选择图片数量
     */
    /**
     * 选择图片的最少最大个数
     */
    private val MIN_IMAGE_NUM = 1
    /**
     * These defaults apply when the JSON omits minNum or maxNum, so {} allows 1 to 9 images.
     */
    private val MAX_IMAGE_NUM = 9
    private var minNum = MIN_IMAGE_NUM
    private var maxNum = MAX_IMAGE_NUM
    /**
     * Set per request. When true, open shows a popup offering camera, album or cancel.
     */
    private var isCamera = false
    /**
     * 参数： type int Y 0 传给提示和拍照处理的类型
     */
    private var type = 0

    /**
     * 压缩相关参数
     * 只对超过一定数值的压缩
     */
    private val minimumCompressSize = 2 * 1024
    /**
     * 压缩图片质量
     */
    private val compressQuality = 90

    /**
     * 调起相册
     */
    private fun openAlbum() {
        // If fragmentRef.get() returns null, the gallery is not opened and no reply is sent from
        // this path.
        fragmentRef.get()?.let {
            // The gallery is limited to images and its built-in camera entry is off; camera
            // capture goes through takePhoto in open instead. Images are compressed at quality 90
            // when they exceed minimumCompressSize.
            PictureSelector.create(it)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .isCamera(false)
                .isCameraAroundState(false)

                .isUseCustomCamera(false)

                .maxSelectNum(maxNum)
                .minSelectNum(minNum)

                .isCompress(true)
                .compressQuality(compressQuality)
                .compressFocusAlpha(false)
                .minimumCompressSize(minimumCompressSize)

                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: MutableList<LocalMedia>?) {
                        // A null result is ignored, which leaves the page without a reply from
                        // this path.
                        if (result != null) {
                            // Empties the parent's uploadFiles and localList before
                            // startUploadFile, so entries from an earlier request do not carry
                            // over.
                            uploadFiles.clear()
                            localList.clear()
                            startUploadFile(result)
                        }
                    }

                    // Cancelling the picker replies through mFunction with ERROR and the cancel
                    // string.
                    override fun onCancel() {
                        //回调处理错误
                        mFunction?.onCallBack(
                            jsonFailString(
                                ERROR, getString(R.string.cancel)
                            )
                        )
                    }
                })
        }

    }

    private fun parseJsonAlbum(it: String, callback: CallBackFunction?) {
        try {
            val json = JSONObject(it)
            // optInt falls back to the defaults when a key is missing or not numeric.
            minNum = json.optInt("minNum", MIN_IMAGE_NUM)
            maxNum = json.optInt("maxNum", MAX_IMAGE_NUM)
            isCamera = json.optBoolean("isCamera", false)
            // Swaps reversed bounds, so minNum 5 and maxNum 2 become 2 and 5.
            if (minNum > maxNum) {
                val temp = maxNum
                maxNum = minNum
                minNum = temp
            }
            // type is later passed to preTips and takePhoto.
            type = json.optInt("type", 0)
        } catch (e: Exception) {
            // Only the JSONObject constructor can throw here. A parse failure replies with the
            // exception and returns before requestPermission, so no picker opens.
            callback?.onCallBack(jsonExceptionString(e))
            LogcatUtils.e(tag, "saveImage::" + e.message)
            return
        }
        //检查权限
        requestPermission()
    }

    override fun handler(context: Context?, json: String?, callback: CallBackFunction?) {
        LogcatUtils.d(tag, "openAlbum::$json")
        // super.handler is called before the blank check, so it also runs for blank JSON.
        super.handler(context, json, callback)
        if (json.isNullOrBlank()) {
            callback?.onCallBack(jsonFailString(ERROR, getString(R.string.json_empty)))
        } else {
            //数据分析
            parseJsonAlbum(json, callback)
        }
    }

    /**
     *  打开相册识别
     *
     */
    override fun open() {
        // Everything below runs inside the block handed to preTips along with type.
        preTips(type){
            if (isCamera) {
                fragmentRef.get()?.let {
                    // The popup's three actions map in order to takePhoto with type, openAlbum,
                    // and a cancel reply through mFunction.
                    SelectPhotoPopup(it.requireActivity(), {
                        takePhoto(type, false)
                    },{
                        openAlbum()
                    },{
                        mFunction?.onCallBack(
                            jsonFailString(
                                ERROR, getString(R.string.cancel)
                            )
                        )
                    }).showPopupWindow()
                }
            }else{
                openAlbum()
            }
        }
    }
}
