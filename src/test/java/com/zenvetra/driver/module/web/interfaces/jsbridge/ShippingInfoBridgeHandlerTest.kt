/*
 * Drives the waybill page's startShippingInfo and stopShippingInfo bridge calls through an opened
 * H5Page and checks what the location platform and the stub endpoints recorded afterwards. Each
 * test signs in a driver and sets up the test WorkManager before the page opens. The start cases
 * also put a waybill in transport first and use its backend number. shipment builds the payload
 * both calls take, and positionReports reads the stub's position reports back, keyed by waybill
 * number.
 */
package com.zenvetra.driver.module.web.interfaces.jsbridge

import android.location.LocationManager
import com.zenvetra.driver.common.utils.MMKVUtils
import com.zenvetra.driver.locationsdk.worker.SendTaskWorker
import com.zenvetra.driver.module.web.H5Page
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.WebManager
import com.zenvetra.khy.module.resource.worker.hostFix
import com.zenvetra.khy.module.resource.worker.platformNote
import com.zenvetra.khy.module.resource.worker.runScheduled
import com.zenvetra.khy.module.resource.worker.signInDriver
import com.zenvetra.khy.module.resource.worker.testWorkManager
import com.zenvetra.khy.module.resource.worker.waybillInTransport
import com.zenvetra.test.OnStubBackend
import com.zenvetra.test.stubCall
import com.zenvetra.test.waitFor
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** From the waybill page: the load check-in starts the waybill on the location platform, the unload check-in stops it. */
@RunWith(RobolectricTestRunner::class)
class ShippingInfoBridgeHandlerTest : OnStubBackend() {

    /** What the waybill page sends for its waybill [number] (Jinan to Qingdao, company C1002). */
    private fun shipment(number: String) = JSONObject().put("companyId", "C1002").put("vehicleNumber", "苏A01491")
        .put("driverName", "测试司机1491").put("shippingList", JSONArray().put(JSONObject()
            .put("shippingNoteNumber", number).put("serialNumber", "0000")
            .put("startCountrySubdivisionCode", "370102").put("endCountrySubdivisionCode", "370202")))

    /**
     * Takes every stored position report and keeps those whose shippingNoteNumber equals number. A
     * report without that field is dropped, since the safe call gives null and null never equals
     * the string.
     */
    private fun positionReports(number: String) = stubCall("stub/position-reports")["data"].asJsonArray
        .map { it.asJsonObject }.filter { it["shippingNoteNumber"]?.asString == number }

    @Test
    fun loadCheckInStartsTheWaybillOnThePlatformAndReportsThePhonesPosition() {
        signInDriver("13900001491")
        // The number the backend assigned to the waybill is the key that both the platform note
        // and the position reports are looked up by below.
        val number = waybillInTransport("13900001491", 2005)["transportBillNumber"].asString
        // Gives the host a fix at latitude 36.67, longitude 117.08 before the check-in runs.
        hostFix(36.67, 117.08)
        testWorkManager()
        val page = H5Page.open(WebManager.WAY_BILL)
        // page.call hands the payload to the bridge handler, and page.answer returns its JSON
        // reply, whose data field must read success.
        assertEquals("success", page.answer(page.call("startShippingInfo", shipment(number))).getString("data"))
        // The note is found by company and waybill number; the !! makes a missing note fail right
        // here.
        val note = platformNote("C1002", number)!!
        assertEquals("running", note["state"].asString)
        assertEquals("测试司机1491", note["driverName"].asString)
        // the start and end districts are located through the Gaea gateway
        waitFor { positionReports(number).isNotEmpty() }
        // single() also requires exactly one report for this waybill, so a duplicate report fails
        // the test.
        assertEquals(3, positionReports(number).single()["state"].asInt)
        // the one-off truck report of the check-in locates the phone and uploads it
        val locationManager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java))
        // Waits until the check-in has registered a location listener, so that the fix fed next
        // reaches a listener instead of arriving before one exists.
        waitFor { locationManager.locationUpdateListeners.isNotEmpty() }
        hostFix(36.67, 117.08)
        // The upload shows up in the stub's track list for the driver's phone; it is polled until
        // non-empty.
        waitFor { stubCall("stub/tracks?phone=13900001491")["data"].asJsonArray.size() > 0 }
        // 20 s later the send task reports the position on the waybill
        runScheduled(SendTaskWorker::class.java)
        waitFor { platformNote("C1002", number)!!["positions"].asJsonArray.size() > 0 }
        // The single reported position must carry the 36.67 latitude fed above, compared to within
        // 1e-9.
        assertEquals(36.67, platformNote("C1002", number)!!["positions"].asJsonArray.single().asJsonObject["latitude"].asDouble, 1e-9)
    }

    @Test
    fun aGatewayTokenWithoutALifetimeStillLocatesTheDistrictsOfTheCheckIn() {
        signInDriver("13900001493")
        val number = waybillInTransport("13900001493", 2005)["transportBillNumber"].asString
        testWorkManager()
        // Clearing the cached gateway token, the in-memory district map and the MMKV entries
        // "code370102" and "code370202" forces the check-in to fetch a token and locate both
        // districts again, instead of reusing results from earlier tests.
        AppUtils.gaeaOauthToken = null
        AppUtils.codeLocationMap.clear()
        listOf("370102", "370202").forEach { MMKVUtils.remove("code$it") }
        // Every token the stub issues from now on has a lifetime of 0 seconds.
        stubCall("stub/token-ttl", """{"seconds":0}""")
        try {
            val page = H5Page.open(WebManager.WAY_BILL)
            assertEquals("success", page.answer(page.call("startShippingInfo", shipment(number))).getString("data"))
        } finally {
            // Restored in finally, so a failed assertion does not leave later tests with
            // zero-lifetime tokens.
            stubCall("stub/token-ttl", """{"seconds":7200}""")
        }
        assertEquals("running", platformNote("C1002", number)!!["state"].asString)
    }

    @Test
    fun unloadCheckInOfAWaybillThePlatformDoesNotReportIsRecordedAsFailed() {
        signInDriver("13900001492")
        testWorkManager()
        val page = H5Page.open(WebManager.WAY_BILL)
        // The waybill number was never started; the bridge still answers success, and the failure
        // only shows in the position report.
        assertEquals("success", page.answer(page.call("stopShippingInfo", shipment("TB-NOT-STARTED"))).getString("data"))
        // The report is written in the background, so it is polled until present.
        waitFor { positionReports("TB-NOT-STARTED").isNotEmpty() }
        val report = positionReports("TB-NOT-STARTED").single()
        assertEquals(8, report["type"].asInt)
        assertEquals(4, report["state"].asInt)
        assertEquals("888884", report["errorCode"].asString)
    }
}
