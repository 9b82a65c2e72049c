/*
 * Drives the login navigation end to end under Robolectric against OnStubBackend. Each test opens
 * LoginActivity through openLogin, waits for the expected page with showing, fills that page's
 * data-binding fields and taps, then checks the intent that was started and the login state kept
 * in AppUtils. Before a test opens the screen, online resets the network and the activity list,
 * and loggedOut clears the session and the first-start flag. Taps that change page shortly after
 * an earlier change go through tapLater, so the app's 500 ms guard on navigation does not drop
 * them. The tests share AppUtils and BaseApplication state, so each test sets its own login state
 * instead of relying on an earlier test.
 */
package com.zenvetra.driver.module.login.activity

import android.os.Bundle
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.constant.PERMISSION_CAMERA_AND_AUDIO
import com.zenvetra.driver.module.home.activity.MainActivity
import com.zenvetra.driver.module.login.fragment.LiveDetectFragment
import com.zenvetra.driver.module.login.fragment.LoginForgetNewPwdFragment
import com.zenvetra.driver.module.login.fragment.LoginForgetPhoneFragment
import com.zenvetra.driver.module.login.fragment.LoginForgetVerCodeFragment
import com.zenvetra.driver.module.login.fragment.LoginFragment
import com.zenvetra.driver.module.login.fragment.LoginPhoneFragment
import com.zenvetra.driver.module.login.fragment.LoginPwdFragment
import com.zenvetra.driver.module.login.fragment.VerCodeChuckFragment
import com.zenvetra.driver.module.login.openLogin
import com.zenvetra.driver.module.login.showing
import com.zenvetra.driver.module.login.tapLater
import com.zenvetra.driver.module.login.type
import com.zenvetra.driver.module.web.activity.WebActivity
import com.zenvetra.driver.provider.AppRouterBundle
import com.zenvetra.driver.provider.AppRouterCode
import com.zenvetra.khy.module.resource.R as ResourceIds
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.test.OnStubBackend
import com.zenvetra.test.SEEDED_PASSWORD
import com.zenvetra.test.SEEDED_PHONE
import com.zenvetra.test.smsCode
import com.zenvetra.test.forgetEarlierActivities
import com.zenvetra.test.networkOnline
import com.zenvetra.test.latestToast
import com.zenvetra.test.loginAs
import com.zenvetra.test.startedIntent
import com.zenvetra.test.stubCall
import com.zenvetra.test.tap
import com.zenvetra.test.waitWhileTimePasses
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The login screens (login_navigation), opened as the app opens them: KhyAppRouter.jumpLogin. */
@RunWith(RobolectricTestRunner::class)
// The WeChat and Umeng SDKs (started with the consent, lateStartAnchorTask) ship classes without the stack map frames a
// JVM verifies (Android does not); instrumented, Robolectric writes them.
@Config(instrumentedPackages = ["com.tencent.mm.opensdk", "com.umeng"])
class LoginActivityTest : OnStubBackend() {

    @Before
    fun online() {
        // Runs before every test in this class, ahead of any test's own login setup.
        networkOnline()
        forgetEarlierActivities()
    }

    /** Logged out, with the privacy consent given before (as after the first start). */
    private fun loggedOut() {
        // Logout alone leaves the page in first-start mode, which shows the privacy popup, as the
        // first test relies on. Clearing firstEnter here lets the other flows start on the plain
        // login page. Agreeing in the popup ends in the same firstEnter value.
        AppUtils.logout()
        AppUtils.firstEnter = false
        // The app drops a page change within 500 ms of the last one (NavigationExt); a new session comes later.
        Thread.sleep(500)
    }

    @Test
    fun firstStartAsksForPrivacyConsentAndTheAgreementBeforeSendingACode() {
        // Only logout runs here and firstEnter is left as it is, so the privacy popup appears. The
        // test polls because the popup is shown after the page has resumed.
        AppUtils.logout()
        val activity = openLogin()
        val page = activity.showing<LoginFragment>()
        waitWhileTimePasses { page.privacyPopWindow?.isShowing == true }
        val popup = page.privacyPopWindow!!
        tap(popup.findViewById(ResourceIds.id.tv_agree))
        // Agreeing closes the popup and stores the consent in firstEnter, the same value loggedOut
        // sets directly.
        assertFalse(popup.isShowing)
        assertFalse(AppUtils.firstEnter)

        val screen = page.mDataBinding
        screen.phoneInput.setText(SEEDED_PHONE)
        // The button enables only once the field holds an accepted number, so the test waits for
        // it. LoginRulesTest shows that the button stays off for an empty field and for a 10-digit
        // one.
        waitWhileTimePasses { screen.loginButton.isEnabled }
        // The agreement box is still unticked, so this tap is refused with a toast and the page
        // stays. After the box is ticked, the same tap moves on to VerCodeChuckFragment.
        tap(screen.loginButton)
        assertEquals("请阅读并勾选页面底部协议", latestToast())

        tap(screen.footer.checkboxArea)
        assertTrue(screen.footer.checkBox.isChecked)
        tap(screen.loginButton)
        activity.showing<VerCodeChuckFragment>()
    }

