/*
 * Runs a QR scanning screen with a live camera and an album fallback that decodes a picked photo,
 * and hands each decoded text to ScanViewModel.onQRCodeResult. Camera and storage access follow
 * one pattern: show a PermissionDescPopup that explains the need, request through launcher, then
 * dismiss the popup and start the camera or gallery if access is granted. Live results arrive
 * through QRCodeView.Delegate. Album images are shrunk and tried with BoofCV, then ZBar, then
 * ZXing on a background coroutine, and results are posted back on the main thread. The ViewModel
 * drives the rest through LiveData: restarting detection, showing authentication or visitor-login
 * popups, and asking for location permission.
 */
package com.zenvetra.driver.module.scan.activity

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Vibrator
import android.text.TextUtils
import androidx.core.content.ContextCompat
import boofcv.android.ConvertBitmap
import boofcv.factory.fiducial.FactoryFiducial
import boofcv.struct.image.GrayU8
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zbar.BarcodeFormat
import cn.bingoogolapple.qrcode.zxing.QRCodeDecoder
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.base.BaseVMActivity
import com.zenvetra.driver.common.constant.PERMISSION_LOCATION_GROUP
import com.zenvetra.driver.common.ext.immersionBar
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.module.scan.R
import com.zenvetra.driver.module.scan.databinding.ActivityScanBinding
import com.zenvetra.driver.module.scan.viewmodel.ScanViewModel
import com.zenvetra.khy.module.resource.dialog.AuthenticationPopup
import com.zenvetra.khy.module.resource.dialog.PermissionDescPopup
import com.zenvetra.khy.module.resource.dialog.VisitorLoginTipsPopup
import com.zenvetra.khy.module.resource.callback.DialogClickListener
import com.zenvetra.khy.module.resource.utils.GlideEngine
import com.zenvetra.khy.module.resource.utils.LoginManager
import com.zenvetra.khy.module.resource.utils.VirtualEnvironmentDetector
import com.zenvetra.khy.module.resource.utils.WebManager
import decoder.DecoderConfig
import java.nio.charset.StandardCharsets
import kotlin.jvm.JvmField
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.sourceforge.zbar.Config
import net.sourceforge.zbar.Image
import net.sourceforge.zbar.ImageScanner

/**
 * Registered as the scanner view's delegate, so detection results, brightness changes and camera
 * errors come back to the override methods below.
 */
class ScanActivity : BaseVMActivity<ScanViewModel, ActivityScanBinding>(), QRCodeView.Delegate {
    /**
     * Holds the last authentication popup that was shown; a new one is displayed only while this
     * one is not showing.
     */
    private var shownAuthenticationPopup: AuthenticationPopup? = null
    /**
     * Created lazily and reused, and its listener is replaced each time it is shown.
     */
    private var visitorLoginTipsPopup: VisitorLoginTipsPopup? = null

    /**
     * Tracks the torch state toggled by ivTorch; onPause sets it back to false when it turns the
     * light off.
     */
    var flashOnFlag = false

    /** 从启动参数读取的扫码结果标识，会传给 ViewModel */
    @JvmField
    var scanQRCodeResult = false

    /**
     * Each popup is built only when its permission is missing and is reset to null once the
     * request returns, so a later request can build a fresh one.
     */
    var cameraPopup: PermissionDescPopup? = null
    var storagePopup: PermissionDescPopup? = null

