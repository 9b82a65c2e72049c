package com.zenvetra.khy.module.camera

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

/**
 * 带蒙版的拍照（身份证、驾驶证、行驶证、从业资格证、道路运输证）
 * The intent extra "maskType" (a MaskType) picks the mask layout drawn over the preview and the
 * title shown at the top. Without it the plain preview is shown.
 */
class PictureMaskCameraActivity : BaseCameraActivity() {

    override fun addOverlay(root: FrameLayout) {
        val maskType = intent.getSerializableExtra("maskType") as? MaskType ?: return
        val mask = LayoutInflater.from(this).inflate(maskType.layoutId, root, false)
        root.addView(mask, matchParent())
        val title = TextView(this).apply {
            text = maskType.title
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            gravity = Gravity.CENTER
            setPadding(0, dp(40), 0, dp(12))
        }
        root.addView(title, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP
        ))
    }
}
