/*
 * Shows styled Toasty toasts for text or string resources, dropping null or blank text and
 * resource id 0. The text and resource versions log the message, then show it right away when
 * already on the main looper, or otherwise post it through the app's mainHandler. toastyCenter
 * builds and shows on whatever thread calls it. The JvmName overloads give Java callers distinct
 * names.
 */
package com.zenvetra.driver.common.utils

import android.content.Context
import android.os.Looper
import android.view.Gravity
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.zenvetra.driver.common.base.BaseApplication

import es.dmoral.toasty.Toasty

fun CharSequence?.toasty() {
    if (this == null || this.isBlank()) return
    val app = BaseApplication.sApp
    LogUtils.d("toast", this.toString())
    try {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            customToasty(app, this).show()
        } else {
            app.mainHandler.value.post {
                customToasty(app, this).show()
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

@JvmName("toastyText")
fun toasty(text: CharSequence?) = text.toasty()

@JvmName("toastyRes")
fun toasty(resId: Int) = resId.toasty()

fun CharSequence?.toastyCenter() {
    // A null receiver leaves through the elvis return, and blank text returns as well.
    if (this?.isBlank() ?: return) return
    val toast = customToasty(BaseApplication.sApp, this)
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.show()
}


fun Int.toasty() {
    if (this == 0) return
    val app = BaseApplication.sApp
    val str = app.getString(this)
    LogUtils.d("toast", str)
    try {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            customToasty(app, str).show()
        } else {
            app.mainHandler.value.post {
                customToasty(app, str).show()
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

private fun customToasty(context: Context, toast: CharSequence): Toast {
    val duration =
        if (toast.length > 8)
            Toast.LENGTH_LONG
        else
            Toast.LENGTH_SHORT
    return Toasty.custom(
        context, toast, null,
        ContextCompat.getColor(context, es.dmoral.toasty.R.color.normalColor),
        ContextCompat.getColor(context, es.dmoral.toasty.R.color.defaultTextColor),
        duration, false, true
    )
}
