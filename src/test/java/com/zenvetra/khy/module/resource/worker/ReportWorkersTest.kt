package com.zenvetra.khy.module.resource.worker

import android.location.LocationManager
import androidx.work.WorkInfo
import com.zenvetra.driver.locationsdk.worker.SendTaskWorker
import com.zenvetra.driver.module.home.R
import com.zenvetra.driver.module.home.activity.SelectPlatformActivity
import com.zenvetra.driver.module.home.fragment.driver.DriverCenterFragment
import com.zenvetra.driver.module.home.openTab
import com.zenvetra.driver.module.home.waitForTexts
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.test.StubBackend
import com.zenvetra.test.launchStarted
import com.zenvetra.test.networkOnline
import com.zenvetra.test.startMain
import com.zenvetra.test.stubCall
import com.zenvetra.test.tapText
import com.zenvetra.test.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J46 the truck track to the app's server; J47, J45, J44 a shipment reported to the location platform. */
@RunWith(RobolectricTestRunner::class)
class ReportWorkersTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            StubBackend.start()
        }
    }

    private fun tracks(phone: String) = stubCall("stub/tracks?phone=$phone")["data"].asJsonArray.map { it.asJsonObject }

    @Test
    fun signedInDriverReportsItsPositionEveryFiveMinutes() {
        signInDriver("13900001461")
        startMain()
        val run = runScheduled(LocationReportWorker::class.java)
        val manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java))
        hostFix(36.07, 120.38)
        waitFor { manager.locationUpdateListeners.isNotEmpty() }
        hostFix(36.07, 120.38)
        waitFor { tracks("13900001461").isNotEmpty() }
        val track = tracks("13900001461").single()
        assertEquals("36.07", track["latitude"].asString)
        assertEquals("120.38", track["longitude"].asString)
        assertEquals(AppUtils.getIdCard(), track["idCard"].asString)
        waitFor { finished(run) && works(LocationReportWorker::class.java).any { it.state == WorkInfo.State.ENQUEUED } }
    }

    @Test
    fun withoutLocationPermissionNothingIsReportedAndTheNextRunIsScheduled() {
        signInDriver("13900001462")
        startMain()
        val run = runScheduled(LocationReportWorker::class.java)
        waitFor { finished(run) && works(LocationReportWorker::class.java).any { it.state == WorkInfo.State.ENQUEUED } }
        assertTrue(tracks("13900001462").isEmpty())
    }

}
