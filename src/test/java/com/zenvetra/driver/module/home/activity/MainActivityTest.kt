/*
 * Drives MainActivity against the stub backend through four cases: an outside link handed to the
 * bridge activity, a link found on the clipboard, the offline banner driven by connectivity
 * broadcasts, and a session the server has already ended. Each test first logs in with loginAs. It
 * then acts through intents, broadcasts or taps. Finally it checks which activity was started, the
 * banner's visibility or the popup shown.
 */
package com.zenvetra.driver.module.home.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.view.View
import com.zenvetra.driver.common.R as CommonR
import com.zenvetra.driver.module.home.R
import com.zenvetra.driver.module.login.activity.LoginActivity
import com.zenvetra.driver.module.web.activity.WebActivity
import com.zenvetra.khy.driver.ui.activity.BridgeActivity
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.test.OnStubBackend
import com.zenvetra.test.StubBackend
import com.zenvetra.test.launchStarted
import com.zenvetra.test.loginAs
import com.zenvetra.test.networkOnline
import com.zenvetra.test.popupTexts
import com.zenvetra.test.startMain
import com.zenvetra.test.startedIntent
import com.zenvetra.test.stubCall
import com.zenvetra.test.tap
import com.zenvetra.test.waitFor
import com.zenvetra.test.waitForAppBackgroundWork
import com.zenvetra.test.waitWhileTimePasses
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The offline banner, the link trampoline with its link handling, the expired-session popup. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest : OnStubBackend() {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The !! makes a test fail if the started WebActivity intent carries no web_url extra.
     */
    private fun openedWebPage(): String = startedIntent(WebActivity::class.java).getStringExtra("web_url")!!

    @Test
    fun linkFromOutsideGoesThroughTheBridgeToItsPageOnce() {
        loginAs(1)
        // Kept so the test can check that handling the link also finishes the main screen that was
        // already running.
        val earlier = startMain()
        val page = StubBackend.start() + "h5/notice.html"
        val bridge = Robolectric.buildActivity(BridgeActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("carrier-driver://app/web?url=$page"))).setup().get()
        // Both the bridge and the earlier main screen end, so the link has to be carried on by the
        // MainActivity launched next.
        assertTrue(bridge.isFinishing && earlier.isFinishing)
        launchStarted(MainActivity::class.java)
        val opened = openedWebPage()
        assertTrue(opened, opened.startsWith(page))
        // Drains the remaining started activities; finding no second WebActivity among them shows
        // the page was opened only once.
        assertNull(generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == WebActivity::class.java.name })
    }

    @Test
    fun linkCopiedToTheClipboardOpensOnceWhenTheAppShows() {
        loginAs(1)
        val page = StubBackend.start() + "h5/shared.html"
        val clipboard = app.getSystemService(ClipboardManager::class.java)
        // The link sits between a text line and a trailing newline, so it has to be found inside
        // the clip rather than being the whole clip.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, "运单分享\nwlhyos-driver://native/web?url=$page\n"))
        startMain()
        // The clip is expected to be cleared once its link is taken, which is the point from which
        // the test reads the opened page.
        waitWhileTimePasses { !clipboard.hasPrimaryClip() }
        val opened = openedWebPage()
        assertTrue(opened, opened.startsWith(page))
    }

    @Test
    fun offlineBannerShowsWhileThePhoneHasNoNetwork() {
        loginAs(1)
        val main = startMain()
        val banner = main.findViewById<View>(R.id.ll_offline)
        // what a receiver is handed as it registers (the sticky broadcast), which it skips
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // Removing the internet capability from the active network makes the next broadcast report
        // the phone as offline.
        shadowOf(connectivity.getNetworkCapabilities(connectivity.activeNetwork)).removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        waitFor { banner.visibility == View.VISIBLE }
        tap(main.findViewById(R.id.btn_retry))
        // Retrying while still offline must leave the banner shown.
        assertEquals(View.VISIBLE, banner.visibility)
        networkOnline()
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        waitFor { banner.visibility == View.GONE }
    }

    @Test
    fun sessionEndedByTheServerAsksToLogInAgain() {
        loginAs(1)
        // signed out on the server (as from another phone)
        stubCall("account-cyy/auth/logout", "{}", AppUtils.getAccessToken())
        startMain()
        waitFor { popupTexts().contains("登录已失效，请重新登录") }
        tap(shadowOf(app).latestPopupWindow.contentView.findViewById(CommonR.id.btn_login_again))
        startedIntent(LoginActivity::class.java)
        // The tap to log in again must also clear the local login state, not only open
        // LoginActivity.
        assertFalse(AppUtils.isLogin())
        waitForAppBackgroundWork()
    }
}
