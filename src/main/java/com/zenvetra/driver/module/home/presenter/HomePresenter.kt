/*
 * Drives a bottom-tab home screen. initMain stores the view model, may show a notification
 * reminder, routes bar taps to smoothToIndex and switches to the requested tab unless it is
 * already shown. smoothToIndex chooses by index: EMPTY starts scanning, SERVICE opens a service
 * page behind a login check, and any other tab updates the status bar, the bar selection and the
 * shown fragment. Fragments are found in the FragmentSwitcher by tag followed by index, and
 * oldIndex keeps the last tab actually shown.
 */
package com.zenvetra.driver.module.home.presenter

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings

import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.gyf.immersionbar.ImmersionBar
import com.zenvetra.driver.common.base.BasePresenter
import com.zenvetra.driver.common.ext.launchWhenResumed
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.common.utils.MMKVUtils
import com.zenvetra.driver.common.utils.check13
import com.zenvetra.driver.common.utils.check14
import com.zenvetra.driver.common.utils.check15
import com.zenvetra.driver.common.utils.check6
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.module.home.activity.MainActivity
import com.zenvetra.driver.module.home.dialog.NotificationRemindPopup
import com.zenvetra.driver.module.home.viewmodel.HomeViewModel
import com.zenvetra.driver.module.home.widget.BottomBarLayout
import com.zenvetra.driver.provider.KhyAppRouter
import com.zenvetra.khy.module.resource.callback.DialogClickListener
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.FragmentSwitcher

abstract class HomePresenter(val tag: String) : BasePresenter(){

    /**
     * Set by initMain, which must run before the SERVICE branch of smoothToIndex reads it.
     */
    lateinit var mViewModel : HomeViewModel

    companion object {
        const val WAY_BILL = 0
        const val COMMODITY_SUPPLY = 1
        const val EMPTY = 2
        const val SERVICE = 3
        const val MY_CENTER = 4

        const val MAX_ITEM_COUNT = 5
    }

    abstract fun fragmentArray(): Array<Class<out Fragment>>

    /**
     * Only ordinary tab switches update this, so EMPTY and SERVICE never change it and the bar can
     * be restored to it.
     */
    var oldIndex = WAY_BILL

    fun initMain(
        tabManager: FragmentSwitcher,
        activity: FragmentActivity,
        bottomBarLayout: BottomBarLayout,
        index: Int = WAY_BILL,
        subIndex: Int = 0,
        viewModel: HomeViewModel
    ) {
        mViewModel = viewModel
        notificationRemind(activity)


        // Every tap reuses the subIndex given to initMain, not a value per tap.
        bottomBarLayout.setListener { tabIndex ->
            LogcatUtils.d("bottomBarLayout.Listener smoothToIndex(index=$tabIndex,tabManager,activity,bottomBarLayout, smoothSubIndex=${subIndex})")
            smoothToIndex(
                tabIndex,
                tabManager,
                activity,
                bottomBarLayout,
                subIndex
            )
        }

        // Strips tag from the current tag: with tag "home" and current tag "home1" this leaves
        // "1", so index 1 skips the switch; if nothing is shown, null never equals index and the
        // switch runs.
        val currentIndex = tabManager.currentTag?.replace(tag,"")
        if (index != currentIndex?.toInt()) {
            smoothToIndex(index, tabManager, activity, bottomBarLayout, subIndex)
        }
    }

    /**
     * 跳转系统权限设置页面
     */
    private fun jumpAppSetting(activity: FragmentActivity) {
        val intent = Intent()
        try {
            intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, AppUtils.getPackageName())
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, activity.applicationInfo.uid)

