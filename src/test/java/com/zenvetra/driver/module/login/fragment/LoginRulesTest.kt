package com.zenvetra.driver.module.login.fragment

import com.zenvetra.driver.module.login.openLogin
import com.zenvetra.driver.module.login.showing
import com.zenvetra.driver.module.login.type
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.test.OnStubBackend
import com.zenvetra.test.SEEDED_PHONE
import com.zenvetra.test.forgetEarlierActivities
import com.zenvetra.test.networkOnline
import com.zenvetra.test.tap
import com.zenvetra.test.waitForToast
import com.zenvetra.test.waitWhileTimePasses
import com.zenvetra.test.wrongSmsCode
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** What the login pages refuse: a phone field that is not a mobile number, and a wrong SMS code. */
@RunWith(RobolectricTestRunner::class)
// The WeChat and Umeng SDKs (started with the consent, lateStartAnchorTask) ship classes without the stack map frames a
// JVM verifies (Android does not); instrumented, Robolectric writes them.
@Config(instrumentedPackages = ["com.tencent.mm.opensdk", "com.umeng"])
class LoginRulesTest : OnStubBackend() {

    @Before
    fun loggedOut() {
        networkOnline()
        forgetEarlierActivities()
        AppUtils.logout()
        AppUtils.firstEnter = false
    }

    @Test
    fun anEmptyPhoneFieldCannotAskForACode() {
        val login = openLogin().showing<LoginFragment>().mDataBinding
        tap(login.footer.checkboxArea)
        assertFalse(login.loginButton.isEnabled)
        login.phoneInput.setText(SEEDED_PHONE)
        waitWhileTimePasses { login.loginButton.isEnabled }
        login.phoneInput.setText("")
        waitWhileTimePasses { !login.loginButton.isEnabled }
        login.phoneInput.setText("1380000000")
        waitWhileTimePasses { !login.loginButton.isEnabled }
    }

    @Test
    fun aWrongSmsCodeIsRefused() {
        val activity = openLogin()
        val login = activity.showing<LoginFragment>().mDataBinding
        login.phoneInput.setText(SEEDED_PHONE)
        tap(login.footer.checkboxArea)
        tap(login.loginButton)

        val codePage = activity.showing<VerCodeChuckFragment>()
        val wrong = wrongSmsCode(SEEDED_PHONE)
        codePage.mDataBinding.verCodeView.type(wrong)

        waitForToast("验证码错误")
        assertFalse(AppUtils.isLogin())
        assertTrue(activity.showing<VerCodeChuckFragment>() === codePage)
    }
}
