package com.zenvetra.driver.common.ext

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

/**
 * NavController of the navigation host this fragment sits in.
 */
fun Fragment.nav(): NavController {
    return NavHostFragment.findNavController(this)
}

/**
 * Time of the last navigation accepted by [navigateAction].
 */
private var lastNavTime = 0L

/**
 * navigate() with a repeat guard: a call within [interval] ms of the last accepted one is
 * dropped, so a double tap does not push the destination twice. An action that does not exist
 * from the current destination is ignored.
 */
fun NavController.navigateAction(@IdRes resId: Int, bundle: Bundle? = null, interval: Long = 500) {
    val currentTime = System.currentTimeMillis()
    if (currentTime >= lastNavTime + interval) {
        lastNavTime = currentTime
        try {
            navigate(resId, bundle)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
    }
}
