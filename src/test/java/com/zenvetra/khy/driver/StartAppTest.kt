package com.zenvetra.khy.driver

import com.zenvetra.driver.module.home.activity.MainActivity
import com.zenvetra.driver.module.home.fragment.HomeFragment
import com.zenvetra.driver.module.home.fragment.visitor.VisitorHomeFragment
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.test.OnStubBackend
import com.zenvetra.test.hostAppServices
import com.zenvetra.test.screenTexts
import com.zenvetra.test.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
class StartAppTest : OnStubBackend() {

    @Test
    fun startsMyAppAndShowsTheHomeOfWhoeverIsLoggedIn() {
        assertTrue(RuntimeEnvironment.getApplication() is MyApp)
        hostAppServices()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { screenTexts(activity).isNotEmpty() }
        val texts = screenTexts(activity)
        println("[screen] " + activity.javaClass.simpleName + ": " + texts.joinToString(" | "))
        // Nobody logged in: the visitor's home; a user left logged in by an earlier test: that role's home.
        val home = activity.supportFragmentManager.fragments.single { it is HomeFragment<*> }
        assertEquals(!AppUtils.isLogin(), home is VisitorHomeFragment)
        assertTrue(texts.toString(), texts.containsAll(listOf("货源", "我的")))
    }
}
