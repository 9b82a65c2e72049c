/*
 * Checks ActivityStackHelper's bookkeeping under Robolectric: two activities are added in order,
 * then read back as the top, as the top excluding one class, and by class. After clearing, both
 * must be finishing and the stack empty.
 */
package com.zenvetra.driver.common.utils

import android.app.Activity
import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Two separate activity classes let the lookup by class and the exclusion by class tell the two
 * entries apart.
 */
class FirstActivity : Activity()
class SecondActivity : Activity()

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ActivityStackHelperTest {

    @Test
    fun tracksTopActivityAndFinishesAll() {
        val first = Robolectric.buildActivity(FirstActivity::class.java).create().get()
        val second = Robolectric.buildActivity(SecondActivity::class.java).create().get()
        ActivityStackHelper.add(first)
        ActivityStackHelper.add(second)

        assertSame(second, ActivityStackHelper.getTopActivity())
        assertSame(first, ActivityStackHelper.getTopActivityExclude(SecondActivity::class.java))
        assertSame(first, ActivityStackHelper[FirstActivity::class.java])

        ActivityStackHelper.clearAndFinishActivity()
        // Clearing must both finish every tracked activity and drop it, so size 0 and a null top
        // are checked too.
        assertTrue(first.isFinishing && second.isFinishing)
        assertEquals(0, ActivityStackHelper.getSize())
        assertNull(ActivityStackHelper.getTopActivity())
    }
}