            intent.putExtra("app_package", AppUtils.getPackageName())
            intent.putExtra("app_uid", activity.applicationInfo.uid)
            activity.startActivity(intent)
        } catch (e: Exception) {
            LogcatUtils.e(e.message)
            // Reached if starting the notification settings screen throws; the same intent is
            // reused with its action and data replaced to open the app details screen.
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            intent.putExtra("package", AppUtils.getPackageName())
            intent.data = Uri.fromParts("package", AppUtils.getPackageName(), null)
            activity.startActivity(intent)
        }

    }

    /**
     * 扫描
     */
    internal fun jumpScan() {
        KhyAppRouter.jumpScan()
    }

    /**
     * 开启通知
     */
    private fun notificationRemind(activity: FragmentActivity) {

        val notificationManager = NotificationManagerCompat.from(activity)
        val isNotificationOpen = notificationManager.areNotificationsEnabled()
        val isAppNotificationOpen = MMKVUtils.getBool("app_notification_open", false)
        if (isNotificationOpen || isAppNotificationOpen) {
            return
        }
        val remindPopup = NotificationRemindPopup(activity)
        remindPopup.setDialogListener(object : DialogClickListener{
            override fun cancelClick() {
                remindPopup.dismiss()
            }

            override fun sureClick() {
                jumpAppSetting(activity)
                remindPopup.dismiss()
            }

        })
        if (!remindPopup.isShowing) {
            remindPopup.showPopupWindow()
            // Storing true on show means later launches skip the reminder whichever button is
            // pressed.
            MMKVUtils.put("app_notification_open",true)
        }
    }

    private fun setImmersionBarView(activity: Activity, vis:Boolean) {
        ImmersionBar.with(activity)
            .statusBarDarkFont(vis)
            .init()
    }


    /**
     * 切换到指定fragment
     */
    fun smoothToIndex(
        index: Int,
        tabManager: FragmentSwitcher,
        activity: FragmentActivity,
        bottomBarLayout: BottomBarLayout,
        smoothSubIndex: Int
    ) {

        LogcatUtils.d("smoothToIndex tag=${tag} tabManager.currentTag=${tabManager.currentTag} index=$index smoothSubIndex=${smoothSubIndex}")

        check6()

        // 除 0、1 外，重复选中当前tab时不处理
        if((index == 0 || index == 1) || (tag+index != tabManager.currentTag)){
        }else{
            // Reached only for index 2 or more that is already current, e.g. tab 4 while tag+4 is
            // shown; tabs 0 and 1 always go on, so a repeat tap re-sends the sub index.
            return
        }
        check15()

        // Only when activity is a MainActivity: identities 2 and 3 get a toast, other logged-in
        // users must pass checkDriverBaseInfo before scanning, and logged-out users scan at once.
        if (index == EMPTY) {
            if (activity is MainActivity) {
                if (AppUtils.isLogin()) {
                    if (AppUtils.getUserIdentity() == 3) {
                        toasty("车队长不支持扫码")
                    } else if (AppUtils.getUserIdentity() == 2) {
                        toasty("车老板不支持扫码")
                    } else {
                        check13()
                        check14()
                        activity.launchWhenResumed { activity.checkDriverBaseInfo(true){ jumpScan() } }
                    }
                } else {
                    jumpScan()
                }
            }
            return
        }

        if (index == SERVICE) {
            // 先恢复原来的item
            bottomBarLayout.setCurrentIndex(index)
            // Selecting SERVICE and then oldIndex puts the highlight back on the last shown tab,
            // since SERVICE never becomes a fragment.
            bottomBarLayout.setCurrentIndex(oldIndex)
            // 跳转到服务
            if (activity is MainActivity) {
                activity.loginCheck {
                    mViewModel.jumpService()
                }
            }
            return
        }

        if (index == 0) {
            setImmersionBarView(activity,false)
        } else {
            setImmersionBarView(activity,true)
        }

        bottomBarLayout.setCurrentIndex(index)
        // Recorded here so a later SERVICE tap restores this tab.
        oldIndex = index
        tabManager.showFragment(tag + index)

        tabManager.currentFragment.let {
            val bundle = Bundle()
            LogcatUtils.d("tabManager.currentFragment = ${tabManager.currentFragment} smoothSubIndex=${smoothSubIndex})")
            // The shown fragment receives the sub index under main_smooth_sub_index on every
            // switch, including repeat taps on tabs 0 and 1.
            bundle.putInt("main_smooth_sub_index", smoothSubIndex)
            it.updateData(bundle)
        }

        if(activity is MainActivity && AppUtils.isLogin()){
            // Logged-in users get the driver info check with false after each switch, unlike the
            // scan path, which passes true.
            activity.mViewModel.checkDriverBaseInfo(false)
        }
    }

}
