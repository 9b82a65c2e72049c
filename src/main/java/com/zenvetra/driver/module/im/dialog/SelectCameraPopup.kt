/*
 * Offers a bottom sheet for taking a photo or recording a video with the camera, or for
 * cancelling. It uses the same button ids as the album sheet but inflates its own layout. Each
 * button dismisses the popup before running its caller-supplied callback, and each callback
 * defaults to doing nothing. Because outside taps do not dismiss it, only these buttons close it.
 */
package com.zenvetra.driver.module.im.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.zenvetra.driver.common.callback.OnSafeClickListener
import com.zenvetra.driver.module.im.R
import razerdp.basepopup.BasePopupWindow

/**
 * 选择相机
 *
 */
class SelectCameraPopup(val activity: Activity, takePhoto: () -> Unit = {}, takeVideo: () -> Unit = {}, cancel: () -> Unit = {}) :
    BasePopupWindow(activity) {
    init {
        setPopupGravity(Gravity.BOTTOM)
        setOutSideDismiss(false)
        findViewById<TextView>(R.id.picture_tv_photo).setOnClickListener(object : OnSafeClickListener() {
            override fun singleClick(position: Int) {
                dismiss()
                takePhoto()
            }
        })
        findViewById<TextView>(R.id.picture_tv_video).setOnClickListener(object : OnSafeClickListener() {
            override fun singleClick(position: Int) {
                dismiss()
                takeVideo()
            }
        })
        findViewById<TextView>(R.id.picture_tv_cancel).setOnClickListener(object : OnSafeClickListener() {
            override fun singleClick(position: Int) {
                dismiss()
                cancel()
            }
        })
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.pop_select_camera)
    }
}
