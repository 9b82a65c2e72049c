package com.zenvetra.driver.module.home.fragment

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.zenvetra.driver.module.home.R
import com.zenvetra.driver.module.home.activity.MainActivity
import com.zenvetra.driver.module.home.fragment.driver.DriverWaybillFragment
import com.zenvetra.driver.module.home.page
import com.zenvetra.driver.module.home.waitForTexts
import com.zenvetra.driver.module.home.waitWhileTimePasses
import com.zenvetra.driver.module.web.activity.WebActivity
import com.zenvetra.test.StubBackend
import com.zenvetra.test.choosePlatform
import com.zenvetra.test.latestToast
import com.zenvetra.test.loginAsNewDriver
import com.zenvetra.test.screenTexts
import com.zenvetra.test.startMain
import com.zenvetra.test.startedIntent
import com.zenvetra.test.stubCall
import com.zenvetra.test.tap
import com.zenvetra.test.tapText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J19–J20: the driver's waybill page, its status tabs and the actions on a waybill row. */
@RunWith(RobolectricTestRunner::class)
class WaybillTest {

    companion object {
        const val WARNING = "您有运单存在异常预警，请及时处理"

        @BeforeClass
        @JvmStatic
        fun server() {
            StubBackend.start()
        }
    }

    /** What the order page (H5) does when the driver takes supply [goodsId]: the server makes a waybill. */
    private fun takeOrder(phone: String, goodsId: Long): String =
        stubCall("stub/orders/take", """{"phone":"$phone","shippingBillId":$goodsId}""")["data"].asJsonObject["transportBillNumber"].asString

    /** The waybill page MainActivity opens on, on the Shandong platform unless told. */
    private fun openWaybills(platformId: Long = 102, tenantId: Long = 1002): Pair<MainActivity, DriverWaybillFragment> {
        choosePlatform(platformId, tenantId)
        val main = startMain()
        waitWhileTimePasses { main.page() is DriverWaybillFragment }
        return main to main.page() as DriverWaybillFragment
    }

    private fun DriverWaybillFragment.list(tab: Int): WaybillListFragment? = pageAdapter.fragmentMap[tab]?.get()



    @Test
    fun driverWithoutWaybillsSeesTheEmptyList() {
        loginAsNewDriver("13900000023")
        val (main, _) = openWaybills()
        main.waitForTexts("暂无运单")
        assertFalse(screenTexts(main).contains(WARNING))
    }

    @Test
    fun dangerousGoodsWarningShowsUntilTheDriverClosesIt() {
        val phone = "13900000024"
        loginAsNewDriver(phone)
        val dangerous = takeOrder(phone, 2003)
        stubCall("stub/waybills/action", """{"phone":"$phone","transportBillNumber":"$dangerous","action":"cancel"}""")
        val (main, page) = openWaybills(101, 1001)
        main.waitForTexts(WARNING)
        tap(page.mDataBinding.closeWarnView)
        waitWhileTimePasses { !screenTexts(main).contains(WARNING) }
    }
}
