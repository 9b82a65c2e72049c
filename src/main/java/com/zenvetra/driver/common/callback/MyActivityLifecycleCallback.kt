/*
 * Logs each activity lifecycle transition under "app_lifecycle" and keeps ActivityStackHelper in
 * step with live activities. A created activity is added and a destroyed one is removed. On
 * creation, specCheck runs first when BaseApplication.appSpec is set. Resume is logged only when
 * NativeDetect.checkVMDC returns true.
 */
package com.zenvetra.driver.common.callback

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.android.appcenter.NativeDetect
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.utils.ActivityStackHelper
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.common.utils.specCheck

class MyActivityLifecycleCallback : Application.ActivityLifecycleCallbacks {

    private val tagName = "app_lifecycle"
    private val simpleName = MyActivityLifecycleCallback::class.java.simpleName

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        LogcatUtils.d(
            tagName,
            "${activity.javaClass.simpleName}::onActivityCreated",
        )

        // Inside run, this is appSpec. A null appSpec skips the check.
        BaseApplication.appSpec?.run {
            activity.specCheck(this)
        }
        // Pairs with the remove in onActivityDestroyed, so the stack holds created activities that
        // are not yet destroyed.
        ActivityStackHelper.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {

        LogcatUtils.d(
            tagName,
            "${activity.javaClass.simpleName}::onActivityDestroyed",
        )
        ActivityStackHelper.remove(activity)
    }

    override fun onActivityPaused(activity: Activity) {

        LogcatUtils.d(
            tagName,
            "${activity.javaClass.simpleName}::onActivityPaused",
        )

    }

    override fun onActivityResumed(activity: Activity) {
        if (NativeDetect.checkVMDC()) {

            LogcatUtils.d(
                tagName,
                "${activity.javaClass.simpleName}::onActivityResumed",
            )
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        LogcatUtils.d(
            tagName,
            "${activity.javaClass.simpleName}::onActivitySaveInstanceState",
        )
    }

    override fun onActivityStarted(activity: Activity) {
        LogcatUtils.d(
            tagName,
            "${activity.javaClass.simpleName}::onActivityStarted",
        )
    }

    override fun onActivityStopped(activity: Activity) {
        LogcatUtils.d(
            tagName,
            "${activity.javaClass.simpleName}::onActivityStopped",
        )
    }
}
