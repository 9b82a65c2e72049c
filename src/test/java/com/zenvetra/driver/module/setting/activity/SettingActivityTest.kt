/*
 * Tests the settings screen as the mine page opens it: the agreement link, logout, the version
 * check, cache clearing, and the chain from account security to account sign-out, whose pages are
 * fragments inside setting_host_fragment. Each test logs in first. openSettings waits for "退出登录"
 * to appear so the screen's content is there before any tap. The sign-out flow sleeps 500 ms
 * before each navigation because the app drops a second navigation inside that window. Two tests
 * change the stub backend: the version test restores its reply in a finally block, and the
 * sign-out test removes a new driver's account rather than the shared one.
 */
package com.zenvetra.driver.module.setting.activity

import android.content.Intent
import android.widget.CompoundButton
import com.zenvetra.driver.common.base.BaseFragment
import com.zenvetra.driver.module.home.waitForTexts
import com.zenvetra.driver.module.login.activity.LoginActivity
import com.zenvetra.driver.module.setting.fragment.AccountSecurityFragment
import com.zenvetra.driver.module.setting.fragment.AccountSignOutFragment
import com.zenvetra.driver.module.setting.fragment.AccountSignOutSuccessFragment
import com.zenvetra.driver.module.web.activity.WebActivity
import com.zenvetra.driver.module.setting.openFromMinePage
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.setting.R
import com.zenvetra.test.OnStubBackend
import com.zenvetra.test.passwordLogin
import com.zenvetra.test.forgetEarlierActivities
import com.zenvetra.test.networkOnline
import com.zenvetra.test.latestToast
import com.zenvetra.test.loginAsNewDriver
import com.zenvetra.test.loginAs
import com.zenvetra.test.screenTexts
import com.zenvetra.test.startedIntent
import com.zenvetra.test.stubCall
import com.zenvetra.test.tap
import com.zenvetra.test.waitFor
import com.zenvetra.test.waitForAppBackgroundWork
import com.zenvetra.test.waitForToast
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

/** The settings screen as the "我的" page opens it (KhyAppRouter.jumpSetting), and the account pages behind it. */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.umeng"]) // the analytics jar verifies only once instrumented
class SettingActivityTest : OnStubBackend() {

    @Before
    fun freshStart() {
        forgetEarlierActivities()
        networkOnline()
    }

    private fun openSettings(): SettingActivity {
        val activity = openFromMinePage("设置", SettingActivity::class.java)
        // The logout entry is used as the sign that the settings content has been laid out.
        waitFor { screenTexts(activity).contains("退出登录") }
        return activity
    }

    /**
     * Prefers the nav host's primary navigation fragment and falls back to the last child
     * fragment. It gives null if the host is absent or the fragment is not a BaseFragment, so the
     * waits simply keep polling.
     */
    private fun SettingActivity.shown(): BaseFragment<*, *>? =
        supportFragmentManager.findFragmentById(R.id.setting_host_fragment)?.childFragmentManager?.primaryNavigationFragment
            as? BaseFragment<*, *> ?: supportFragmentManager.findFragmentById(R.id.setting_host_fragment)
            ?.childFragmentManager?.fragments?.lastOrNull() as? BaseFragment<*, *>

    @Test
    fun opensTheAgreementAndLogsOut() {
        loginAs(1)
        // The token is read before logout so that the server's answer to it can be checked
        // afterwards.
        val token = AppUtils.getAccessToken()
        val activity = openSettings()
        tap(activity.findViewById(R.id.txt_user_protocol))
        val url = startedIntent(WebActivity::class.java).getStringExtra("web_url")!!
        // The url is passed as the assertion message so that a failure shows which address was
        // opened.
        assertTrue(url, url.contains("agreement.html"))

        tap(activity.findViewById(R.id.txt_login_exit))
        startedIntent(LoginActivity::class.java)
        assertFalse(AppUtils.isLogin())
        assertEquals("已退出登录", latestToast())
        // After logout the stub backend answers a refresh with the old token with code 401, so the
        // token no longer works on the server side as well.
        assertEquals("401", stubCall("account-cyy/auth/refresh", "{}", token)["code"].asString)
        // Lets the app's background work finish before the test ends.
        waitForAppBackgroundWork()
    }

    @Test
    fun saysTheVersionIsLatestOrDownloadsTheNewOne() {
        loginAs(1)
        val activity = openSettings()
        tap(activity.findViewById(R.id.txt_app_version))
        waitForToast("当前已是最新版本")
        // The version row reads "v" followed by the app's version.
        activity.waitForTexts("v" + AppUtils.getAppVersion())

        // The stub now reports 99.0.0 with force 1, newer than the installed version, so the next
        // tap must lead to a download and an install.
        stubCall("stub/app-version", """{"version":"99.0.0","force":1}""")
        try {
            tap(activity.findViewById(R.id.txt_app_version))
            var installer: Intent? = null
            val app = shadowOf(RuntimeEnvironment.getApplication())
            // Takes started activities one by one and keeps the first ACTION_VIEW intent; any
            // other started activity is consumed and ignored.
            waitFor { app.nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW }?.also { installer = it } != null }
            // The APK MIME type marks this as the package-install intent.
            assertEquals("application/vnd.android.package-archive", installer!!.type)
        } finally {
            // Restores the empty version reply even when an assertion fails, so later tests see no
            // update.
            stubCall("stub/app-version", """{"version":""}""")
        }
    }

    @Test
    fun cleansTheCache() {
        loginAs(1)
        val activity = openSettings()
        tap(activity.findViewById(R.id.txt_clean_cache))
        waitForToast("清理完成")
    }

    @Test
    fun accountSecurityLeadsToTheSignOutPage() {
        loginAs(1)
        val activity = openSettings()
        tap(activity.findViewById(R.id.txt_account_security))
        waitFor { activity.shown() is AccountSecurityFragment }
        assertTrue(screenTexts(activity).contains("注销账号"))

        Thread.sleep(500) // the app ignores a second navigation within 500 ms
        tap(activity.findViewById(R.id.txt_sign_out))
        waitFor { activity.shown() is AccountSignOutFragment }
        assertTrue(screenTexts(activity).contains("注销账号前，请确认以下事项"))
    }

    @Test
    fun signsTheAccountOutOnlyAfterTheAgreement() {
        val phone = "13900000027"
        // A new driver is used because this test removes the account, which leaves the shared
        // loginAs(1) account intact.
        loginAsNewDriver(phone)
        val activity = openSettings()
        tap(activity.findViewById(R.id.txt_account_security))
        waitFor { activity.shown() is AccountSecurityFragment }
        Thread.sleep(500)
        tap(activity.findViewById(R.id.txt_sign_out))
        waitFor { activity.shown() is AccountSignOutFragment }

        val confirm = activity.findViewById<android.widget.Button>(R.id.btn_sign_out)
        // Confirming stays off until the agreement box is checked.
        assertFalse(confirm.isEnabled)
        activity.findViewById<CompoundButton>(R.id.cb_agree).isChecked = true
        waitFor { confirm.isEnabled }
        Thread.sleep(500)
        tap(confirm)
        waitFor { activity.shown() is AccountSignOutSuccessFragment }
        assertTrue(screenTexts(activity).contains("账号注销成功"))
        // Logging in with the starting password now gets the response code RBAC001.
        assertEquals("RBAC001", passwordLogin(phone, "123456").getResponseCode())

        // The exit button on the success page must lead back to login with the user logged out.
        tap(activity.findViewById(R.id.btn_exit_app))
        startedIntent(LoginActivity::class.java)
        assertFalse(AppUtils.isLogin())
    }
}