    @Test
    fun logsInWithTheSmsCode() {
        loggedOut()
        val activity = openLogin()
        val login = activity.showing<LoginFragment>().mDataBinding
        login.phoneInput.setText(SEEDED_PHONE)
        // The agreement is ticked before the first tap, so that tap goes straight to the code
        // page.
        tap(login.footer.checkboxArea)
        tap(login.loginButton)

        val codePage = activity.showing<VerCodeChuckFragment>().mDataBinding
        // The code page names the phone it sent to. smsCode returns the code the backend issued
        // for that phone, and typing the whole code is enough to log in; no button is tapped.
        assertTrue(codePage.sendPhoneText.text.contains(SEEDED_PHONE))
        codePage.verCodeView.type(smsCode(SEEDED_PHONE))

        // Success shows in three places: MainActivity is started, AppUtils holds the session with
        // this phone, and LoginActivity is finishing.
        startedIntent(MainActivity::class.java)
        assertTrue(AppUtils.isLogin())
        assertEquals(SEEDED_PHONE, AppUtils.getDriverPhone())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun logsInWithThePassword() {
        loggedOut()
        val activity = openLogin()
        val login = activity.showing<LoginFragment>().mDataBinding
        tap(login.footer.checkboxArea)
        // Tapping forgetText on the first page opens LoginPhoneFragment, the start of the password
        // login.
        tap(login.forgetText)

        val phonePage = activity.showing<LoginPhoneFragment>().mDataBinding
        phonePage.phoneEditText.setText(SEEDED_PHONE)
        // This tap changes page soon after the previous change, so it waits past the 500 ms guard.
        tapLater(phonePage.loginButton)

        val passwordPage = activity.showing<LoginPwdFragment>().mDataBinding
        passwordPage.passwordInput.setText(SEEDED_PASSWORD)
        // The password page's button enables only after the input is accepted, so the test waits
        // before it taps.
        waitWhileTimePasses { passwordPage.loginButton.isEnabled }
        tap(passwordPage.loginButton)

        startedIntent(MainActivity::class.java)
        assertTrue(AppUtils.isLogin())
        assertEquals(SEEDED_PHONE, AppUtils.getDriverPhone())
    }

    @Test
    fun resetsAForgottenPasswordAndLogsInWithTheNewOne() {
        val phone = "13900000009"
        // The account is registered on the backend with a known old password before any screen
        // opens. Because of this, the reset changes this account and not the one with SEEDED_PHONE
        // that the other tests log in with.
        stubCall("stub/accounts", """{"phone":"$phone","password":"old12345"}""")
        loggedOut()
        val activity = openLogin()
        val login = activity.showing<LoginFragment>().mDataBinding
        tap(login.footer.checkboxArea)
        tap(login.forgetText)
        val phonePage = activity.showing<LoginPhoneFragment>().mDataBinding
        phonePage.phoneEditText.setText(phone)
        tapLater(phonePage.loginButton)
        // From the password page, forgetPwdText starts the reset pages.
        tapLater(activity.showing<LoginPwdFragment>().mDataBinding.forgetPwdText)

        val forgetPhone = activity.showing<LoginForgetPhoneFragment>().mDataBinding
        // The reset page is filled in with the phone typed earlier, so the test only checks it and
        // moves on.
        assertEquals(phone, forgetPhone.phoneEdit.text.toString())
        tapLater(forgetPhone.nextButton)
        // Typing the SMS code issued for this phone leads on to LoginForgetNewPwdFragment.
        activity.showing<LoginForgetVerCodeFragment>().mDataBinding.verificationCode.type(smsCode(phone))

        val newPassword = activity.showing<LoginForgetNewPwdFragment>().mDataBinding
        newPassword.passwordEdit.setText("new12345")
        waitWhileTimePasses { newPassword.nextButton.isEnabled }
        // Once the new password is saved, the app returns to LoginPwdFragment. Logging in there
        // with new12345 shows that the change reached the backend.
        tapLater(newPassword.nextButton)

        val passwordPage = activity.showing<LoginPwdFragment>().mDataBinding
        passwordPage.passwordInput.setText("new12345")
        tap(passwordPage.loginButton)
        startedIntent(MainActivity::class.java)
        assertEquals(phone, AppUtils.getDriverPhone())
    }

    @Test
    fun faceCheckOpensTheLiveVerifyPageWithATokenForThisDevice() {
        // Unlike the other tests in this class, this one starts logged in.
        loginAs(1)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PERMISSION_CAMERA_AND_AUDIO)
        // Setting LOGIN_REQUEST_CODE to LIVE_DETECT_REQUEST_CODE makes LoginActivity open on
        // LiveDetectFragment instead of the phone login page.
        val activity = openLogin(Bundle().apply {
            putInt(AppRouterBundle.LOGIN_REQUEST_CODE, AppRouterCode.LIVE_DETECT_REQUEST_CODE)
        })
        tap(activity.showing<LiveDetectFragment>().mDataBinding.btnLiveDetectStart)

        // The verify URL has to carry a ticket, this device's id from appDeviceId and a
        // real-name-result part. The application's liveDetectFlag is set as well.
        val url = startedIntent(WebActivity::class.java).getStringExtra("web_url")!!
        assertTrue(url, url.contains("stub/pages/live-verify?ticket="))
        assertTrue(url, url.contains("deviceId=" + BaseApplication.sApp.appDeviceId()))
        assertTrue(url, url.contains("real-name-result"))
        assertTrue(BaseApplication.sApp.liveDetectFlag)
    }
}
