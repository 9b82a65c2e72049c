/*
 * Each test opens the waybill H5 page as a logged-in driver, calls a bridge handler by name
 * through H5Page.call, and reads the reply that H5Page.answer picks out of the script the app
 * evaluates on the WebView. Handlers that hand work to other screens are completed by driving
 * those screens directly: the album's result listener, the mask camera's activity result, and
 * WXPayEntryActivity fed a PayResp bundle. InstalledWeChat is set as WeChatSdkManager.api only in
 * the payment test. noWeChat clears it after every test, so the refusal test meets a phone without
 * WeChat. Tests for file previews reuse RevealPdfActivityTest's PDF helpers.
 */
package com.zenvetra.driver.module.web.interfaces.jsbridge

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.PictureSelectorCameraEmptyActivity
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.SendReqCallback
import com.tencent.mm.opensdk.utils.ILog
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.module.web.H5Page
import com.zenvetra.driver.module.web.activity.RevealPdfActivity
import com.zenvetra.driver.module.web.activity.RevealPdfActivityTest
import com.zenvetra.driver.common.constant.AppFileDir
import com.zenvetra.driver.provider.AppRouterBundle
import com.zenvetra.khy.driver.wxapi.WXPayEntryActivity
import com.zenvetra.khy.module.camera.MaskType
import com.zenvetra.khy.module.camera.PictureMaskCameraActivity
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.LoginManager
import com.zenvetra.khy.module.resource.utils.WeChatSdkManager
import com.zenvetra.khy.module.resource.utils.WebManager
import com.zenvetra.test.OnStubBackend
import com.zenvetra.test.StubBackend
import com.zenvetra.test.launchStarted
import com.zenvetra.test.loginAs
import com.zenvetra.test.popupTexts
import com.zenvetra.test.startedIntent
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The page's JavaScript calls the app's bridge handlers by name (js_bridge_methods) and gets their answers
 * back through its callback. One test per handler family, then the refusals they rest on.
 */
@RunWith(RobolectricTestRunner::class)
// The WeChat SDK's classes carry no stack map frames, which the JVM's verifier requires; Robolectric's
// instrumentation writes them.
@Config(instrumentedPackages = ["com.tencent.mm.opensdk"])
class JsBridgeTest : OnStubBackend() {

