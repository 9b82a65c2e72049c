package com.zenvetra.khy.driver

import com.effective.android.anchors.task.Task
import com.gyf.cactus.Cactus
import com.zenvetra.khy.driver.broadcasts.CactusReceiver
import com.zenvetra.driver.common.network.NetworkStateReceiver
import com.zenvetra.khy.driver.anchor.AnchorTaskCreator
import com.zenvetra.test.OnStubBackend
import com.zenvetra.test.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The startup graph MyApp.onCreate builds (startAnchorTask): task_init_app first, its sons after it, and
 * onCreate going on only once the anchors have finished. Each task the app's AnchorTaskCreator makes is
 * watched as it runs.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [StartupGraphTest.WatchedTaskCreator::class],
    instrumentedPackages = ["com.zenvetra.khy.driver.anchor", "com.tencent.mm.opensdk", "com.umeng"])
class StartupGraphTest : OnStubBackend() {

    @Test
    fun myAppRunsTheInitTaskFirstThenItsSons() {
        val events = WatchedTaskCreator.events
        // MyApp.onCreate has returned: the anchors are done
        assertTrue(events.toString(), events.containsAll(listOf("end task_init_app", "end task_mmkv", "end task_arouter")))
        val sons = listOf("task_mmkv", "task_arouter", "task_register_activity", "task_js_bridge", "task_xlog",
            "task_autoSize", "task_register_network_service", "task_live_event_bus")
        waitFor { sons.all { "end $it" in events } }

        assertEquals(listOf("start task_init_app", "end task_init_app"), events.take(2))
        sons.forEach { assertTrue(events.toString(), events.indexOf("start $it") > 1) }
        val receivers = shadowOf(RuntimeEnvironment.getApplication()).registeredReceivers
        assertTrue(receivers.any { it.broadcastReceiver is NetworkStateReceiver })
    }

    @Test
    fun afterThePrivacyConsentTheKeepAliveStartsWithItsReceiver() {
        val app = RuntimeEnvironment.getApplication() as MyApp
        // what the login page's privacy popup does once the user consents
        app.lateStartAnchorTask()
        waitFor { "end task_cactus" in WatchedTaskCreator.events }
        val keepAlive = shadowOf(app).registeredReceivers.single { it.broadcastReceiver is CactusReceiver }
        listOf(Cactus.CACTUS_WORK, Cactus.CACTUS_STOP, Cactus.CACTUS_BACKGROUND, Cactus.CACTUS_FOREGROUND)
            .forEach { assertTrue(it, keepAlive.intentFilter.hasAction(it)) }
        // the keep-alive's work has begun, and its receiver hears of it
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == Cactus.CACTUS_WORK && it.getIntExtra("times", 0) > 0 })
    }

    /** The next test's app runs a graph of its own: this test's tasks end and are forgotten. */
    @After
    fun forgetTasks() {
        val events = WatchedTaskCreator.events
        waitFor { events.count { it.startsWith("start ") } == events.count { it.startsWith("end ") } }
        events.clear()
    }

    /** The app's AnchorTaskCreator, with each task it makes noting when it starts and ends. */
    @Implements(AnchorTaskCreator::class)
    class WatchedTaskCreator {
        @RealObject
        private lateinit var real: AnchorTaskCreator

        @Implementation
        fun createTask(taskName: String): Task {
            val task = reflector(Original::class.java, real).createTask(taskName)
            return object : Task(task.id, task.isAsync) {
                override fun run(name: String) {
                    events.add("start $name")
                    task.run(name)
                    events.add("end $name")
                }
            }
        }

        @ForType(AnchorTaskCreator::class)
        interface Original {
            @Direct
            fun createTask(taskName: String): Task
        }

        companion object {
            val events = CopyOnWriteArrayList<String>()
        }
    }
}