    override fun initImmersionBar() {
        immersionBar {

        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_scan
    }

    override fun initView() {
        intent.extras?.let { bundle ->
            scanQRCodeResult = bundle.getBoolean("scan_qr_code_result", false)
        }
        // Copied into the ViewModel before the delegate is registered below, so it is set before
        // any scan result can arrive.
        mViewModel.scanQRCodeResult = scanQRCodeResult
        if (cameraPopup == null && ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            cameraPopup = PermissionDescPopup(
                this,
                "请允许“网络货运司机”使用摄像头权限",
                "为了扫描货源码快速接单、拍摄装卸货磅单照片等，我们需要获取您设备的摄像头权限。您可以随时通过手机系统设置对授权进行管理。"
            )
        }
        // takeIf keeps a visible popup from being shown twice; when the permission is already
        // held, cameraPopup stays null and nothing is shown.
        cameraPopup?.takeIf { !it.isShowing }?.showPopupWindow()
        // The first callback argument is the grant result; the popup is closed whatever the
        // outcome, but the camera and detection start only on grant.
        launcher(arrayOf(Manifest.permission.CAMERA)) { isGranted, _, _ ->
            cameraPopup?.takeIf { it.isShowing }?.run {
                dismiss()
                cameraPopup = null
            }
            if (isGranted) {
                mDataBinding?.scanQrcode?.startCamera()
                mDataBinding?.scanQrcode?.startSpot()
            }
        }

        mDataBinding?.scanQrcode?.setDelegate(this)
        // Each tap flips the flag and opens or closes the flashlight to match it.
        mDataBinding?.ivTorch?.setOnClickListener {
            flashOnFlag = !flashOnFlag
            if (flashOnFlag) {
                mDataBinding?.scanQrcode?.openFlashlight()
            } else {
                mDataBinding?.scanQrcode?.closeFlashlight()
            }
        }
    }

    override fun createObserver() {
        // Back closes the screen; the album button follows the camera's explain-then-request
        // pattern with READ_EXTERNAL_STORAGE and opens the gallery only on grant.
        mDataBinding?.scanTitle?.onBackClick {
            finish()
        }?.onAlbumClick {
            if (storagePopup == null && ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                storagePopup = PermissionDescPopup(
                    this,
                    "请允许“网络货运司机”使用存储权限",
                    "为了上传装卸货磅单照片、司机车辆的证件照片等，我们需要获取您设备的存储权限，以访问您设备的照片、媒体内容和文件。您可以随时通过手机系统设置对授权进行管理。"
                )
            }
            storagePopup?.takeIf { !it.isShowing }?.showPopupWindow()
            launcher(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)) { isGranted, _, _ ->
                storagePopup?.takeIf { it.isShowing }?.run {
                    dismiss()
                    storagePopup = null
                }
                if (isGranted) {
                    openAlbum()
                }
            }
        }
        // The flag is reset to false before detection resumes, so a later delivery of the same
        // value does not start spotting again.
        mViewModel.restartScan.observe(this, {
            if (it) {
                mViewModel.restartScan.value = false
                mDataBinding?.scanQrcode?.startSpot()
            }
        })

        mViewModel.popupContent.observe(this, {
            // A popup is built on every emission but is wired and shown only when no earlier one
            // is visible, so quick repeated results do not stack dialogs.
            val popup = AuthenticationPopup(this, it)
            if (shownAuthenticationPopup?.isShowing != true) {
                shownAuthenticationPopup = popup
                popup.setDialogListener(object : DialogClickListener {
                    override fun cancelClick() {
                        popup.dismiss()
                        // Cancelling resumes the camera and detection so the user can scan again.
                        mDataBinding?.scanQrcode?.startCamera()
                        mDataBinding?.scanQrcode?.startSpot()
                        popup.dismiss()
                    }

                    override fun sureClick() {
                        // Confirming opens the page described by the emitted content and closes
                        // the scanner.
                        WebManager.jumpWebPage(it.webUrl, it.webBundle)
                        finish()
                        popup.dismiss()
                    }
                })
                popup.showPopupWindow()
            }
        })
        mViewModel.getLocation.observe(this, {
            getLocationPermission()
        })

        // true shows the visitor tip popup; false dismisses it if it was ever created.
        mViewModel.visitorLoginFlag.observe(this) {
            if (it) {
                showVisitorLoginTipsPopup()
            } else {
                visitorLoginTipsPopup?.run {
                    dismiss()
                }
            }
        }
    }

