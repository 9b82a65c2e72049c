/*
 * safeShow applies a configuration block to a MaterialDialog and then shows it, while
 * AuthenticationPopup.show binds sure and cancel callbacks that each dismiss the popup after they
 * run.
 */
package com.zenvetra.khy.module.resource.ext

import com.afollestad.materialdialogs.MaterialDialog
import com.zenvetra.khy.module.resource.callback.DialogClickListener
import com.zenvetra.khy.module.resource.dialog.AuthenticationPopup

inline fun MaterialDialog.safeShow(func :(MaterialDialog)->Unit): MaterialDialog {
    func.invoke(this)
    try {
        // An exception from show() is printed and dropped, so the caller still gets the configured
        // dialog back.
        show()
    }catch (e:Exception){
        e.printStackTrace()
    }
    return this
}

fun AuthenticationPopup.show(
    sure: () -> Unit,
    cancel: () -> Unit
) {
    if (isShowing) return
    setDialogListener(object : DialogClickListener {
        override fun sureClick() {
            sure.invoke()
            dismiss()
        }

        override fun cancelClick() {
            cancel.invoke()
            dismiss()
        }

    })
    showPopupWindow()
}
