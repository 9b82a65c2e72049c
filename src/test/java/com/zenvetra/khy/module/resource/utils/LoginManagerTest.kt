package com.zenvetra.khy.module.resource.utils

import android.view.View
import com.zenvetra.driver.module.login.activity.LoginActivity
import com.zenvetra.driver.module.setting.activity.SettingActivity
import com.zenvetra.driver.provider.KhyAppRouter
import com.zenvetra.khy.module.setting.R as SettingIds
import com.zenvetra.test.OnStubBackend
import com.zenvetra.test.forgetEarlierActivities
import com.zenvetra.test.networkOnline
import com.zenvetra.test.hostAppServices
import com.zenvetra.test.launchStarted
import com.zenvetra.test.loginAs
import com.zenvetra.test.startedIntent
import com.zenvetra.test.stubCall
import com.zenvetra.test.tap
import com.zenvetra.test.waitForAppBackgroundWork
import com.zenvetra.test.waitWhileTimePasses
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** LoginManager.loginExit: the user logs out, or the server ends the session (token no longer valid). */
@RunWith(RobolectricTestRunner::class)
// The WeChat and Umeng SDKs (started with the consent, lateStartAnchorTask) ship classes without the stack map frames a
// JVM verifies (Android does not); instrumented, Robolectric writes them.
@Config(instrumentedPackages = ["com.tencent.mm.opensdk", "com.umeng"])
class LoginManagerTest : OnStubBackend() {

    @Before
    fun online() {
        networkOnline()
        forgetEarlierActivities()
        hostAppServices()
    }

    private fun tapLogOutInSettings() {
        KhyAppRouter.jumpSetting()
        val settings = launchStarted(SettingActivity::class.java)
        waitWhileTimePasses { settings.findViewById<View>(SettingIds.id.txt_login_exit)?.isShown == true }
        tap(settings.findViewById(SettingIds.id.txt_login_exit))
    }

    @Test
    fun loggingOutEndsTheSessionAndOpensLogin() {
        loginAs(1)
        val token = AppUtils.getAccessToken()
        tapLogOutInSettings()

        startedIntent(LoginActivity::class.java)
        assertFalse(AppUtils.isLogin())
        assertEquals("401", stubCall("universal-driver/driver/getDriverBaseInfo", "{}", token)["code"].asString)
        waitForAppBackgroundWork()
    }

}
