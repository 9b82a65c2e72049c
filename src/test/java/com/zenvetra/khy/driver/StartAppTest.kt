package com.zenvetra.khy.driver

import com.zenvetra.driver.module.home.activity.MainActivity
import com.zenvetra.driver.module.home.fragment.visitor.VisitorHomeFragment
import com.zenvetra.test.StubBackend
import com.zenvetra.test.hostAppServices
import com.zenvetra.test.screenTexts
import com.zenvetra.test.waitFor
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The program's start as Android runs it: MyApp, then the launcher screen. Also the README's start command,
 * which prints what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class StartAppTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun server() {
            StubBackend.start()
        }
    }

    @Test
    fun startsMyAppAndShowsTheVisitorHome() {
        assertTrue(RuntimeEnvironment.getApplication() is MyApp)
        hostAppServices()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { screenTexts(activity).isNotEmpty() }
        val texts = screenTexts(activity)
        println("[screen] " + activity.javaClass.simpleName + ": " + texts.joinToString(" | "))
        assertTrue(activity.supportFragmentManager.fragments.any { it is VisitorHomeFragment })
        assertTrue(texts.toString(), texts.containsAll(listOf("货源", "我的")))
    }
}
