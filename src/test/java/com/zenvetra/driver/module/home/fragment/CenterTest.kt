/*
 * Checks the personal centre tab for each role value passed to loginAs (1 driver, 2 boss, 3 fleet
 * captain) and for a logged-out visitor. Each test opens the mine tab as the fragment class of
 * that role and waits for the texts that centre should show. Two tests go on to a popup: the
 * driver's QR code and the visitor's login prompt.
 */
package com.zenvetra.driver.module.home.fragment

import com.zenvetra.driver.module.home.R
import com.zenvetra.driver.module.home.fragment.boss.BossCenterFragment
import com.zenvetra.driver.module.home.fragment.driver.DriverCenterFragment
import com.zenvetra.driver.module.home.fragment.fleet.FleetCenterFragment
import com.zenvetra.driver.module.home.fragment.visitor.VisitorCenterFragment
import com.zenvetra.driver.module.home.openTab
import com.zenvetra.driver.module.home.waitForTexts
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.test.OnStubBackend
import com.zenvetra.test.choosePlatform
import com.zenvetra.test.loginAs
import com.zenvetra.test.loginAsNewDriver
import com.zenvetra.test.popupTexts
import com.zenvetra.test.startMain
import com.zenvetra.test.takeOrder
import com.zenvetra.test.tapText
import com.zenvetra.test.waitFor
import com.zenvetra.test.waybillAction
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The personal centre of each role and the user QR code popup. */
@RunWith(RobolectricTestRunner::class)
class CenterTest : OnStubBackend() {

    @Test
    fun driverCentreShowsTheDriversData() {
        val phone = "13900000031"
        loginAsNewDriver(phone)
        // A fresh driver takes order 2006 and then loads and unloads it, so the centre's figures
        // include a waybill that went through both actions.
        val number = takeOrder(phone, 2006)
        for (action in listOf("load", "unload")) {
            waybillAction(phone, number, action)
        }
        // Choosing platform 101 makes the centre show that platform's name.
        choosePlatform(101, 1001)
        val main = startMain()
        main.openTab<DriverCenterFragment>(R.id.rb_mine)
        main.waitForTexts("测试司机0031", phone, "平台：示例华东平台", "到卡交易: 720", "1 银行卡", "我的车辆")
    }

    @Test
    fun driverCentreShowsTheUsersQrCode() {
        loginAs(1)
        val main = startMain()
        main.openTab<DriverCenterFragment>(R.id.rb_mine)
        main.waitForTexts("我的二维码")
        tapText(main.window.decorView, "我的二维码")
        // The popup shows the test account's phone number split into groups of 3, 4 and 4 digits.
        waitFor { popupTexts().contains("138 0000 0000") }
    }

    @Test
    fun bossCentreShowsTheBossData() {
        loginAs(2)
        val main = startMain()
        main.openTab<BossCenterFragment>(R.id.rb_mine)
        main.waitForTexts("测试司机0000", "13800000000", "我的车队", "对账单")
    }

    @Test
    fun fleetCaptainCentreShowsTheCaptainsData() {
        loginAs(3)
        choosePlatform(101, 1001)
        val main = startMain()
        main.openTab<FleetCenterFragment>(R.id.rb_mine)
        main.waitForTexts("测试司机0000", "13800000000", "平台：示例华东平台")
    }

    @Test
    fun visitorCentreAsksToLogIn() {
        // Logging out before the start makes MainActivity show the visitor centre.
        AppUtils.logout()
        val main = startMain()
        main.openTab<VisitorCenterFragment>(R.id.rb_mine)
        // A feature that needs an account must bring up the visitor-mode popup instead of its
        // page.
        tapText(main.window.decorView, "设置密码")
        waitFor { popupTexts().contains("当前为游客模式，登录后可使用完整功能") }
    }
}
