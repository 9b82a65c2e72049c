/*
 * Static facade that forwards each navigation call to the IAppRouter stored by init. Every method
 * uses a safe call, so before init, or after the router is set to null, a jump silently does
 * nothing. Its defaults mirror the interface except for jumpWeb.
 */
package com.zenvetra.driver.provider

import android.app.Activity
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher

object KhyAppRouter {

    /**
     * This is public and mutable, so code outside init can replace or clear the router, and the
     * last assignment wins.
     */
    var sIRouter: IAppRouter? = null

    fun init(iRouter: IAppRouter) {
        sIRouter = iRouter
    }


    fun jumpLogin(extras: Bundle? = null, flags: Int? = FLAG_ACTIVITY_CLEAR_TOP) {
        sIRouter?.jumpLogin(extras, flags)
    }
    fun jumpSelectPlatform(
        extras: Bundle? = null,
        flags: Int? = FLAG_ACTIVITY_CLEAR_TOP,
        activity: Activity? = null,
        requestCode: Int = -1
    ) {
        sIRouter?.jumpSelectPlatform(extras, flags,activity,requestCode)
    }
    fun jumpSetting() {
        sIRouter?.jumpSetting()
    }
    fun jumpUpdatePassword(extras: Bundle? = null) {
        sIRouter?.jumpUpdatePassword(extras)
    }
    /**
     * Here flags defaults to null, although the interface requires it, so callers may omit it.
     */
    fun jumpWeb(extras: Bundle?=null, flags: Int?=null, activity: Activity? = null, requestCode: Int = -1) {
        sIRouter?.jumpWeb(extras, flags,activity,requestCode)
    }
    fun jumpIdentity(launcher: ActivityResultLauncher<Intent>) {
        sIRouter?.jumpIdentity(launcher)
    }
    fun jumpChat(extras: Bundle? = null) {
        sIRouter?.jumpChat(extras)
    }
    fun jumpMain(extras: Bundle? = null, flags: Int? = FLAG_ACTIVITY_CLEAR_TOP) {
        sIRouter?.jumpMain(extras, flags)
    }
    fun jumpScan(extras: Bundle? = null) {
        sIRouter?.jumpScan(extras)
    }
    fun jumpPDF(extras: Bundle? = null) {
        sIRouter?.jumpPDF(extras)
    }
    fun jumpReplacePhone(extras: Bundle? = null) {
        sIRouter?.jumpReplacePhone(extras)
    }
    /**
     * The interface names this parameter launch, but it is passed by position, so the name
     * difference has no effect.
     */
    fun jumpSearch(extras: Bundle? = null,launcher: ActivityResultLauncher<Intent>? = null) {
        sIRouter?.jumpSearch(extras, launcher)
    }
}