    /**
     * A getter, so each use reads the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var page: H5Page

    @Before
    fun openPage() {
        loginAs(1)
        page = H5Page.open(WebManager.WAY_BILL)
    }

    @After
    fun noWeChat() {
        // Without this, a fake WeChat set by one test would remain installed for the next test.
        WeChatSdkManager.api = null
    }

    @Test
    fun navigationOpensNativeScreensAndClosesThePage() {
        val pdf = StubBackend.start() + "stub/files/none/a.pdf"
        // Only the extra passed to RevealPdfActivity is checked here, not the file behind the
        // address.
        val id = page.call("jumpNativePage", JSONObject().put("uri", "wlhyos-driver://native/pdf?url=$pdf"))
        assertEquals("success", page.answer(id).getString("data"))
        assertEquals(pdf, startedIntent(RevealPdfActivity::class.java).getStringExtra("web_pdf_url"))

        // finish with refresh true must close the page with RESULT_OK and KEY_REFRESH set in the
        // result.
        page.answer(page.call("finish", JSONObject().put("refresh", true)))
        assertTrue(page.activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(page.activity).resultCode)
        assertTrue(shadowOf(page.activity).resultIntent.getBooleanExtra(AppRouterBundle.KEY_REFRESH, false))
    }

    @Test
    fun identityAnswersTheSignedInTokenAndTheDeviceId() {
        // The token in the reply must be the access token stored for the logged-in user.
        val token = page.answer(page.call("requestToken")).getJSONObject("data")
        assertEquals(AppUtils.getUserData()!!.access_token, token.getString("access_token"))
        val device = page.answer(page.call("deviceId")).getJSONObject("data")
        assertEquals(BaseApplication.sApp.appDeviceId(), device.getString("deviceId"))
    }

    @Test
    fun getLocationAnswersTheDevicesFix() {
        // Location permissions and an enabled GPS provider must be in place before the handler is
        // called.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locationManager = app.getSystemService(LocationManager::class.java)
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val id = page.call("getLocation")
        // Idling lets the handler's location request take effect before the fix is simulated.
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 30.59
            longitude = 114.3
            time = System.currentTimeMillis()
        })
        val fix = page.answer(id).getJSONObject("data")
        // Coordinates are compared with a small tolerance because they pass through doubles and
        // JSON.
        assertEquals(30.59, fix.getDouble("userLat"), 1e-9)
        assertEquals(114.3, fix.getDouble("userLng"), 1e-9)
    }

    @Test
    fun openAlbumUploadsThePickedPhotoAndAnswersItsPath() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // maxNum 1 asks for a single photo, so the reply's data array is expected to have one
        // entry.
        val id = page.call("openAlbum", JSONObject().put("maxNum", 1))
        startedIntent(PictureSelectorActivity::class.java)
        // The user picks a photo in the album.
        val photo = File(app.cacheDir, "photo.jpg")
        // An 8×8 JPEG gives the upload a real image file to send.
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Calls the selector's static result listener as the album does when the user picks a
        // photo.
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { path = photo.absolutePath }))
        val answer = page.answer(id)
        // If there is no data array, the test fails with the full reply in its message.
        val uploaded = answer.optJSONArray("data")?.getJSONObject(0) ?: error(answer.toString())
        assertEquals(photo.absolutePath, uploaded.getString("localPath"))
        assertEquals("photo.jpg", uploaded.getString("fileName"))
        assertTrue(uploaded.getString("url").startsWith(StubBackend.start() + "stub/files/"))
    }

    @Test
    fun takePhotoOfAnIdCardOpensItsMaskCameraAndUploadsThePhoto() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // For type 20 the test expects the mask camera with the title "人像面".
        val id = page.call("takePhoto", JSONObject().put("type", 20))
        // PictureSelector's camera page hands the camera to the app's listener: the mask camera of the card's side
        val cameraPage = launchStarted(PictureSelectorCameraEmptyActivity::class.java)
        // The camera page starts the app's mask camera for a result with
        // PictureConfig.REQUEST_CAMERA.
        val camera = shadowOf(cameraPage).nextStartedActivityForResult
        assertEquals(PictureMaskCameraActivity::class.java.name, camera.intent.component!!.className)
        assertEquals(PictureConfig.REQUEST_CAMERA, camera.requestCode)
        assertEquals("人像面", (camera.intent.getSerializableExtra("maskType") as MaskType).title)

        // What the mask camera hands back once its photo is saved (the device's camera is not here)
        val photo = File(app.cacheDir, "IMG_1.jpg")
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // The camera path and the result extra both point at the saved photo.
        PictureSelectionConfig.getInstance().cameraPath = photo.absolutePath
        // Returning RESULT_OK to the camera page lets the selector go on to the upload.
        shadowOf(cameraPage).receiveResult(camera.intent, Activity.RESULT_OK, Intent().putExtra(PictureConfig.EXTRA_MEDIA_PATH, photo.absolutePath))
        val answer = page.answer(id)
        val uploaded = answer.optJSONArray("data")?.getJSONObject(0) ?: error(answer.toString())
        assertTrue(uploaded.getString("url").startsWith(StubBackend.start() + "stub/files/"))
    }

    @Test
    fun previewFileDownloadsTheAttachmentIntoTheCacheAndOpensItInTheFileReader() {
        // A one-page PDF is uploaded to the stub backend through RevealPdfActivityTest's helpers.
        val bytes = RevealPdfActivityTest.pdf(200 to 100)
        val url = RevealPdfActivityTest.serve("contract.pdf", bytes)
        val answer = page.answer(page.call("previewFile", JSONObject().put("url", url)))
        assertTrue(answer.toString(), answer.getString("data").contains("open file reader is"))
        // single fails unless the download cache holds exactly one .pdf file, and that file must
        // match the served bytes.
        val cached = File(AppFileDir.downloadCachePath()).listFiles()!!.single { it.name.endsWith(".pdf") }
        assertTrue(bytes.contentEquals(cached.readBytes()))
        // An empty url is refused with a message instead of a download.
        val none = page.answer(page.call("previewFile", JSONObject().put("url", "")))
        assertEquals("the pdf url is null or empty", none.getString("message"))
        // A .txt file is served, and its type is not recognized.
        val notes = RevealPdfActivityTest.serve("notes.txt", "plain text".toByteArray())
        val unknown = page.answer(page.call("previewFile", JSONObject().put("url", notes)))
        assertEquals("can't find file type", unknown.getString("message"))
    }

    @Test
    fun showUserQRCodeShowsTheUsersCode() {
        // For the phone 13800000000 the popup must show "138 0000 0000".
        val id = page.call("ShowUserQRCode", JSONObject().put("userName", "张三").put("phone", "13800000000").put("qrCode", "https://qr.example/u/1"))
        assertEquals("success", page.answer(id).getString("data"))
        assertTrue(popupTexts().toString(), popupTexts().containsAll(listOf("司机：张三", "138 0000 0000")))
    }

    @Test
    fun wxPayAsksWeChatAndAnswersItsPayResult() {
        val weChat = InstalledWeChat()
        WeChatSdkManager.api = weChat
        val id = page.call("wxPay", payment())
        // WeChat must get exactly one request, and it must carry the prepay id from the page.
        assertEquals("wx-prepay-1", (weChat.requests.single() as PayReq).prepayId)
        // WeChat reports the payment to the app's WXPayEntryActivity.
        val result = Bundle().also { PayResp().apply { errCode = BaseResp.ErrCode.ERR_OK; prepayId = "wx-prepay-1" }.toBundle(it) }
        // setup runs the activity's lifecycle. The entry activity passes its intent to the api's
        // handleIntent, then finishes.
        val entry = Robolectric.buildActivity(WXPayEntryActivity::class.java, Intent(app, WXPayEntryActivity::class.java).putExtras(result)).setup().get()
        assertTrue(entry.isFinishing)
        // The page's answer carries "0" for the ERR_OK result.
        assertEquals("0", page.answer(id).getString("data"))
    }

    @Test
    fun handlersRefuseWhatTheyCannotDo() {
        val unknown = page.answer(page.call("jumpNativePage", JSONObject().put("uri", "wlhyos-driver://native/nowhere")))
        // An unknown native path gets code -1 and a message that names the path.
        assertEquals("-1" to "this path(/nowhere) not match", unknown.getString("code") to unknown.getString("message"))
        // A payment without sign is refused as a parameter error before WeChat is asked.
        val unsigned = page.answer(page.call("wxPay", payment().apply { remove("sign") }))
        assertTrue(unsigned.getString("message").startsWith("参数异常"))
        // This phone has no WeChat.
        assertEquals("请先安装微信", page.answer(page.call("wxPay", payment())).getString("message"))
        // After logout the token request answers code -1.
        LoginManager.loginExit()
        assertEquals("-1", page.answer(page.call("requestToken")).getString("code"))
    }

    /**
     * A payment with all six fields; the refusal test removes sign from it to fail the parameter
     * check.
     */
    private fun payment() = JSONObject().put("appid", "wx-app").put("partnerId", "p-1").put("prepayId", "wx-prepay-1")
        .put("nonceStr", "n-1").put("timestamp", "1700000000").put("sign", "s-1")

    /** WeChat installed on the phone: it takes the app's requests and replies through the app's wxapi activities. */
    private class InstalledWeChat : IWXAPI {
        // Each request the app sends is kept here, so the test can inspect it.
        val requests = mutableListOf<BaseReq>()
        override fun registerApp(appId: String?) = true
        override fun registerApp(appId: String?, flags: Long) = true
        override fun unregisterApp() {}
        override fun handleIntent(intent: Intent?, handler: IWXAPIEventHandler?): Boolean {
            // Rebuilds a PayResp from the intent's extras and hands it to the app's handler; with
            // no extras it returns false and nothing is delivered.
            handler?.onResp(PayResp(intent?.extras ?: return false))
            return true
        }
        override fun isWXAppInstalled() = true
        override fun getWXAppSupportAPI() = 0x28000000
        override fun openWXApp() = true
        // Records the request and reports success.
        override fun sendReq(req: BaseReq?) = requests.add(req!!)
        override fun sendReq(req: BaseReq?, callback: SendReqCallback?) = sendReq(req)
        override fun sendResp(resp: BaseResp?) = true
        override fun detach() {}
        override fun setLogImpl(log: ILog?) {}
    }
}
