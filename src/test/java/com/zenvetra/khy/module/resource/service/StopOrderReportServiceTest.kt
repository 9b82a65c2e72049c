/*
 * Starts StopOrderReportService for transportBillId 999999, a waybill that is not the signed-in
 * driver's, and waits until the service stops itself.
 */
package com.zenvetra.khy.module.resource.service

import android.content.Intent
import com.zenvetra.khy.module.resource.worker.signInDriver
import com.zenvetra.test.OnStubBackend
import com.zenvetra.test.waitFor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The service TaskHelper starts, when it runs services instead of workers, to stop a waybill's report. */
@RunWith(RobolectricTestRunner::class)
class StopOrderReportServiceTest : OnStubBackend() {

    @Test
    fun aRunForAWaybillThatIsNotTheDriversEndsAndStopsTheService() {
        signInDriver("13900001486")
        val intent = Intent().putExtra("transportBillId", "999999")
        // create and startCommand run onCreate and onStartCommand with the intent; get returns the
        // service so its shadow can be polled.
        val service = Robolectric.buildService(StopOrderReportService::class.java, intent).create().startCommand(0, 1).get()
        waitFor { shadowOf(service).isStoppedBySelf }
    }
}
