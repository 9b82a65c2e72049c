/*
 * Tests the driver's goods-supply hall. Before each test, location permission is granted. openHall
 * starts MainActivity, opens the goods tab and keeps feeding location fixes until the common tab
 * lists supplies. The tests then take the first supply and check the web order page it opens, page
 * through the platform tab 20 rows at a time before and after a refresh, and check that a driver
 * without an approved truck gets a refusal popup and no new activity.
 */
package com.zenvetra.driver.module.home.fragment

import android.location.LocationManager
import android.view.View
import androidx.lifecycle.viewModelScope
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.zenvetra.driver.common.constant.PERMISSION_LOCATION_GROUP
import com.zenvetra.driver.module.home.R
import com.zenvetra.driver.module.home.activity.MainActivity
import com.zenvetra.driver.module.home.fragment.driver.DriverCommoditySupplyCommonTabFragment
import com.zenvetra.driver.module.home.fragment.driver.DriverCommoditySupplyFragment
import com.zenvetra.driver.module.home.fragment.driver.DriverCommoditySupplyPlatformTabFragment
import com.zenvetra.driver.module.home.locateAt
import com.zenvetra.driver.module.home.openTab
import com.zenvetra.driver.module.home.waitForTexts
import com.zenvetra.driver.module.web.activity.WebActivity
import com.zenvetra.test.OnStubBackend
import com.zenvetra.test.choosePlatform
import com.zenvetra.test.loginAs
import com.zenvetra.test.popupTexts
import com.zenvetra.test.startMain
import com.zenvetra.test.startedIntent
import com.zenvetra.test.stubCall
import com.zenvetra.test.tap
import com.zenvetra.test.waitWhileTimePasses
import kotlinx.coroutines.job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The goods-supply hall of a driver, its common and platform tabs, taking an order. */
@RunWith(RobolectricTestRunner::class)
class CommoditySupplyTest : OnStubBackend() {

    @Before
    fun locationGranted() {
        // Granted up front so that the tabs can ask for a location without meeting a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PERMISSION_LOCATION_GROUP)
    }

    /** The hall tab of a driver near Nanjing, once its common tab lists the server's supplies. */
    private fun openHall(): Triple<MainActivity, DriverCommoditySupplyFragment, DriverCommoditySupplyCommonTabFragment> {
        val main = startMain()
        val hall = main.openTab<DriverCommoditySupplyFragment>(R.id.rb_goods)
        // Page 0 of the hall's pager is the common tab.
        val common = hall.pageAdapter.getFragment(0) as DriverCommoditySupplyCommonTabFragment
        // A fix is simulated on every poll, so a location listener that registers late still
        // receives one.
        waitWhileTimePasses { locateAt(); common.adapter.items.isNotEmpty() && common.mDataBinding.recyclerView.childCount > 0 }
        return Triple(main, hall, common)
    }

    @Test
    fun hallListsThePlatformsSuppliesAndTakingOneOpensTheOrderPage() {
        loginAs(1)
        choosePlatform(101, 1001)
        val (main, _, common) = openHall()
        val first = common.adapter.items[0]
        assertTrue(common.adapter.items.size >= 2)
        // The route is expected on screen with spaces added around its dash.
        main.waitForTexts("平台：示例华东平台", first.routeName!!.replace("-", " - "))
        tap(common.mDataBinding.recyclerView.getChildAt(0).findViewById<View>(R.id.txt_pick_up_order))
        val web = startedIntent(WebActivity::class.java).getStringExtra("web_url")!!
        // The order page url must carry both the supply information route and the tapped supply's
        // id.
        assertTrue(web, web.contains("#/driver/source/information") && web.contains("id=${first.id}"))
    }

    @Test
    fun platformTabListsThePlatformsSuppliesPageByPageAgainAfterARefresh() {
        // 示例浙江平台's one supply and these make 48, in pages of 20
        stubCall("stub/goods", """{"platformId":103,"from":"330212","to":"330106","goodsName":"丝绸","count":47}""")
        loginAs(1)
        choosePlatform(103, 1003)
        val (main, hall, _) = openHall()
        // Item 1 of the pager is the platform tab.
        hall.mDataBinding.viewPager.currentItem = 1
        val platformTab = hall.pageAdapter.getFragment(1) as DriverCommoditySupplyPlatformTabFragment
        val locations = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java))
        // once the tab's refreshes (it refreshes as it is created and as it resumes: each asks for a location, then
        // for the list) and loads are over
        fun shows(rows: Int) = waitWhileTimePasses {
            locateAt()
            // The tab counts as settled only when it is resumed, no location listener is waiting,
            // the view model's scope has no running child job, the list holds the expected rows
            // and the refresh layout is idle.
            platformTab.isResumed && locations.locationUpdateListeners.isEmpty() && platformTab.mViewModel.viewModelScope.coroutineContext.job.children.none()
                && platformTab.adapter.items.size == rows && platformTab.mDataBinding.smartRefreshLayout.state == RefreshState.None
        }
        shows(20)
        val list = platformTab.mDataBinding.smartRefreshLayout
        main.waitForTexts(platformTab.adapter.items[0].routeName!!)
        // autoLoadMore returns true when a load starts, and each load is expected to add one page
        // of 20 rows.
        assertTrue(list.autoLoadMore())
        shows(40)
        assertTrue(list.autoLoadMore())
        // 48 rows is 20 + 20 + 8, so the last page is a partial one.
        shows(48)
        // each row formatted once, the first ones too
        assertEquals(setOf("6.8米", "9.6米"), platformTab.adapter.items.map { it.vehicleLength }.toSet())
        // The result is not asserted, because with every row loaded no further load should add
        // any.
        list.autoLoadMore() // at the end: nothing more
        shows(48)
        // A refresh drops the list back to the first page of 20, after which paging must again
        // reach 48.
        assertTrue(list.autoRefresh())
        shows(20)
        assertTrue(list.autoLoadMore())
        shows(40)
        assertTrue(list.autoLoadMore())
        shows(48)
    }

    @Test
    fun orderIsRefusedWithoutAnApprovedTruck() {
        val phone = "13900000011"
        // The stubs set up an unverified account with a truck at audit status 4 and a real-name
        // record, so this driver has no approved truck.
        stubCall("stub/accounts", """{"phone":"$phone","password":"123456","verified":false}""")
        stubCall("stub/trucks", """{"phone":"$phone","plate":"苏B00011","auditStatus":4}""")
        stubCall("stub/real-name", """{"phone":"$phone","name":"待审司机","idCard":"110101199001010011"}""")
        loginAs(1, phone)
        choosePlatform(101, 1001)
        val (_, _, common) = openHall()
        tap(common.mDataBinding.recyclerView.getChildAt(0).findViewById<View>(R.id.txt_pick_up_order))
        val refusal = RuntimeEnvironment.getApplication().getString(R.string.driver_car_not_cert_for_accept_order)
        waitWhileTimePasses { popupTexts().contains(refusal) }
        // No activity may start, so the order page must not open after the refusal.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
