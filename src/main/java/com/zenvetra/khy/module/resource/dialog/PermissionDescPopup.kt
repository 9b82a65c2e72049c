/*
 * Shows a top-anchored popup with a caller-supplied title and description that back press cannot
 * close but an outside tap dismisses.
 */
package com.zenvetra.khy.module.resource.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.zenvetra.khy.module.resource.R
import razerdp.basepopup.BasePopupWindow

class PermissionDescPopup(context: Activity, title: String, desc: String) :
    BasePopupWindow(context) {

    private var tvTitle: TextView? = null

    init {
        setPopupGravity(Gravity.TOP)
        setOutSideTouchable(false)
        setBackPressEnable(false)
        setOutSideDismiss(true)
        tvTitle = contentView.findViewById(R.id.tv_title)
        if (tvTitle != null) {
            tvTitle?.text = title
        }
        contentView.findViewById<TextView>(R.id.tv_desc).text = desc
    }

    override fun showPopupWindow() {
        super.showPopupWindow()
        // Once shown, the title is pushed below the notch by its reported height plus 8 dp, e.g.
        // an 80 px notch with 8 dp at 3x density gives 104 px top padding.
        ImmersionBar.getNotchHeight(context) { i ->
            tvTitle?.setPadding(0, (i + dipToPx(8f)).toInt(), 0, 0)
        }
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_permission_desc)
    }
}
