/*
 * Offers three choices at the bottom of the screen, take photo, open album or cancel, each tied to
 * its own callback. Each option dismisses the popup first and then calls its callback, and all
 * three callbacks default to no-ops. With outside taps disabled, picking one of the three items is
 * the on-screen way to close it.
 */
package com.zenvetra.driver.module.web.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.zenvetra.driver.common.callback.OnSafeClickListener
import com.zenvetra.driver.module.web.R

import razerdp.basepopup.BasePopupWindow

class SelectPhotoPopup(
        val activity: Activity,
        takePhoto: () -> Unit = {},
        openAlbum: () -> Unit = {},
        cancel: () -> Unit = {}
) : BasePopupWindow(activity) {

    init {
        popupGravity = Gravity.BOTTOM
        // Outside taps are ignored, so the popup cannot close from the dimmed area without the
        // cancel callback running.
        isOutSideDismiss = false

        findViewById<TextView>(R.id.tv_take_photo).setOnClickListener(object : OnSafeClickListener() {
            override fun singleClick(id: Int) {
                dismiss()
                takePhoto()
            }
        })
        findViewById<TextView>(R.id.tv_open_album).setOnClickListener(object : OnSafeClickListener() {
            override fun singleClick(id: Int) {
                dismiss()
                openAlbum()
            }
        })

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(object : OnSafeClickListener() {
            override fun singleClick(id: Int) {
                dismiss()
                cancel()
            }
        })
    }

    // Uses its own popup_select_photo layout, which must hold tv_take_photo, tv_open_album and
    // tv_cancel.
    override fun onCreateContentView(): View = createPopupById(R.layout.popup_select_photo)

}
