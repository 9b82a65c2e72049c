/*
 * Drives the driver's waybill page against the test backend. Each test first creates an account
 * and waybills with loginAsNewDriver, takeOrder and waybillAction, and only then calls
 * openWaybills. Once the page is open, each test reads the tab lists through list() and checks the
 * text on screen. Tab positions follow the labels in order: 0 全部, 1 待处理, 2 待运输, 3 运输中, 4 已完成, 5
 * 已取消. Example: the cancelled tab is list(5).
 */
package com.zenvetra.driver.module.home.fragment

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.zenvetra.driver.module.home.R
import com.zenvetra.driver.module.home.activity.MainActivity
import com.zenvetra.driver.module.home.fragment.driver.DriverWaybillFragment
import com.zenvetra.driver.module.home.page
import com.zenvetra.driver.module.home.waitForTexts
import com.zenvetra.driver.module.web.activity.WebActivity
import com.zenvetra.test.OnStubBackend
import com.zenvetra.test.choosePlatform
import com.zenvetra.test.latestToast
import com.zenvetra.test.loginAsNewDriver
import com.zenvetra.test.screenTexts
import com.zenvetra.test.startMain
import com.zenvetra.test.startedIntent
import com.zenvetra.test.takeOrder
import com.zenvetra.test.tap
import com.zenvetra.test.tapText
import com.zenvetra.test.waitWhileTimePasses
import com.zenvetra.test.waybillAction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The driver's waybill page, its status tabs and the actions on a waybill row. */
@RunWith(RobolectricTestRunner::class)
class WaybillTest : OnStubBackend() {

    /**
     * WARNING must be present in the dangerous-goods test and absent in the empty-list test.
     */
    companion object {
        const val WARNING = "您有运单存在异常预警，请及时处理"
    }

    /** The waybill page MainActivity opens on, on the Shandong platform unless told. */
    private fun openWaybills(platformId: Long = 102, tenantId: Long = 1002): Pair<MainActivity, DriverWaybillFragment> {
        // The platform is chosen before startMain so that the page loads for it. Defaults 102 and
        // 1002 are used unless a test passes others.
        choosePlatform(platformId, tenantId)
        val main = startMain()
        waitWhileTimePasses { main.page() is DriverWaybillFragment }
        // The cast holds because the wait above returns only once page() is a
        // DriverWaybillFragment.
        return main to main.page() as DriverWaybillFragment
    }

    /**
     * Gives null when the adapter has no entry for that tab yet or the stored reference yields
     * null, so callers wait before using !!.
     */
    private fun DriverWaybillFragment.list(tab: Int): WaybillListFragment? = pageAdapter.fragmentMap[tab]?.get()

    @Test
    fun waybillPageListsTheDriversWaybillsByStatus() {
        val phone = "13900000021"
        loginAsNewDriver(phone)
        val cancelled = takeOrder(phone, 2004)
        waybillAction(phone, cancelled, "cancel")
        val open = takeOrder(phone, 2004)
        val (main, page) = openWaybills()
        main.waitForTexts("全部", "待处理", "待运输", "运输中", "已完成", "已取消", "运单号: $open")
        // The later waybill is expected first. Example: open, then cancelled, although cancelled
        // was taken earlier.
        assertEquals(listOf(open, cancelled), page.list(0)!!.adapter.items.map { it.transportBillNumber })
        tapText(main.window.decorView, "已取消")
        // The cancelled tab's list is created and loaded only after its label is tapped, so it is
        // polled until it has items.
        waitWhileTimePasses { page.list(5)?.adapter?.items?.isNotEmpty() == true }
        assertEquals(listOf(cancelled), page.list(5)!!.adapter.items.map { it.transportBillNumber })
    }

    @Test
    fun waybillRowCopiesItsNumberAndOpensItsDetail() {
        val phone = "13900000022"
        loginAsNewDriver(phone)
        val number = takeOrder(phone, 2004)
        val (main, page) = openWaybills()
        main.waitForTexts("运单号: $number")
        val list = page.list(0)!!.mDataBinding.recyclerView
        // Picks the first visible child that has a copy icon, skipping children without one.
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<View>(R.id.iv_copy) != null }
        tap(row.findViewById<View>(R.id.iv_copy))
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(number, clipboard.primaryClip?.getItemAt(0)?.text)
        assertEquals("运单号已复制", latestToast())
        tap(row)
        // The row tap must start WebActivity, whose web_url extra holds the detail address.
        val web = startedIntent(WebActivity::class.java).getStringExtra("web_url")!!
        // The address must carry the detail route and the id of the first item in the all-waybills
        // list.
        assertTrue(web, web.contains("#/driver/waybill/detail") && web.contains("id=${page.list(0)!!.adapter.items[0].id}"))
    }

    @Test
    fun driverWithoutWaybillsSeesTheEmptyList() {
        loginAsNewDriver("13900000023")
        val (main, _) = openWaybills()
        main.waitForTexts("暂无运单")
        // With no waybills the warning text must not appear anywhere on screen.
        assertFalse(screenTexts(main).contains(WARNING))
    }

    @Test
    fun tabWhoseOnlyWaybillWasCancelledShowsTheEmptyListOnRefresh() {
        val phone = "13900000025"
        loginAsNewDriver(phone)
        val number = takeOrder(phone, 2004)
        val (main, page) = openWaybills()
        tapText(main.window.decorView, "待运输")
        // Waits until tab 2 lists exactly the one waybill, so the cancellation below happens after
        // a completed load.
        waitWhileTimePasses { page.list(2)?.adapter?.items?.map { it.transportBillNumber } == listOf(number) }
        // The cancel happens only on the server; the list still shows the row until it refreshes.
        waybillAction(phone, number, "cancel")
        // a pull-down, once the list's earlier refresh has settled
        waitWhileTimePasses { page.list(2)!!.mDataBinding.smartRefreshLayout.autoRefresh() }
        // The adapter's state view being shown is taken as the empty-list display.
        waitWhileTimePasses { page.list(2)!!.adapter.stateView?.isShown == true }
        assertTrue(page.list(2)!!.adapter.items.isEmpty())
    }

    @Test
    fun dangerousGoodsWarningShowsUntilTheDriverClosesIt() {
        val phone = "13900000024"
        loginAsNewDriver(phone)
        // On platform 101/1001 the warning is expected once this waybill is cancelled.
        val dangerous = takeOrder(phone, 2003)
        waybillAction(phone, dangerous, "cancel")
        val (main, page) = openWaybills(101, 1001)
        main.waitForTexts(WARNING)
        tap(page.mDataBinding.closeWarnView)
        // Closing is expected to remove the warning text from the whole screen, not just hide the
        // view.
        waitWhileTimePasses { !screenTexts(main).contains(WARNING) }
    }
}
