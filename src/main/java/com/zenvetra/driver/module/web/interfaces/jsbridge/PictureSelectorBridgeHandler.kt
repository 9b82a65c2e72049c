/*
 * Connects a web page's photo request to the device camera and then uploads the captured images
 * one at a time. requestPermission asks for camera and storage access and then calls the
 * subclass's open(). takePhoto first resolves an address through preLocate, then lets the picture
 * library launch a camera page chosen by type. The result list is passed into a recursive chain of
 * startUploadFile, uploadFile and checkUploadFile, which share uploadFiles and localList. The
 * fragment and view model are held through soft references. Each step reads them through get()?.,
 * so it does nothing once they have been cleared.
 */
package com.zenvetra.driver.module.web.interfaces.jsbridge

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.amap.api.location.AMapLocation
import com.luck.picture.lib.PictureCustomCameraActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.zenvetra.driver.common.base.BaseFragment
import com.zenvetra.driver.common.callback.LocationCallback
import com.zenvetra.driver.common.constant.PERMISSION_CAMERA_AND_WRITE_STORAGE
import com.zenvetra.driver.common.constant.PERMISSION_LOCATION_GROUP
import com.zenvetra.driver.common.utils.GsonUtils
import com.zenvetra.driver.common.utils.LocationHelper
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.module.web.R
import com.zenvetra.driver.module.web.dialog.GroupPhotoOfDriverAndTruckPopup
import com.zenvetra.driver.module.web.dialog.QualificationCertificatePopup
import com.zenvetra.driver.module.web.dialog.RoadTransportCertificatePopup
import com.zenvetra.driver.module.web.viewmodel.H5WebViewModel
import com.zenvetra.khy.module.camera.MaskType
import com.zenvetra.khy.module.camera.PictureMaskCameraActivity
import com.zenvetra.khy.module.camera.PictureWatermarkCameraActivity
import com.zenvetra.khy.module.resource.http.UploadListener
import com.zenvetra.khy.module.resource.response.UploadFileData
import com.zenvetra.khy.module.resource.utils.GlideEngine
import java.lang.ref.SoftReference

