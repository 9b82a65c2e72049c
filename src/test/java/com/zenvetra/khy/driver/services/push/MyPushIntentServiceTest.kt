/*
 * Hands pass-through messages to MyPushIntentService as the push SDK would, then checks the
 * notification, the speech log line, the WorkManager jobs and the platform note that result.
 * Before each test a test WorkManager and the host app services are set up. reportedOnThePlatform
 * starts a waybill on the platform first, so that a stop has a running report to end. The tap
 * tests pass the notification's saved content intent straight to NotifyClickReceiver and then read
 * the MainActivity intent that was started.
 */
package com.zenvetra.khy.driver.services.push

import android.app.NotificationManager
import com.igexin.sdk.message.GTTransmitMessage
import com.zenvetra.driver.module.home.activity.MainActivity
import com.zenvetra.khy.driver.broadcasts.NotifyClickReceiver
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.worker.RestartReportWorker
import com.zenvetra.khy.module.resource.worker.StopOrderReportWorker
import com.zenvetra.khy.module.resource.worker.finished
import com.zenvetra.khy.module.resource.worker.platformNote
import com.zenvetra.khy.module.resource.worker.signInDriver
import com.zenvetra.khy.module.resource.worker.testWorkManager
import com.zenvetra.khy.module.resource.worker.waybillInTransport
import com.zenvetra.khy.module.resource.worker.works
import com.zenvetra.test.OnStubBackend
import com.zenvetra.test.forgetEarlierActivities
import com.zenvetra.test.hostAppServices
import com.zenvetra.test.startedIntent
import com.zenvetra.test.stubCall
import com.zenvetra.test.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** A GeTui pass-through message (notification, voice, action 1 stops the waybill's report) and its tap. */
@RunWith(RobolectricTestRunner::class)
class MyPushIntentServiceTest : OnStubBackend() {

    /**
     * A getter, so each use reads the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun workManager() {
        testWorkManager()
        hostAppServices()
    }

    /** What the GeTui SDK does with a pass-through message: hands it to the app's intent service. */
    private fun push(payload: String) {
        // setupService takes the service through creation; it then passes itself as the context of
        // the callback.
        val service = Robolectric.setupService(MyPushIntentService::class.java)
        service.onReceiveMessageData(service, GTTransmitMessage().apply {
            taskId = "task-1"
            messageId = "msg-1"
            // The JSON payload is sent as its UTF-8 bytes, which is Kotlin's default for
            // toByteArray.
            this.payload = payload.toByteArray()
        })
    }

    /** The waybill [number] of company C1003 being reported on the platform, as started on this phone earlier. */
    private fun reportedOnThePlatform(number: String) {
        // Posts a start to the stub location platform for company 1003's app and sender codes,
        // with a single shipping note of serial 0000.
        val started = stubCall("location-platform/start", """{"appId":"stub-app-1003","enterpriseSenderCode":"stub-exchange-1003",
            "vehicleNumber":"苏A01481","driverName":"测试司机1481","remark":"",
            "shippingNoteInfos":[{"shippingNoteNumber":"$number","serialNumber":"0000"}]}""")
        // check throws IllegalStateException carrying the whole reply when its code is not
        // "00000", so a failed start stops the test during setup.
        check(started["code"].asString == "00000") { started.toString() }
    }

    @Test
    fun pushWithAction1NotifiesSpeaksAndStopsTheWaybillReport() {
        signInDriver("13900001481")
        val waybill = waybillInTransport("13900001481", 2006)
        val number = waybill["transportBillNumber"].asString
        reportedOnThePlatform(number)
        // action 1 together with the waybill's id as transportId is what triggers the stop; title
        // and msg become the notification, and voice is spoken.
        push("""{"title":"运单已取消","msg":"运单$number 已被货主取消","voice":"您的运单已取消","uri":"main?index=1",
            "transportId":"${waybill["id"].asLong}","action":1}""")
        // single() requires exactly one notification to have been posted.
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("运单已取消", shadowOf(notification).contentTitle)
        assertEquals("运单$number 已被货主取消", shadowOf(notification).contentText)
        // The speech is seen only through the log line under tag baidu_tts that carries the voice
        // text.
        waitFor { ShadowLog.getLogsForTag("baidu_tts").any { it.msg == "TtsSynthesizer::speak,text=您的运单已取消" } }
        // The stop runs in the background, so the note's state is polled until it reads stopped.
        waitFor { platformNote("C1003", number)!!["state"].asString == "stopped" }
        // The stop reason is recorded as the last entry of the note's remarks.
        assertEquals("stop:[01]货主临时改变收货位置或取消运单", platformNote("C1003", number)!!["remarks"].asJsonArray.last().asString)
    }

    @Test
    fun pushForAWaybillThatIsNotTheDriversStopsNothing() {
        signInDriver("13900001482")
        // Waybill id 999999 does not belong to this driver, and the payload has no title or
        // message.
        push("""{"transportId":"999999","action":1}""")
        // singleOrNull yields null while no worker or more than one exists, so the wait continues
        // until exactly one StopOrderReportWorker has finished.
        waitFor { works(StopOrderReportWorker::class.java).singleOrNull()?.let { finished(it.id) } == true }
        assertTrue(shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
        // The worker ends as FAILED instead of succeeding.
        assertEquals(androidx.work.WorkInfo.State.FAILED, works(StopOrderReportWorker::class.java).single().state)
    }

    @Test
    fun tappingThePushOfAnotherPlatformSwitchesToItAndRestartsTheReport() {
        signInDriver("13900001483")
        // Clears earlier started activities, so startedIntent below finds the one this tap starts.
        forgetEarlierActivities()
        // The uri selects index 1 and platform 101.
        push("""{"title":"新货源","msg":"示例华东平台有新货源","uri":"main?index=1&platformId=101"}""")
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // What Android does on the tap: delivers the notification's broadcast to the app's receiver.
        NotifyClickReceiver().onReceive(app, shadowOf(notification.contentIntent).savedIntent)
        // The tap switches the current platform to id 101 in the background, so it is polled.
        waitFor { AppUtils.getCurrentPlatformData()?.platformId == 101L }
        // The index from the uri arrives as the main_smooth_index extra, 1 here.
        assertEquals(1, startedIntent(MainActivity::class.java).getIntExtra("main_smooth_index", -1))
        // Switching platforms also runs a RestartReportWorker to completion.
        waitFor { works(RestartReportWorker::class.java).any { finished(it.id) } }
    }

    @Test
    fun tappingAPushMeantForTheDriverBeforeOpensTheWaybillTab() {
        signInDriver("13900001484")
        push("""{"title":"新货源","msg":"有新货源","uri":"web?url=https://example.com/goods"}""")
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // A different driver signs in between the push and its tap.
        signInDriver("13900001485")
        forgetEarlierActivities()
        NotifyClickReceiver().onReceive(app, shadowOf(notification.contentIntent).savedIntent)
        // For the earlier driver's push, MainActivity opens on index 1 instead of the web address
        // the uri names.
        assertEquals(1, startedIntent(MainActivity::class.java).getIntExtra("main_smooth_index", -1))
    }
}
