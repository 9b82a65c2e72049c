/*
 * Shows a centered popup built from the popup_switch_platform layout that outside touches cannot
 * close or pass through. Its cancel and sure taps go to a DialogClickListener supplied later
 * through setDialogListener. Each button ignores repeat taps within 500 ms of its own last
 * accepted tap.
 */
package com.zenvetra.driver.module.home.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View

import com.zenvetra.driver.module.home.R
import com.zenvetra.khy.module.resource.callback.DialogClickListener

import kotlin.math.abs

import razerdp.basepopup.BasePopupWindow

/**
 * Description：切换平台提示
 */
class SwitchPlatformTipsPopup(val activity: Activity) : BasePopupWindow(activity) {

    init {
        // 设置显示居中
        setPopupGravity(Gravity.CENTER)
        // 设置点击外部能否退出
        setOutSideTouchable(false)
        // 设置点击外部是否取消
        setOutSideDismiss(false)
        // This is kept per button, so a quick cancel followed by a sure tap is not blocked.
        // Starting at 0 guarantees the first tap passes.
        var cancelLastTime = 0L
        findViewById<View>(R.id.txt_cancel).setOnClickListener {
            // 500 ms 内的重复点击不处理
            val currentTime = System.currentTimeMillis()
            if (abs(currentTime - cancelLastTime) < 500) return@setOnClickListener
            cancelLastTime = currentTime
            dialogListener?.cancelClick()
        }
        var sureLastTime = 0L
        findViewById<View>(R.id.txt_sure).setOnClickListener {
            // 500 ms 内的重复点击不处理
            val currentTime = System.currentTimeMillis()
            if (abs(currentTime - sureLastTime) < 500) return@setOnClickListener
            sureLastTime = currentTime
            dialogListener?.sureClick()
        }
    }

    /**
     * The field is declared after init, but it is only read inside click callbacks, so its null
     * initializer never overwrites a listener. A tap with no listener set is consumed silently.
     */
    private var dialogListener: DialogClickListener? = null

    fun setDialogListener(l: DialogClickListener) {
        dialogListener = l
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_switch_platform)
    }

}
