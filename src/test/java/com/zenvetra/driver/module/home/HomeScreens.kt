package com.zenvetra.driver.module.home

import android.app.Activity
import android.location.Location
import android.location.LocationManager
import android.view.View
import androidx.fragment.app.Fragment
import com.zenvetra.driver.module.home.activity.MainActivity
import com.zenvetra.driver.module.home.fragment.HomeFragment
import com.zenvetra.test.screenTexts
import com.zenvetra.test.waitFor
import com.zenvetra.test.waitWhileTimePasses
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The role home MainActivity shows, once its bottom bar is set up. */
fun MainActivity.home(): HomeFragment<*> {
    waitFor { supportFragmentManager.fragments.any { it is HomeFragment<*> && it.tabManager?.currentFragment != null } }
    return supportFragmentManager.fragments.first { it is HomeFragment<*> } as HomeFragment<*>
}

/** The page the role home shows now. */
fun MainActivity.page(): Fragment? = home().tabManager?.currentFragment

/** Taps a tab of the bottom bar ([tabId] R.id.rb_order, rb_goods, rb_mine…) and waits for the page [T] it shows. */
inline fun <reified T : Fragment> MainActivity.openTab(tabId: Int): T {
    home()
    findViewById<View>(tabId).performClick()
    waitWhileTimePasses { page().let { it is T && it.isResumed && it.isVisible } }
    return page() as T
}

/** Waits until the screen shows all [texts]; on a timeout tells what it shows instead. */
fun Activity.waitForTexts(vararg texts: String) {
    try {
        waitWhileTimePasses { screenTexts(this).containsAll(texts.toList()) }
    } catch (e: IllegalStateException) {
        throw AssertionError("${texts.filter { it !in screenTexts(this) }} not on ${screenTexts(this)}")
    }
}

/** A fix of the phone's location (Nanjing unless told), as the GPS gives it. */
fun locateAt(latitude: Double = 32.06, longitude: Double = 118.79) {
    val location = Location(LocationManager.GPS_PROVIDER).apply {
        this.latitude = latitude
        this.longitude = longitude
        time = System.currentTimeMillis()
    }
    shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)).simulateLocation(location)
}
