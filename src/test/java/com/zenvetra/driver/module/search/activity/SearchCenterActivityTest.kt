/*
 * Tests SearchCenterActivity for each of its three search types against OnStubBackend. Each test
 * sets up a driver with driver() and opens the screen either with open() (the router with
 * search_type and extras) or from the supply tab. It then finds the single search fragment of that
 * type and drives it through search(). search() types a term, taps the button and polls until the
 * expected text is on screen, so every check waits for the server's reply. Tests that need a
 * waybill call takeOrder first, and each test uses its own phone number so that accounts and
 * orders do not carry over.
 */
package com.zenvetra.driver.module.search.activity

import android.app.Activity
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import com.zenvetra.driver.module.search.fragment.SearchCommoditySupplyFragment
import com.zenvetra.driver.module.search.fragment.SearchPlatformFragment
import com.zenvetra.driver.module.search.fragment.SearchWayBillFragment
import com.zenvetra.driver.module.home.R as HomeR
import com.zenvetra.driver.module.home.fragment.driver.DriverCommoditySupplyFragment
import com.zenvetra.driver.module.home.openTab
import com.zenvetra.driver.module.home.waitForTexts
import com.zenvetra.driver.module.search.R
import com.zenvetra.khy.module.resource.R as ResourceR
import com.zenvetra.driver.module.web.activity.WebActivity
import com.zenvetra.driver.provider.KhyAppRouter
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.test.OnStubBackend
import com.zenvetra.test.forgetEarlierActivities
import com.zenvetra.test.hostAppServices
import com.zenvetra.test.networkOnline
import com.zenvetra.test.popupTexts
import com.zenvetra.test.startMain
import com.zenvetra.test.choosePlatform
import com.zenvetra.test.launchStarted
import com.zenvetra.test.loginAsNewDriver
import com.zenvetra.test.screenTexts
import com.zenvetra.test.startedIntent
import com.zenvetra.test.takeOrder
import com.zenvetra.test.tap
import com.zenvetra.test.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/**
 * The search centre as the app opens it (KhyAppRouter.jumpSearch with search_type 0 from the waybill tab,
 * 1 from the supply hall, 2 from the platform choice), searching the stand-in server's records.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.umeng"]) // the analytics jar verifies only once instrumented
class SearchCenterActivityTest : OnStubBackend() {

    companion object {
        /**
         * The text shown when a search returns nothing, checked by both the waybill and the
         * platform searches.
         */
        const val NOTHING_FOUND = "没有找到相关内容"
    }

    @Before
    fun freshStart() {
        forgetEarlierActivities()
        networkOnline()
        hostAppServices()
    }

    /** A fresh verified driver [phone], logged in, on the platform [platformId] (0: none chosen). */
    private fun driver(phone: String, platformId: Long = 101) {
        loginAsNewDriver(phone)
        if (platformId > 0) choosePlatform(platformId, platformId + 900)
    }

    /**
     * Opens the screen through KhyAppRouter.jumpSearch as the app does. search_type picks the
     * fragment (0 waybills, 1 supplies, 2 platforms, as the tests find). The extras lambda adds
     * keys to the same Bundle after search_type.
     */
    private fun open(searchType: Int, extras: Bundle.() -> Unit = {}): SearchCenterActivity {
        KhyAppRouter.jumpSearch(Bundle().apply { putInt("search_type", searchType); extras() })
        return launchStarted(SearchCenterActivity::class.java)
    }

    /** Types [term], taps the search button and waits until the screen shows [expected]. */
    private fun search(activity: Activity, edit: EditText, button: TextView, term: String, expected: String) {
        edit.setText(term)
        tap(button)
        // waitForTexts polls, so the check passes as soon as the server's reply shows the expected
        // text.
        activity.waitForTexts(expected)
    }

    @Test
    fun findsTheDriversWaybills() {
        val phone = "13900000031"
        driver(phone, 102)
        val number = takeOrder(phone, 2004) // the Shandong supply of building materials (3 trucks wanted)
        // transportCollectionStatus 0 is passed here. opensAWaybillAfterCheckingTheDriver opens
        // without it and still finds the same waybill.
        val activity = open(0) { putInt("transportCollectionStatus", 0) }
        // single() fails if the activity holds no SearchWayBillFragment or more than one.
        val binding = activity.supportFragmentManager.fragments.filterIsInstance<SearchWayBillFragment>().single().mDataBinding

        // A goods term has to list the waybill number that takeOrder returned.
        search(activity, binding.searchEditText, binding.searchButton, "建材", "运单号: $number")
    }

    @Test
    fun findsNoWaybillForAnUnknownTerm() {
        // The default platform 101 with no order taken, so a term that matches nothing lists
        // nothing.
        driver("13900000032")
        val activity = open(0) { putInt("transportCollectionStatus", 0) }
        val binding = activity.supportFragmentManager.fragments.filterIsInstance<SearchWayBillFragment>().single().mDataBinding
        search(activity, binding.searchEditText, binding.searchButton, "无此货物", NOTHING_FOUND)
    }

    @Test
    fun opensAWaybillAfterCheckingTheDriver() {
        val phone = "13900000030"
        driver(phone, 102)
        val number = takeOrder(phone, 2004) // the Shandong supply of building materials (3 trucks wanted)
        val activity = open(0)
        val binding = activity.supportFragmentManager.fragments.filterIsInstance<SearchWayBillFragment>().single().mDataBinding
        search(activity, binding.searchEditText, binding.searchButton, "建材", "运单号: $number")

        // Tapping the first row opens that waybill's detail page in WebActivity.
        tap(binding.recyclerView.getChildAt(0))
        val url = startedIntent(WebActivity::class.java).getStringExtra("web_url")!!
        assertTrue(url, url.contains("#/driver/waybill/detail"))
    }

    @Test
    fun offersTheOrderAlreadyTakenOnASupply() {
        val phone = "13900000037"
        driver(phone, 102)
        val number = takeOrder(phone, 2004) // the Shandong supply of building materials (3 trucks wanted)
        val main = startMain()
        // Opened from the supply tab's search icon rather than the router. launchStarted then
        // picks up the SearchCenterActivity that the tap started.
        tap(main.openTab<DriverCommoditySupplyFragment>(HomeR.id.rb_goods).mDataBinding.ivSearch)
        val activity = launchStarted(SearchCenterActivity::class.java)
        val binding = activity.supportFragmentManager.fragments.filterIsInstance<SearchCommoditySupplyFragment>().single().mDataBinding
        search(activity, binding.searchEdit, binding.searchButton, "建材", "济南市 - 青岛市")

        // This driver already holds an order on the supply, so picking it up asks whether to view
        // the running waybill. Confirming opens goodsInfo for that waybill number.
        tap(binding.recyclerView.getChildAt(0).findViewById(R.id.txt_pick_up_order))
        waitFor { popupTexts().contains("您有正在进行中的运单，是否查看？") }
        tap(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById(ResourceR.id.txt_sure))
        val url = startedIntent(WebActivity::class.java).getStringExtra("web_url")!!
        assertTrue(url, url.contains("#/driver/waybill/goodsInfo") && url.contains("id=$number"))
    }

    @Test
    fun findsCommoditySuppliesOfThePlatform() {
        driver("13900000033")
        val activity = open(1)
        val binding = activity.supportFragmentManager.fragments.filterIsInstance<SearchCommoditySupplyFragment>().single().mDataBinding

        // Platform 101's search finds exactly one supply. The second term matches only a supply of
        // another platform, so the platform filter leaves nothing.
        search(activity, binding.searchEdit, binding.searchButton, "液化气罐", "苏州市 - 上海市")
        assertEquals(1, binding.recyclerView.adapter!!.itemCount)
        search(activity, binding.searchEdit, binding.searchButton, "冷冻食品", NOTHING_FOUND) // another platform's supply
    }

    @Test
    fun listsAProjectsSuppliesOpenedFromAScannedLink() {
        driver("13900000036")
        // projectId and search_auto_refresh are passed as a scanned link passes them. The list
        // loads without any typing and shows the project's two supplies.
        val activity = open(1) { putLong("projectId", 501); putBoolean("search_auto_refresh", true) }
        activity.waitForTexts("南京市 - 上海市", "南京市 - 杭州市")
        val binding = activity.supportFragmentManager.fragments.filterIsInstance<SearchCommoditySupplyFragment>().single().mDataBinding
        assertEquals(2, binding.recyclerView.adapter!!.itemCount)
    }

    @Test
    fun findsPlatformsAndSwitchesToTheChosenOne() {
        // Platform 0, so no platform has been chosen yet.
        driver("13900000034", 0)
        val activity = open(2)
        val binding = activity.supportFragmentManager.fragments.filterIsInstance<SearchPlatformFragment>().single().mDataBinding

        search(activity, binding.searchEdit, binding.searchButton, "山东", "示例山东平台")
        waitFor { "示例浙江平台" !in screenTexts(activity) } // the list of all platforms shown on opening is replaced

        // Choosing the first result finishes the search with RESULT_OK and makes platform 102 the
        // current one in AppUtils.
        tap(binding.recyclerView.getChildAt(0))
        waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(102L, AppUtils.currentPlatformData!!.platformId)
    }

    @Test
    fun findsNoPlatformForAnUnknownTerm() {
        driver("13900000035", 0)
        val activity = open(2)
        val binding = activity.supportFragmentManager.fragments.filterIsInstance<SearchPlatformFragment>().single().mDataBinding
        search(activity, binding.searchEdit, binding.searchButton, "无此平台", NOTHING_FOUND)
    }
}
