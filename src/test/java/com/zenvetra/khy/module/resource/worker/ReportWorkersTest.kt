/*
 * Tests the app's background reporting in two paths: LocationReportWorker sends the truck's GPS
 * fix to the app's server, and a platform switch restarts the driver's waybill with the location
 * platform (RestartReportWorker), after which SendTaskWorker posts positions for it. Each test
 * signs in its own driver with a separate phone, so the tracks and notes kept by the shared server
 * don't mix between tests. The order of steps matters: sign in, put a waybill in transport, set a
 * GPS fix, choose a platform and start MainActivity (which installs the test WorkManager). Only
 * then are delayed workers released one at a time with runScheduled. Results are read back from
 * the server (tracks, platformNote), not from app state.
 */
package com.zenvetra.khy.module.resource.worker

import android.content.ComponentName
import android.location.LocationManager
import androidx.work.WorkInfo
import androidx.work.impl.foreground.SystemForegroundService
import androidx.work.testing.TestListenableWorkerBuilder
import com.zenvetra.driver.locationsdk.worker.SendTaskWorker
import com.zenvetra.driver.module.home.R
import com.zenvetra.driver.module.home.activity.MainActivity
import com.zenvetra.driver.module.home.activity.SelectPlatformActivity
import com.zenvetra.driver.module.home.fragment.driver.DriverCenterFragment
import com.zenvetra.driver.module.home.openTab
import com.zenvetra.driver.module.home.waitForTexts
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.TaskHelper
import com.zenvetra.test.OnStubBackend
import com.zenvetra.test.choosePlatform
import com.zenvetra.test.launchStarted
import com.zenvetra.test.networkOnline
import com.zenvetra.test.startMain
import com.zenvetra.test.stubCall
import com.zenvetra.test.tapText
import com.zenvetra.test.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The truck track to the app's server; a shipment reported to the location platform. */
@RunWith(RobolectricTestRunner::class)
class ReportWorkersTest : OnStubBackend() {

    /**
     * The positions the server has received for the driver [phone], oldest first.
     */
    private fun tracks(phone: String) = stubCall("stub/tracks?phone=$phone")["data"].asJsonArray.map { it.asJsonObject }

