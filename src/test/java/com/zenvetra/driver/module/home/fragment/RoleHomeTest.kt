/*
 * Checks that MainActivity picks a home fragment by the role passed to loginAs and that the bottom
 * bar switches among that role's pages. In each test, the steps run in order: log in, then
 * startMain, then read home() and page(), then tap tabs. Roles 1, 2 and 3 are expected to give the
 * driver, boss and fleet homes. The scan entry is tried as a boss and must be refused. The last
 * test sets a system property before login and clears it in a finally block.
 */
package com.zenvetra.driver.module.home.fragment

import android.view.View
import com.zenvetra.driver.module.home.R
import com.zenvetra.driver.module.home.fragment.boss.BossCenterFragment
import com.zenvetra.driver.module.home.fragment.boss.BossCommoditySupplyFragment
import com.zenvetra.driver.module.home.fragment.boss.BossHomeFragment
import com.zenvetra.driver.module.home.fragment.boss.BossWaybillFragment
import com.zenvetra.driver.module.home.fragment.driver.DriverCenterFragment
import com.zenvetra.driver.module.home.fragment.driver.DriverCommoditySupplyFragment
import com.zenvetra.driver.module.home.fragment.driver.DriverHomeFragment
import com.zenvetra.driver.module.home.fragment.driver.DriverWaybillFragment
import com.zenvetra.driver.module.home.fragment.fleet.FleetCenterFragment
import com.zenvetra.driver.module.home.fragment.fleet.FleetCommoditySupplyFragment
import com.zenvetra.driver.module.home.fragment.fleet.FleetHomeFragment
import com.zenvetra.driver.module.home.fragment.fleet.FleetWaybillFragment
import com.zenvetra.driver.module.home.home
import com.zenvetra.driver.module.home.openTab
import com.zenvetra.driver.module.home.page
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.test.OnStubBackend
import com.zenvetra.test.latestToast
import com.zenvetra.test.loginAs
import com.zenvetra.test.popupTexts
import com.zenvetra.test.screenTexts
import com.zenvetra.test.startMain
import com.zenvetra.test.stubCall
import com.zenvetra.test.tapText
import com.zenvetra.test.waitFor
import com.zenvetra.test.waitWhileTimePasses
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** MainActivity shows the home of the signed-in role; its bottom bar switches the role's pages. */
@RunWith(RobolectricTestRunner::class)
class RoleHomeTest : OnStubBackend() {

    @Test
    fun driverHomeOpensOnWaybillsAndSwitchesTabs() {
        // Role 1 is expected to produce the driver variants of both the home and the first page.
        loginAs(1)
        val main = startMain()
        assertTrue(main.home() is DriverHomeFragment)
        assertTrue(main.page() is DriverWaybillFragment)
        // containsAll checks the five bar labels as a set, so their order on screen is not tested.
        assertTrue(screenTexts(main).containsAll(listOf("运单", "货源", "扫一扫", "服务", "我的")))
        // Each openTab call pairs a bar button id with the page type the test expects after
        // tapping it.
        main.openTab<DriverCommoditySupplyFragment>(R.id.rb_goods)
        main.openTab<DriverCenterFragment>(R.id.rb_mine)
    }

    @Test
    fun bossHomeShowsTheBossPages() {
        // Role 2 is expected to give the boss variants of the same three pages.
        loginAs(2)
        val main = startMain()
        assertTrue(main.home() is BossHomeFragment)
        assertTrue(main.page() is BossWaybillFragment)
        main.openTab<BossCommoditySupplyFragment>(R.id.rb_goods)
        main.openTab<BossCenterFragment>(R.id.rb_mine)
    }

    @Test
    fun fleetCaptainHomeShowsTheFleetPages() {
        // Role 3 is expected to give the fleet variants of the same three pages.
        loginAs(3)
        val main = startMain()
        assertTrue(main.home() is FleetHomeFragment)
        assertTrue(main.page() is FleetWaybillFragment)
        main.openTab<FleetCommoditySupplyFragment>(R.id.rb_goods)
        main.openTab<FleetCenterFragment>(R.id.rb_mine)
    }

    @Test
    fun scanTabIsRefusedToABoss() {
        loginAs(2)
        val main = startMain()
        // The result is unused; the call only places the click after home() has returned.
        main.home()
        // The scan entry is clicked directly rather than through openTab, because it is expected
        // to open no page.
        main.findViewById<View>(R.id.ll_scan_qrcode).performClick()
        waitFor { latestToast() == "车老板不支持扫码" }
        // A null nextStartedActivity means the refusal launched no scanner screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        // The page shown before the click must remain.
        assertTrue(main.page() is BossWaybillFragment)
    }

    /** Once the driver's home has loaded their info, a driver not yet certified sees the steps, until skipping them. */
    @Test
    fun anUncertifiedDriverSeesTheCertificationStepsUntilSkippingThem() {
        // the platform's review config asks for the tips
        System.setProperty("stub.reviewTips", "true")
        // The finally block clears the property even when an assertion fails, so later tests in
        // the same JVM do not inherit it.
        try {
            // The account is registered with verified false before logging in with its phone.
            stubCall("stub/accounts", """{"phone":"13900001601","password":"123456","verified":false}""")
            loginAs(1, "13900001601")
            startMain().home()
            // Time is advanced until the popup carries the steps title.
            waitWhileTimePasses { "完成以下步骤即可开始接单" in popupTexts() }
            // The popup's texts are the assertion message, so a failure shows what was on screen.
            assertTrue(popupTexts().toString(), popupTexts().containsAll(listOf("去认证", "去添加", "跳过，稍后再说")))
            val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
            tapText(popup.contentView, "跳过，稍后再说")
            // Tapping skip is expected to set AppUtils.skipTips before the popup closes.
            assertTrue(AppUtils.skipTips)
            waitWhileTimePasses { !popup.isShowing }
        } finally {
            System.clearProperty("stub.reviewTips")
        }
    }
}
