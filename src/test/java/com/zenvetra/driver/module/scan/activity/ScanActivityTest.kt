/*
 * Tests the album path of ScanActivity under Robolectric with native graphics, so Bitmap
 * compression and pixel data behave as on a device. scanPicture logs in, opens the scanner through
 * the router and taps the album button. It then hands PictureSelector's result listener a PNG
 * written to the cache directory, which is how the picture reaches the scanner. One test encodes a
 * real QR code with ZXing from a backend record's scanUrl and expects a WebActivity for it. The
 * other sends a blank picture and expects a failure toast, with the scanner left open.
 */
package com.zenvetra.driver.module.scan.activity

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.DoubleUtils
import com.zenvetra.driver.common.utils.ActivityStackHelper
import com.zenvetra.driver.module.scan.R
import com.zenvetra.driver.module.web.activity.WebActivity
import com.zenvetra.driver.provider.KhyAppRouter
import com.zenvetra.test.OnStubBackend
import com.zenvetra.test.latestToast
import com.zenvetra.test.launchStarted
import com.zenvetra.test.loginAs
import com.zenvetra.test.networkOnline
import com.zenvetra.test.startedIntent
import com.zenvetra.test.stubCall
import com.zenvetra.test.tap
import com.zenvetra.test.waitFor
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The album path of the QR scan: a picked picture is decoded, its link resolved with the server and opened. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScanActivityTest : OnStubBackend() {

    /** Opens the scanner as the home's scan tab does (router, no extras), taps the album and picks [picture]. */
    private fun scanPicture(picture: Bitmap): ScanActivity {
        val app = RuntimeEnvironment.getApplication()
        networkOnline()
        loginAs(1)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        ActivityStackHelper.clearAndFinishActivity() // screens of earlier tests: the router starts from the top one
        KhyAppRouter.jumpScan()
        val scan = launchStarted(ScanActivity::class.java)
        // PictureSelector opens nothing within 800 ms of its last opening (DoubleUtils); the clock restarts with each test.
        DoubleUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0)
        tap(scan.findViewById(R.id.iv_title_album))
        // Waiting for the selector's activity confirms that the album tap went through. The
        // selector's screens are not driven; the picked file goes straight to
        // PictureSelectionConfig.listener.
        startedIntent(PictureSelectorActivity::class.java)
        // PNG is lossless and ignores the quality argument, so the decoder reads exactly the
        // pixels that were drawn.
        val file = File(app.cacheDir, "picked.png").apply { outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        PictureSelectionConfig.listener.onResult(listOf(LocalMedia().apply { path = file.path; realPath = file.path; mimeType = "image/png" }))
        return scan
    }

    @Test
    fun pickedQrCodeIsResolvedByTheServerAndItsSupplyOpens() {
        // Takes the first backend QR record of type 1. Its scanUrl is encoded below, and its
        // tenantId is expected in the URL of the resolved page.
        val code = stubCall("stub/qrcodes")["data"].asJsonArray.map { it.asJsonObject }.first { it["type"].asString == "1" }
        val matrix = QRCodeWriter().encode(code["scanUrl"].asString, BarcodeFormat.QR_CODE, 400, 400)
        // Row-major pixel array: index it maps to column it % 400 and row it / 400. For example,
        // index 401 is column 1 of row 1. The matrix lookup takes x first, then y.
        val pixels = IntArray(400 * 400) { if (matrix[it % 400, it / 400]) Color.BLACK else Color.WHITE }

        val scan = scanPicture(Bitmap.createBitmap(pixels, 400, 400, Bitmap.Config.ARGB_8888))

        val web = startedIntent(WebActivity::class.java).getStringExtra("web_url")!!
        assertTrue(web, web.contains("driver/source/detail") && web.contains("tenantId=" + code["tenantId"].asString))
        // A resolved code finishes the scanner; the blank-picture test below shows that a failed
        // decode leaves it open.
        assertTrue(scan.isFinishing)
    }

    @Test
    fun pictureWithoutCodeIsReported() {
        // An all-white picture holds no code to decode.
        val scan = scanPicture(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.WHITE) })

        waitFor { latestToast() == "识别二维码失败" }
        assertFalse(scan.isFinishing)
    }
}