    /**
     * Location lookup starts even when permission is denied, after a toast; the loading indicator
     * appears only while the ViewModel's isFirst is true.
     */
    private fun getLocationPermission() {
        launcher(
            PERMISSION_LOCATION_GROUP
        ) { granted, _, _ ->
            if (!granted) {
                toasty(R.string.please_open_location_grant)
            }
            // 首次定位时显示加载
            if (mViewModel.isFirst) {
                showLoading()
            }
            mViewModel.startOnceLocation()
        }
    }

    /**
     * Called both by the live scanner and by album decoding; a null result becomes an empty string
     * before it reaches the ViewModel.
     */
    override fun onScanQRCodeSuccess(result: String?) {
        vibrate()
        mViewModel.onQRCodeResult(result ?: "")
    }

    /**
     * Appends the darkness hint once when the view reports dark, and cuts the tip text at the
     * hint's start when light returns. Example: tip A becomes A plus the hint while dark, then A
     * again afterward.
     */
    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        mDataBinding?.scanQrcode?.run {
            var tipText = scanBoxView.tipText
            val ambientBrightnessTip = "\n环境过暗，请打开闪光灯"
            if (isDark) {
                if (!tipText.contains(ambientBrightnessTip)) {
                    tipText += ambientBrightnessTip
                    scanBoxView.tipText = tipText
                }
            } else {
                if (tipText.contains(ambientBrightnessTip)) {
                    tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip))
                    scanBoxView.tipText = tipText
                }
            }
        }
    }

    /**
     * Camera errors are only logged; nothing is shown to the user.
     */
    override fun onScanQRCodeOpenCameraError() {
        LogcatUtils.e("打开相机出错")
    }

    override fun isImmersionBarEnable(): Boolean {
        return true
    }

    /**
     * Restarts preview and detection with the scan rectangle each time the screen becomes visible,
     * including on return from the gallery.
     */
    override fun onStart() {
        super.onStart()
        mDataBinding?.scanQrcode?.startCamera()
        mDataBinding?.scanQrcode?.startSpotAndShowRect()
    }

    /**
     * The camera is released before the superclass stop runs.
     */
    override fun onStop() {
        mDataBinding?.scanQrcode?.stopCamera()
        super.onStop()
    }

    /**
     * Cancelling the scope stops any album decode still running, so its main-thread callbacks do
     * not run after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        mDataBinding?.scanQrcode?.onDestroy()
        scope.cancel()
    }

    /**
     * The torch is switched off and the flag reset when the screen loses focus, so the toggle
     * starts from off on return.
     */
    override fun onPause() {
        super.onPause()
        if (flashOnFlag) {
            flashOnFlag = false
            mDataBinding?.scanQrcode?.closeFlashlight()
        }
    }

    override fun onResume() {
        super.onResume()
        // Closes the screen on every resume for which the detector reports a virtual environment.
        if (VirtualEnvironmentDetector.isVirtualEnvironment(this)) {
            finish()
        }

    }

    /**
     * Limited to one image; a null or empty result list, or a cancel, does nothing.
     */
    private fun openAlbum() {
        // 进入相册
        PictureSelector.create(this)
            .openGallery(PictureMimeType.ofImage()) // 仅选择图片
            .maxSelectNum(1) // 最大图片选择数量
            .imageEngine(GlideEngine.createGlideEngine())
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: List<LocalMedia>?) {
                    if (!result.isNullOrEmpty()) {
                        parseBitmap(result[0])
                    }
                }
                override fun onCancel() {}
            })
    }

    /**
     * Runs on Dispatchers.Default and tries BoofCV, then ZBar, then ZXing, delivering the first
     * non-empty text on the main thread through onScanQRCodeSuccess. Each branch that reaches an
     * outcome recycles the compressed bitmap first.
     */
    private fun parseBitmap(localMedia: LocalMedia) {
        scope.launch(Dispatchers.Default) {
            // Reads the original file when the media is flagged original, otherwise the real path.
            val imagePath = if (localMedia.isOriginal) localMedia.originalPath else localMedia.realPath

            // 压缩位图
            val compressedBitmap = compressBitmap(imagePath, 1440, 2560)

            // 调用boofcv库处理二维码
            val boofcvResult = if (compressedBitmap != null) {
                boofcvQRCode(compressedBitmap)
            } else {
                null
            }

            // 检查是否成功解析二维码
            if (compressedBitmap != null && boofcvResult != null && boofcvResult != "") {
                // 回收压缩后的位图
                compressedBitmap.recycle()
                // 切换到主线程进行UI操作
                withContext(Dispatchers.Main) {
                    LogcatUtils.d("boofcvQRCode $boofcvResult")
                    onScanQRCodeSuccess(boofcvResult)
                }
            } else {
                // boofcv 未识别时改用 zbar
                val img: Image? = zbarProcessBitmapData(compressedBitmap)
                // ZBar and ZXing run only when the compressed bitmap was decoded; a null bitmap
                // ends the coroutine without output.
                if (compressedBitmap != null) {
                    var codeValue: String? = null
                    val scanner = ImageScanner()
                    // Scans every third row and column, turns off all symbologies through symbol
                    // 0, then turns QR codes back on alone.
                    scanner.setConfig(0, Config.X_DENSITY, 3)
                    scanner.setConfig(0, Config.Y_DENSITY, 3)
                    scanner.setConfig(0, Config.ENABLE, 0)
                    scanner.setConfig(net.sourceforge.zbar.Symbol.QRCODE, Config.ENABLE, 1)
                    // A null image counts as zero results, which leads straight to the ZXing
                    // attempt.
                    val result = if (img != null) scanner.scanImage(img) else 0
                    if (result != 0) {
                        val qrCodeResults = scanner.getResults()
                        // Each non-empty symbol overwrites codeValue, so when there are several
                        // codes the last one wins.
                        for (res in qrCodeResults) {
                            val symbolData = String(res.getDataBytes(), StandardCharsets.UTF_8)
                            if (!TextUtils.isEmpty(symbolData)) {
                                codeValue = symbolData
                                val barcodeFormat = BarcodeFormat.getFormatById(res.type)
                                LogcatUtils.d("symData = $symbolData barcodeFormat = $barcodeFormat")
                            }
                        }
                    }
                    // ZXing is the last attempt; blank output ends in the failure toast.
                    if (codeValue.isNullOrBlank()) {
                        // 调用zxing库处理二维码
                        codeValue = QRCodeDecoder.syncDecodeQRCode(compressedBitmap).orEmpty()
                        // 回收压缩后的位图
                        compressedBitmap?.recycle()
                        if (codeValue.isNotBlank()) {
                            // 切换到主线程进行UI操作
                            withContext(Dispatchers.Main) {
                                LogcatUtils.d("zxingResult $codeValue")
                                // 处理扫描结果
                                onScanQRCodeSuccess(codeValue)
                            }
                        } else {
                            // 提示解析失败
                            toasty("识别二维码失败")
                        }
                    } else {
                        // 回收压缩后的位图
                        compressedBitmap?.recycle()
                        // 切换到主线程进行UI操作
                        withContext(Dispatchers.Main) {
                            LogcatUtils.d("zbarResult $codeValue")
                            // 处理扫描结果
                            onScanQRCodeSuccess(codeValue)
                        }
                    }

                }
            }
        }
    }

    /**
     * Vibrates for 200 ms as scan feedback; a missing service is ignored.
     */
    private fun vibrate() {
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator?
        vibrator?.vibrate(200)
    }

    /**
     * 展示游客登录提示弹窗
     */
    private fun showVisitorLoginTipsPopup() {
        if (visitorLoginTipsPopup == null) {
            visitorLoginTipsPopup = VisitorLoginTipsPopup(this)
        }
        // Listeners are reassigned on each call: cancel resumes scanning through the ViewModel,
        // and confirm stores the ViewModel's resultUrl on the application, logs out and closes the
        // screen.
        visitorLoginTipsPopup?.let { popupWindow ->
            popupWindow.setDialogListener(object : DialogClickListener {
                override fun cancelClick() {
                    popupWindow.dismiss()
                    mViewModel.restartScan()
                }

                override fun sureClick() {
                    popupWindow.dismiss()
                    BaseApplication.sApp.qrScanResultStr = mViewModel.resultUrl
                    LoginManager.loginExit()
                    finish()
                }
            })

            if (!popupWindow.isShowing)
                popupWindow.showPopupWindow()
        }
    }

    fun zbarProcessBitmapData(bitmap: Bitmap?): Image? {
        if (bitmap == null) {
            return null
        }
        try {
            val width: Int = bitmap.width
            val height: Int = bitmap.height
            // The ARGB ints from getPixels are loaded as RGB4 and converted to Y800 greyscale for
            // zbar. Any failure returns null, which skips zbar.
            val img = Image(width, height, "RGB4")
            // One int per pixel in row-major order, with the stride equal to the width; a
            // 1440x1080 bitmap needs 1,555,200 ints.
            val data = IntArray(width * height)
            bitmap.getPixels(data, 0, width, 0, 0, width, height)
            img.setData(data)
            return img.convert("Y800")
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Reads only the bounds first, then decodes with an integer sample size taken from the larger
     * of the truncated width and height ratios. Example: 4000x3000 with limits 1440x2560 gives
     * ratios 2 and 1, so inSampleSize is 2 and the result is about 2000x1500. Returns null when
     * the file cannot be decoded.
     */
    fun compressBitmap(imagePath: String, maxWidth: Int, maxHeight: Int): Bitmap? {
        // 1. 读取原图尺寸
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(imagePath, options)
        val originalWidth = options.outWidth
        val originalHeight = options.outHeight

        // 2. 计算采样率
        var inSampleSize = 1
        val radio1 = if (originalWidth > maxWidth) (originalWidth / maxWidth.toFloat()).toInt() else 1
        val radio2 = if (originalHeight > maxHeight) (originalHeight / maxHeight.toFloat()).toInt() else 1
        inSampleSize = Math.max(radio1, radio2)
        if (inSampleSize <= 0) inSampleSize = 1
        options.inSampleSize = inSampleSize

        // 3. 按采样率解码
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(imagePath, options)
    }
    // 使用 boofcv 识别二维码
    fun boofcvQRCode(bitmap: Bitmap): String? {
        // 识别前先打开全局开关
        DecoderConfig.enabled = true
        var stringBuilder: String? = null
        // Declared outside try so finally can recycle it; createScaledBitmap can return the input
        // itself, and the identity check in finally leaves that case for the caller to recycle.
        var scaledBitmap: Bitmap? = null
        try {
            // Scales so the longer side becomes 1024 pixels, upward as well as downward. Example:
            // 2000x1500 gives a ratio of about 1.95 and a 1024x768 image, while 800x600 gives 0.78
            // and also 1024x768.
            val ratio = Math.max(bitmap.width / 1024.0, bitmap.height / 1024.0)
            // 缩放位图
            scaledBitmap =  Bitmap.createScaledBitmap(bitmap, (bitmap.width / ratio).toInt(), (bitmap.height / ratio).toInt(), true)
            if (scaledBitmap != null) {
                val imageGray = GrayU8(1, 1)
                // 将位图转换为灰度图像
                ConvertBitmap.bitmapToGray(scaledBitmap, imageGray, null)
                // 创建二维码检测器
                val detector = FactoryFiducial.qrcode(null, GrayU8::class.java)
                detector.process(imageGray)
                // 检测图像中的二维码
                val detections = detector.detections
                // 遍历检测到的二维码
                if (detections.size > 0) {
                    var text = ""
                    for (detection in detections) {
                        // 取第一个文本不为空的二维码
                        if (text == "" && detection.message != "") {
                            text = detection.message
                        }
                    }
                    // 将结果字符串赋给 stringBuilder
                    stringBuilder = text
                }
            }
        } catch (e: Exception) {
            // 捕获异常并打印堆栈跟踪
            e.printStackTrace()
        } finally {
            // 确保 scaledBitmap 被回收
            if (scaledBitmap !== bitmap) scaledBitmap?.recycle()
        }
        // Null means nothing was detected or an exception was caught and printed.
        return stringBuilder
    }
}