    @Test
    fun signedInDriverReportsItsPositionEveryFiveMinutes() {
        signInDriver("13900001461")
        hostFix(36.07, 120.38)
        startMain()
        // runScheduled waits until the app has enqueued the worker, then ends its initial delay so
        // that it runs.
        val run = runScheduled(LocationReportWorker::class.java)
        // the GPS answers the worker's location request
        val manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java))
        // The second fix is given only once the worker has registered its listener, so the
        // simulated location reaches that request.
        waitFor { manager.locationUpdateListeners.isNotEmpty() }
        hostFix(36.07, 120.38)
        waitFor { tracks("13900001461").isNotEmpty() }
        // single fails on a second track, so one run reports exactly once.
        val track = tracks("13900001461").single()
        assertEquals("36.07", track["latitude"].asString)
        assertEquals("120.38", track["longitude"].asString)
        // The id card comes from the driver details that signInDriver stored.
        assertEquals(AppUtils.getIdCard(), track["idCard"].asString)
        // The run has to end and leave a new enqueued run, meaning the worker scheduled its next
        // one.
        waitFor { finished(run) && works(LocationReportWorker::class.java).any { it.state == WorkInfo.State.ENQUEUED } }
    }

    @Test
    fun withoutLocationPermissionNothingIsReportedAndTheNextRunIsScheduled() {
        // No hostFix here, so the location permission stays ungranted.
        signInDriver("13900001462")
        startMain()
        val run = runScheduled(LocationReportWorker::class.java)
        // The next run is still enqueued even though nothing could be reported.
        waitFor { finished(run) && works(LocationReportWorker::class.java).any { it.state == WorkInfo.State.ENQUEUED } }
        assertTrue(tracks("13900001462").isEmpty())
    }

    @Test
    fun shipmentInTransportIsReportedToThePlatformAfterThePlatformIsTaken() {
        val phone = "13900001471"
        signInDriver(phone)
        // The waybill is loaded before any platform is taken, so the later switch is what starts
        // its report.
        val number = waybillInTransport(phone, 2002)["transportBillNumber"].asString
        hostFix(32.05, 118.8)
        // Platform 102 is taken first, so switching to the other platform by name is a real change
        // that triggers the restart.
        choosePlatform(102, 1002)
        networkOnline()
        val main = startMain()
        switchPlatform(main, "示例华东平台")
        waitFor { platformNote("C1001", number)?.get("state")?.asString == "running" }
        // The restart leaves exactly one remark on the note, with this text.
        assertEquals("restart:[02]换手机", platformNote("C1001", number)!!["remarks"].asJsonArray.single().asString)
        // SendTaskWorker is released only after the note is running, so its positions are sent for
        // the restarted waybill.
        val send = runScheduled(SendTaskWorker::class.java)
        waitFor { platformNote("C1001", number)!!["positions"].asJsonArray.size() > 0 }
        val position = platformNote("C1001", number)!!["positions"].asJsonArray.single().asJsonObject
        assertEquals(32.05, position["latitude"].asDouble, 1e-9)
        assertEquals(118.8, position["longitude"].asDouble, 1e-9)
        waitFor { finished(send) && works(SendTaskWorker::class.java).any { it.state == WorkInfo.State.ENQUEUED } }
        // away and back: the note the phone holds is not restarted again
        val earlier = works(RestartReportWorker::class.java).map { it.id }
        switchPlatform(main, "示例山东平台")
        switchPlatform(main, "示例华东平台")
        // Two new runs, one per switch, must both finish; the single remark checked next shows
        // that returning did not restart the note a second time.
        waitFor { works(RestartReportWorker::class.java).filter { it.id !in earlier }.let { runs -> runs.size == 2 && runs.all { it.state.isFinished } } }
        assertEquals(1, platformNote("C1001", number)!!["remarks"].asJsonArray.size())
    }

    /** The driver takes the platform [name] on the platform screen of the personal centre. */
    private fun switchPlatform(main: MainActivity, name: String) {
        // The app itself launches the platform screen from the personal centre's tap;
        // launchStarted picks up that start intent.
        main.openTab<DriverCenterFragment>(R.id.rb_mine)
        tapText(main.window.decorView, "切换平台")
        val select = launchStarted(SelectPlatformActivity::class.java)
        select.waitForTexts(name)
        tapText(select.window.decorView, name)
        // Waits until the chosen platform is stored as current, which is what the report workers
        // read.
        waitFor { AppUtils.getCurrentPlatformData()?.platformName == name }
    }

    @Test
    fun waybillThePlatformHasEndedIsDroppedFromTheSendTask() {
        val phone = "13900001472"
        signInDriver(phone)
        val number = waybillInTransport(phone, 2002)["transportBillNumber"].asString
        hostFix(32.05, 118.8)
        startMain()
        // Here the platform is taken after MainActivity starts, and the restart is called directly
        // instead of through a switch.
        choosePlatform(101, 1001)
        TaskHelper.restartReportTask(RuntimeEnvironment.getApplication())
        waitFor { platformNote("C1001", number)?.get("state")?.asString == "running" }
        // the platform ends the waybill (as when it is stopped elsewhere): the next send is refused
        val note = """"shippingNoteInfos":[{"shippingNoteNumber":"$number","serialNumber":"0000"}]"""
        // The server-side stop, as the platform does it, for this one waybill of company C1001's
        // app and sender code.
        stubCall("location-platform/stop", """{"appId":"stub-app-1001","enterpriseSenderCode":"stub-exchange-1001",$note}""")
        // This send is refused by the platform, so the app drops the waybill from the send task.
        val refused = runScheduled(SendTaskWorker::class.java)
        waitFor { finished(refused) && works(SendTaskWorker::class.java).any { it.state == WorkInfo.State.ENQUEUED } }
        // even once the platform takes it again, the app no longer sends it
        stubCall("location-platform/restart", """{"appId":"stub-app-1001","enterpriseSenderCode":"stub-exchange-1001",$note}""")
        val next = runScheduled(SendTaskWorker::class.java)
        waitFor { finished(next) && works(SendTaskWorker::class.java).any { it.state == WorkInfo.State.ENQUEUED } }
        // Zero positions over both runs: the waybill stays out of the send task after the platform
        // takes it back.
        assertEquals(0, platformNote("C1001", number)!!["positions"].asJsonArray.size())
    }

    /** A new supply of the platform [platformId] from district [from] to [to]; returns its goods id. */
    private fun supply(platformId: Int, from: String, to: String) = stubCall("stub/goods",
        """{"platformId":$platformId,"from":"$from","to":"$to","goodsName":"钢材"}""")["data"].asJsonArray[0].asString.removePrefix("SB").toLong()

    @Test
    fun aGatewayTokenWithoutALifetimeStillServesTheRestart() {
        val phone = "13900001474"
        signInDriver(phone)
        val number = waybillInTransport(phone, supply(101, "320102", "310115"))["transportBillNumber"].asString
        startMain()
        choosePlatform(101, 1001)
        // Clearing the gateway token makes the restart fetch a new one, which the server now
        // issues with a lifetime of zero seconds.
        AppUtils.gaeaOauthToken = null
        stubCall("stub/token-ttl", """{"seconds":0}""")
        try {
            TaskHelper.restartReportTask(RuntimeEnvironment.getApplication())
            waitFor { platformNote("C1001", number)?.get("state")?.asString == "running" }
        } finally {
            // The lifetime is restored even on failure because later tests share the same server.
            stubCall("stub/token-ttl", """{"seconds":7200}""")
        }
    }

    @Test
    fun waybillOnePlatformHasEndedLeavesTheOtherPlatformsWaybillInTheSendTask() {
        val phone = "13900001473"
        signInDriver(phone)
        val ended = waybillInTransport(phone, supply(101, "320102", "310115"))["transportBillNumber"].asString
        // The two waybills are on different platforms, 101 and 102, so each platform's switch
        // restarts its own.
        val other = waybillInTransport(phone, supply(102, "370102", "370202"))["transportBillNumber"].asString
        hostFix(32.05, 118.8)
        choosePlatform(102, 1002)
        networkOnline()
        val main = startMain()
        switchPlatform(main, "示例华东平台")
        waitFor { platformNote("C1001", ended)?.get("state")?.asString == "running" }
        switchPlatform(main, "示例山东平台")
        waitFor { platformNote("C1002", other)?.get("state")?.asString == "running" }
        val note = """"shippingNoteInfos":[{"shippingNoteNumber":"$ended","serialNumber":"0000"}]"""
        // Only the waybill on platform 101 is stopped; the other stays running.
        stubCall("location-platform/stop", """{"appId":"stub-app-1001","enterpriseSenderCode":"stub-exchange-1001",$note}""")
        // Two send runs each add one position for the waybill still running, giving the two
        // positions checked below.
        repeat(2) {
            val send = runScheduled(SendTaskWorker::class.java)
            waitFor { finished(send) && works(SendTaskWorker::class.java).any { it.state == WorkInfo.State.ENQUEUED } }
        }
        assertEquals(2, platformNote("C1002", other)!!["positions"].asJsonArray.size())
    }

    /** Android lets a worker go foreground only with a type that WorkManager's foreground service declares. */
    @Test
    fun workManagersForegroundServiceDeclaresTheLocationTypeTheReportWorkersAskFor() {
        val app = RuntimeEnvironment.getApplication()
        // The foreground service types that the manifest declares for WorkManager's foreground
        // service.
        val declared = app.packageManager.getServiceInfo(ComponentName(app, SystemForegroundService::class.java), 0).foregroundServiceType
        // ChangePlatformWorker's getForegroundInfo is a suspend call, hence runBlocking;
        // SendTaskWorker builds its info through createForegroundInfo.
        val asked = listOf(runBlocking { TestListenableWorkerBuilder<ChangePlatformWorker>(app).build().getForegroundInfo() },
            TestListenableWorkerBuilder<SendTaskWorker>(app).build().createForegroundInfo())
        // Each requested type must be a subset of the declared bits: for example, declared
        // LOCATION|DATA_SYNC (9) and asked LOCATION (8) gives 9 and 8 = 8, which passes.
        asked.forEach { assertEquals(it.foregroundServiceType, declared and it.foregroundServiceType) }
    }
}
