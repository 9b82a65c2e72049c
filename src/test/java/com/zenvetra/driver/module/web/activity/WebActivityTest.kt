/*
 * Opens pages through H5Page.open, which goes through WebManager.jumpWebPage into WebActivity, and
 * checks what the WebView was given. The app's own H5 routes get environment and device query
 * parameters and the wlhyOS user agent, while other addresses load unchanged. Microphone and
 * camera requests are granted only to the stub backend's origin. A page opened with a third-party
 * request code runs in ThirdH5WebFragment and answers location calls through its $api interface.
 */
package com.zenvetra.driver.module.web.activity

import android.net.Uri
import android.os.Bundle
import android.webkit.PermissionRequest
import com.zenvetra.driver.module.web.H5Page
import com.zenvetra.driver.module.web.fragment.H5WebFragment
import com.zenvetra.driver.module.web.fragment.ThirdH5WebFragment
import com.zenvetra.driver.module.web.interfaces.JsEventInterface
import com.zenvetra.khy.module.resource.http.HttpUrl
import com.zenvetra.khy.module.resource.model.GetLocationData
import com.zenvetra.khy.module.resource.utils.WebManager
import com.zenvetra.test.OnStubBackend
import com.zenvetra.test.StubBackend
import com.zenvetra.test.loginAs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/** WebManager opens the app's H5 pages (and third-party pages) in WebActivity. */
@RunWith(RobolectricTestRunner::class)
class WebActivityTest : OnStubBackend() {

    @Test
    fun pageKeyOpensTheH5RouteWithTheDeviceParameters() {
        loginAs(1)
        val page = H5Page.open(WebManager.MY_CAR, Bundle().apply { putString("id", "5") })
        val url = shadowOf(page.webView).lastLoadedUrl
        assertTrue(page.fragment is H5WebFragment)
        // The H5 base address must point at the stub backend; the origin test below relies on this
        // too.
        assertTrue(HttpUrl.webUrl, HttpUrl.webUrl.startsWith(StubBackend.start()))
        // MY_CAR opens the #/car-list route, and the parameters follow the fragment marker.
        assertTrue(url, url.startsWith(HttpUrl.webUrl + "#/car-list?environment=native&platform=android&"))
        // The Bundle's extras are appended last, so id=5 ends the url.
        assertTrue(url, url.contains("&sdk_int=35&") && url.endsWith("&id=5"))
        assertTrue(page.webView.settings.userAgentString.contains("wlhyOS"))
    }

    @Test
    fun otherSitesGetNoDeviceParameters() {
        val other = StubBackend.start() + "other/page.html"
        val page = H5Page.open(other)
        assertEquals(other, shadowOf(page.webView).lastLoadedUrl)
    }

    @Test
    fun onlyTheAppsOwnPagesMayUseTheMicrophoneAndCamera() {
        loginAs(1)
        val page = H5Page.open(WebManager.MY_CAR)
        // What the engine does when a page calls getUserMedia: it asks the view's chrome client
        fun ask(origin: String) = MediaRequest(Uri.parse(origin)).also { page.webView.webChromeClient!!.onPermissionRequest(it) }
        // A foreign origin is refused.
        assertEquals("denied", ask("https://partner.example/").answer)
        // The stub backend's origin is the app's H5 origin, so it is granted.
        assertEquals("granted", ask(StubBackend.start()).answer)
    }

    /**
     * Records whether grant or deny was called; an empty answer means the client called neither.
     */
    private class MediaRequest(private val from: Uri) : PermissionRequest() {
        var answer = ""
        override fun getOrigin() = from
        override fun getResources() = arrayOf(RESOURCE_AUDIO_CAPTURE, RESOURCE_VIDEO_CAPTURE)
        override fun grant(resources: Array<out String>?) { answer = "granted" }
        override fun deny() { answer = "denied" }
    }

    @Test
    fun thirdPartyPageAnswersTheLocationItWasGiven() {
        val page = H5Page.open(StubBackend.start() + "h5/partner.html", Bundle().apply {
            // With this request code the page is expected to open in ThirdH5WebFragment, and the
            // given location is what the page later gets.
            putInt("third_h5_request_code", 1004)
            putParcelable("location", GetLocationData(userLat = 30.5, userLng = 114.25))
        })
        assertTrue(page.fragment is ThirdH5WebFragment)
        // The page's window.$api.getLocation('onLocation')
        (shadowOf(page.webView).getJavascriptInterface("\$api") as JsEventInterface).getLocation("onLocation")
        // Runs the main looper so that the posted script load takes place before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        // The reply is a javascript: url calling the named callback with 1 and the given
        // coordinates.
        assertEquals("javascript:onLocation(1,{lat:30.5,lng:114.25})", shadowOf(page.webView).lastLoadedUrl)
    }
}