abstract class PictureSelectorBridgeHandler(fragment: BaseFragment<*, *>, viewModel: H5WebViewModel) :
    BaseBridgeHandler() {
    // 默认拍照
    var TYPE_DEFAULT = 0
        /**
         * The setter is private, and nothing in this class assigns the value, so it stays 0 and
         * selects the plain camera.
         */
        private set

    /**
     * Soft references let the fragment and view model be collected while an asynchronous step,
     * such as locating, the camera or an upload, is still pending.
     */
    protected val fragmentRef = SoftReference<BaseFragment<*, *>>(fragment)
    protected val viewModelRef = SoftReference<H5WebViewModel>(viewModel)

    // 最小压缩
    private val minimumCompressSize = 2048

    // 压缩质量
    private val compressQuality = 90

    // 带地理位置水印的拍照
    val TYPE_WATERMARK = 11

    // 拍摄身份证(人像面)
    val TYPE_ID_CARD_0 = 20

    // 拍摄身份证(国徽)
    val TYPE_ID_CARD_1 = 21

    // 拍摄驾驶证(主页)
    val TYPE_DRIVER_LICENSE_0 = 30

    // 拍摄驾驶证(副页)
    val TYPE_DRIVER_LICENSE_1 = 31

    // 拍摄行驶证(主页)
    val TYPE_VEHICLE_LICENSE_0 = 40

    // 拍摄行驶证(副页)
    val TYPE_VEHICLE_LICENSE_1 = 41

    /**
     * This type and the next each get their own camera mask in takePhoto and their own explanation
     * popup in preTips.
     */
    val TYPE_QUALIFICATION_CERTIFICATE = 51
    val TYPE_ROAD_TRANSPORT_CERTIFICATE = 61

    // 驾驶员和车辆合影
    val TYPE_DRIVRE_TRUCK_GROUP_PHOTO = 71

    /**
     * Collects the server responses in upload order. The whole list is sent to the page once the
     * pending queue is empty.
     */
    var uploadFiles: MutableList<UploadFileData> = arrayListOf()
    /**
     * The pending queue. Its head is the file currently uploading. uploadFile replaces it with the
     * list it is given, so after the first upload it is the same list object that onResult
     * received.
     */
    var localList: MutableList<LocalMedia> = arrayListOf()

    /**
     * Called by requestPermission only after every camera and storage permission has been granted.
     */
    abstract fun open()

    /**
     * isFront picks the starting camera. Compression uses quality 90 and the minimumCompressSize
     * threshold of 2048.
     */
    open fun takePhoto(type: Int, isFront: Boolean) {
        fragmentRef.get()?.apply {
            preLocate(type, callback = { detailAddress ->
                PictureSelector.create(this)
                    .openCamera(PictureMimeType.ofImage())
                    .isCompress(true)
                    .isCameraAroundState(isFront)
                    .imageEngine(GlideEngine.createGlideEngine())
                    // false: the library's camera page then hands the camera to the listener below
                    .isUseCustomCamera(false)
                    .bindCustomCameraInterfaceListener { context: Context?, config: PictureSelectionConfig?, requestCode: Int ->
                        if (context != null) {
                            // The activity is started for request code 909 from the library's own
                            // camera page, and that page then receives the captured image.
                            var intent: Intent? = null
                            if (type == TYPE_DEFAULT) {
                                intent = Intent(context, PictureCustomCameraActivity::class.java)
                            } else if (type == TYPE_WATERMARK) {
                                intent =
                                    Intent(context, PictureWatermarkCameraActivity::class.java)
                                // detailAddress is whatever preLocate produced: either the located
                                // address or its fixed failure text, never an empty string for
                                // this type.
                                intent.putExtra("locationDetail", detailAddress)
                            } else {
                                // Types missing from this table fall back to the unmasked camera.
                                // For example, TYPE_DRIVRE_TRUCK_GROUP_PHOTO (71) maps to null and
                                // opens PictureCustomCameraActivity.
                                val maskType = when (type) {
                                    TYPE_ID_CARD_0 -> MaskType.ID_CARD_0
                                    TYPE_ID_CARD_1 -> MaskType.ID_CARD_1
                                    TYPE_DRIVER_LICENSE_0 -> MaskType.DRIVER_LICENSE_0
                                    TYPE_DRIVER_LICENSE_1 -> MaskType.DRIVER_LICENSE_1
                                    TYPE_VEHICLE_LICENSE_0 -> MaskType.VEHICLE_LICENSE_0
                                    TYPE_VEHICLE_LICENSE_1 -> MaskType.VEHICLE_LICENSE_1
                                    TYPE_QUALIFICATION_CERTIFICATE -> MaskType.QUALIFICATION_CERTIFICATE
                                    TYPE_ROAD_TRANSPORT_CERTIFICATE -> MaskType.ROAD_TRANSPORT_CERTIFICATE
                                    else -> null
                                }
                                if (maskType == null) {
                                    intent = Intent(context, PictureCustomCameraActivity::class.java)
                                } else {
                                    intent = Intent(context, PictureMaskCameraActivity::class.java)
                                    intent.putExtra("maskType", maskType)
                                }
                            }
                            (context as Activity).startActivityForResult(intent, 909)
                        }
                    }
                    .compressQuality(compressQuality)
                    .minimumCompressSize(minimumCompressSize)
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onCancel() {
                            // Cancelling is reported to the page as an ERROR whose message is
                            // "cancel".
                            mFunction?.onCallBack(jsonFailString(ERROR, "cancel"))
                        }

                        override fun onResult(result: MutableList<LocalMedia>?) {
                            // An empty or null result returns without any callback to the page.
                            if (result == null || result.isEmpty()) {
                                return
                            }
                            // Both lists must be cleared before the chain starts, or entries from
                            // an earlier batch would be counted and returned again.
                            uploadFiles.clear()
                            localList.clear()
                            startUploadFile(result)
                        }
                    })
            })
        }
    }

    /**
     * Only TYPE_WATERMARK needs an address. Every other type gets "" at once and is never asked
     * for location permission. For the watermark type, a denied permission, a locate failure and a
     * blank address all yield the same failure text, so the callback runs exactly once on every
     * path.
     */
    fun preLocate(type: Int, callback: (location: String) -> Unit) {
        if (type != TYPE_WATERMARK) {
            callback("")
            return
        }
        fragmentRef.get()?.apply {
            this.launcher(PERMISSION_LOCATION_GROUP) { isAllGranted, _, _ ->
                if (isAllGranted) {
                    // The loading indicator is dismissed in both onFail and onSuccess before the
                    // callback runs.
                    fragmentRef.get()?.showLoading("正在请求定位")
                    LocationHelper.INSTANCE.startOnceLocation(object : LocationCallback {
                        override fun onFail(
                            errorCode: Int,
                            errorInfo: String,
                            errorDetail: String
                        ) {
                            fragmentRef.get()?.dismissLoading()
                            callback("未获取到经纬度")
                        }

                        override fun onSuccess(result: AMapLocation) {
                            fragmentRef.get()?.dismissLoading()
                            if (result?.address.isNullOrBlank()) {
                                callback("未获取到经纬度")
                                return
                            }
                            callback(result!!.address)
                        }
                    })
                } else {
                    callback("未获取到经纬度")
                }
            }
        }
    }

    /**
     * The qualification, road-transport and driver-and-truck types show an explanation popup and
     * continue only from its onConfirm. Every other type continues at once.
     */
    fun preTips(type: Int, callback: () -> Unit) {
        if (type == TYPE_QUALIFICATION_CERTIFICATE) {
            fragmentRef.get()?.apply {
                var activity = this.requireActivity()
                if (activity != null) {
                    QualificationCertificatePopup(activity,
                        onConfirm = {
                            callback()
                        }).showPopupWindow()
                }
            }
        } else if (type == TYPE_ROAD_TRANSPORT_CERTIFICATE) {
            fragmentRef.get()?.apply {
                var activity = this.requireActivity()
                if (activity != null) {
                    RoadTransportCertificatePopup(activity,
                        onConfirm = {
                            callback()
                        }).showPopupWindow()
                }
            }
        } else if (type == TYPE_DRIVRE_TRUCK_GROUP_PHOTO) {
            fragmentRef.get()?.apply {
                var activity = this.requireActivity()
                if (activity != null) {
                    GroupPhotoOfDriverAndTruckPopup(activity,
                        onConfirm = {
                            callback()
                        }).showPopupWindow()
                }
            }
        } else {
            callback()
        }
    }

    /**
     * If any permission is refused, the page receives an ERROR with a localized message and open()
     * is not called.
     */
    fun requestPermission() {
        fragmentRef.get()?.apply {
            this.launcher(PERMISSION_CAMERA_AND_WRITE_STORAGE) { isAllGranted, _, _ ->
                if (isAllGranted) {
                    open()
                } else {
                    mFunction?.onCallBack(jsonFailString(ERROR,this@PictureSelectorBridgeHandler.getString(R.string.please_open_camera_storage_grant)))
                }
            }
        }
    }

    /**
     * This is one step of the upload chain. A non-empty list uploads its head. A blank head path
     * aborts the whole batch with an error, and anything already uploaded is not returned. An
     * empty list means every file succeeded, so the progress dialog closes and the accumulated
     * uploadFiles go to the page as JSON.
     */
    fun startUploadFile(mutableList: MutableList<LocalMedia>) {
        if (mutableList.isNotEmpty()) {
            val path = getPath(mutableList[0])
            if (path.isNotBlank()) {
                uploadFile(path, mutableList)
            } else {
                fragmentRef.get()?.dismissProgressDialog()
                mFunction?.onCallBack(jsonFailString(ERROR,getString(R.string.please_select_image_again_for_path_empty)))
            }
        } else {
            LogcatUtils.d(
                tag,
                className + ",mFunction = " + mFunction + ", file = " + GsonUtils.gsonString(
                    uploadFiles
                )
            )
            fragmentRef.get()?.dismissProgressDialog()
            mFunction?.onCallBack(jsonString(uploadFiles))
        }
    }

    /**
     * Removing the head before recursing advances the queue. For example, with photos [A,B,C], A's
     * success gives uploadFiles [A] and localList [B,C]. B and C follow in the same way, until the
     * empty list triggers the final callback.
     */
    private fun checkUploadFile(data: UploadFileData) {
        uploadFiles.add(data)
        if (localList.isNotEmpty()) {
            localList.removeAt(0)
        }
        startUploadFile(localList)
    }

    /**
     * Picks originalPath, then realPath, then path, whichever is first non-null. A non-blank
     * compressPath on compressed media overrides all three.
     */
    private fun getPath(media: LocalMedia): String {
        var path: String? = media.originalPath
        if (path == null) {
            path = media.realPath
            if (path == null) {
                path = media.path
            }
        }
        if (media.isCompressed) {
            if (media.compressPath.isNotBlank()) {
                path = media.compressPath
            }
        }
        return path!!
    }

    private fun uploadFile(file: String, mutableList: MutableList<LocalMedia>) {
        // The list is aliased rather than copied, so checkUploadFile's removeAt shrinks the same
        // list that mutableList refers to in the callbacks below.
        localList = mutableList
        viewModelRef.get()?.uploadFile(file, object : UploadListener {
            override fun onProgress(current: Long, total: Long) {
                // Converts the byte counts to a percentage, for example 512 of 2048 gives 25.00.
                val progress: Float = current.toFloat() / total * 100f
                fragmentRef.get()?.apply {
                    updateProgressDialog(
                        "文件上传(${uploadFiles.size}/${uploadFiles.size + mutableList.size})",
                        "第${uploadFiles.size + 1}张上传进度: ${String.format("%.2f", progress)}%"
                    )
                }
            }

            override fun onStartUpload(total: Long) {
                fragmentRef.get()?.apply {
                    showProgressDialog(
                        "文件上传(${uploadFiles.size}/${uploadFiles.size + mutableList.size})",
                        "准备上传"
                    )
                }
            }

            override fun onComplete() {

            }

        }, {
            LogcatUtils.d(
                tag,
                className + "::uploadFile:onSuccess"
            )
            // Records the local file path on the server response, so the page receives both the
            // local and the uploaded reference for each image.
            it.localPath = file
            fragmentRef.get()?.apply {
                // The counter adds 1 here because the current file is not yet in uploadFiles until
                // checkUploadFile runs.
                updateProgressDialog(
                    "文件上传(${uploadFiles.size + 1}/${uploadFiles.size + mutableList.size})",
                    "第${uploadFiles.size + 1}张上传完成"
                )
            }
            // Starts the next upload from inside this success callback, so the files upload
            // strictly one after another.
            checkUploadFile(it)
        }, {
            LogcatUtils.d(
                tag,
                className + "::uploadFile:onFailure"
            )
            // A failure ends the batch. The remaining files are not uploaded, and the page
            // receives only the error code and message.
            fragmentRef.get()?.dismissProgressDialog()
            mFunction?.onCallBack(jsonFailString(it.errCode, it.errorMsg))
        })
    }
}
