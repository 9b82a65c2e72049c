/*
 * Small View, TextView and Context helpers. Colors and drawables are resolved through
 * BaseApplication.sApp rather than the view's own context. Null array ids give empty arrays.
 * Clicks are throttled to one per 500 ms for each listener set.
 */
package com.zenvetra.driver.common.ext

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.annotation.ArrayRes
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import com.zenvetra.driver.common.base.BaseApplication

import kotlin.math.abs

/**
 * A null id skips the resource lookup and yields an empty array.
 */
fun Context.getIntArray(@ArrayRes value: Int?): IntArray = value?.let(resources::getIntArray)
    ?: IntArray(0)

fun Context.getStringArray(@ArrayRes value: Int?): Array<String> = value?.let(resources::getStringArray)
    ?: arrayOf()

/** 设置背景资源 */
fun View.setBgId(@DrawableRes resId: Int) {
    val drawable = BaseApplication.sApp.getDrawable(resId)
    // Bounds are set to the drawable's minimum size, so a drawable with no intrinsic size gets 0
    // by 0.
    drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
    background = drawable
}

/** 设置背景颜色 */
fun View.setColor(@ColorRes colorRes: Int) = setBackgroundColor(ContextCompat.getColor(BaseApplication.sApp, colorRes))

/** 设置文字颜色 */
fun TextView.setTvColor(@ColorRes colorRes: Int) = setTextColor(ContextCompat.getColor(BaseApplication.sApp, colorRes))

/** 设置View的可见度 */
fun android.view.View.setVisibility(visible: Boolean) {
    when {
        visible -> visibility = android.view.View.VISIBLE
        else -> visibility = android.view.View.GONE
    }
}

/** 设置点击监听 */
inline fun android.view.View.setSafeListener(crossinline action: () -> Unit) {
    // Each call gets its own lastTime, so the 500 ms window is per listener. Clicks at 0, 300 and
    // 600 ms run the action at 0 and 600 only.
    var lastTime = 0L

    setOnClickListener {
        val nowTimeStamp = System.currentTimeMillis()
        if (abs(nowTimeStamp - lastTime) < 500) {
            return@setOnClickListener
        }
        lastTime = nowTimeStamp
        action()
    }
}
