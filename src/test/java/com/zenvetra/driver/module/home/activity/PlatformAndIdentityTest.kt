/*
 * Covers two flows that start from MainActivity. In the first, a user logged in with role 0 is
 * sent to IdentitySelectionActivity for a result and, after choosing fleet captain, gets the fleet
 * home. In the second, a driver opens the platform picker from the centre tab, picks another
 * platform, and sees it named on the goods tab.
 */
package com.zenvetra.driver.module.home.activity

import android.app.Activity
import android.view.View
import com.zenvetra.driver.module.home.R
import com.zenvetra.driver.module.home.fragment.driver.DriverCenterFragment
import com.zenvetra.driver.module.home.fragment.driver.DriverCommoditySupplyFragment
import com.zenvetra.driver.module.home.fragment.fleet.FleetHomeFragment
import com.zenvetra.driver.module.home.home
import com.zenvetra.driver.module.home.openTab
import com.zenvetra.driver.module.home.waitForTexts
import com.zenvetra.driver.module.identity.R as IdentityR
import com.zenvetra.driver.module.identity.activity.IdentitySelectionActivity
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.test.OnStubBackend
import com.zenvetra.test.launchStarted
import com.zenvetra.test.loginAs
import com.zenvetra.test.startMain
import com.zenvetra.test.tapText
import com.zenvetra.test.waitFor
import com.zenvetra.test.waitWhileTimePasses
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Choosing the role and switching the platform, both reached from MainActivity. */
@RunWith(RobolectricTestRunner::class)
class PlatformAndIdentityTest : OnStubBackend() {

    @Test
    fun userWithoutARoleChoosesFleetCaptainAndGetsItsHome() {
        loginAs(0)
        val main = startMain()
        // The activity started for result is the identity screen, and its intent is reused both to
        // build that screen and to hand the result back to main.
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(IdentitySelectionActivity::class.java.name, request.intent.component?.className)
        val identity = Robolectric.buildActivity(IdentitySelectionActivity::class.java, request.intent).setup().get()
        tapText(identity.window.decorView, "我是车队长")
        // The check mark must show before confirming, so that the confirm tap acts on the chosen
        // role.
        waitFor { identity.findViewById<View>(IdentityR.id.iv_check_fleet).isShown }
        tapText(identity.window.decorView, "确定")
        assertTrue(identity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(identity).resultCode)
        // 3 is the stored identity of a fleet captain, the same value the fleet captain tests pass
        // to loginAs.
        assertEquals(3, AppUtils.getUserIdentity())
        // The identity screen was built on its own, so its result is handed to main through the
        // shadow, which is what makes main switch its home.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null)
        waitFor { main.supportFragmentManager.fragments.any { it is FleetHomeFragment } }
        assertTrue(main.home() is FleetHomeFragment)
    }

    @Test
    fun driverSwitchesThePlatformFromTheCentre() {
        loginAs(1)
        val main = startMain()
        main.openTab<DriverCenterFragment>(R.id.rb_mine)
        tapText(main.window.decorView, "切换平台")
        val select = launchStarted(SelectPlatformActivity::class.java)
        select.waitForTexts("示例华东平台", "示例山东平台")
        tapText(select.window.decorView, "示例山东平台")
        // Picking a platform is expected to close the picker by itself.
        waitWhileTimePasses { select.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(select).resultCode)
        // The platform tapped must now be the current one, with id 102.
        assertEquals(102L, AppUtils.getCurrentPlatformData()?.platformId)
        // The goods tab is opened after the switch, so its header has to show the newly chosen
        // platform.
        main.openTab<DriverCommoditySupplyFragment>(R.id.rb_goods)
        main.waitForTexts("平台：示例山东平台")
    }
}
