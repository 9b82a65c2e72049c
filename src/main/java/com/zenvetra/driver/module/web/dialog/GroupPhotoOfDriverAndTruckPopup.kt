/*
 * Shows a bottom-anchored popup with a fixed title and a sample image for one kind of photo. The
 * close icon and the confirm text both dismiss the popup and then run the same onConfirm callback,
 * so a caller cannot tell which of the two was tapped. Since onConfirm defaults to an empty
 * lambda, either tap only dismisses unless a callback is passed.
 */
package com.zenvetra.driver.module.web.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.zenvetra.driver.common.callback.OnSafeClickListener
import com.zenvetra.driver.module.web.R

import razerdp.basepopup.BasePopupWindow

class GroupPhotoOfDriverAndTruckPopup(
        val activity: Activity,
        onConfirm: () -> Unit = {}
) : BasePopupWindow(activity) {

    init {
        popupGravity = Gravity.BOTTOM
        // Taps outside the popup are ignored, so only the two listeners below close it from the
        // screen.
        isOutSideDismiss = false

        findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : OnSafeClickListener() {
            override fun singleClick(id: Int) {
                dismiss()
                onConfirm()
            }
        })

        findViewById<TextView>(R.id.tv_title).text = "人车合影 拍摄示例"
        findViewById<ImageView>(R.id.iv_tips).setImageResource(R.mipmap.rchy_sl)

        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(object : OnSafeClickListener() {
            override fun singleClick(id: Int) {
                dismiss()
                onConfirm()
            }
        })
    }

    // This layout, popup_tips_image, is shared with the other sample popups, so it must contain
    // iv_close, tv_title, iv_tips and tv_confirm.
    override fun onCreateContentView(): View = createPopupById(R.layout.popup_tips_image)
}
