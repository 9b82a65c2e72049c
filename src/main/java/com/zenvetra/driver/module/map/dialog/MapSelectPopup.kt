/*
 * Builds a bottom-anchored popup that offers three map rows, numbered 1, 2 and 3, for aMapIntent,
 * baiduIntent and tencentIntent. During construction, each intent is checked against the package
 * manager, and the number of each intent that resolves goes into options. If at least one intent
 * resolves, only the rows for those intents stay visible. If none resolve, all three rows are
 * shown with an install suffix on their labels. A row tap dismisses the popup and reports the row
 * number and whether options is empty, and the cancel row dismisses the popup and calls cancel.
 */
package com.zenvetra.driver.module.map.dialog

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.zenvetra.driver.common.callback.OnSafeClickListener
import com.zenvetra.driver.module.map.R

import razerdp.basepopup.BasePopupWindow

class MapSelectPopup(
    val activity: Activity,
    aMapIntent: Intent,
    baiduIntent: Intent,
    tencentIntent: Intent,
    callback: ((Int, Boolean) -> Unit) = { _: Int, _: Boolean -> },
    cancel: (() -> Unit) = {}
) : BasePopupWindow(activity) {
    // Holds the row numbers of the intents that resolved. The click listeners read it later, so
    // their second callback argument reflects the check made in init.
    val options = HashSet<Int>()

    init {
        options.clear()
        setPopupGravity(Gravity.BOTTOM)
        // A tap outside the popup leaves it open, so in this code only the row and cancel clicks
        // dismiss it.
        setOutSideDismiss(false)

        // 高德地图
        val tvAMap = findViewById<TextView>(R.id.tv_amap)
        val lineAMap = findViewById<View>(R.id.line_amap)

        // resolveActivity returns null when no installed activity can handle the intent.
        if (aMapIntent.resolveActivity(activity.packageManager) != null) {
            options.add(1)
        }

        if (baiduIntent.resolveActivity(activity.packageManager) != null) {
            options.add(2)
        }

        if (tencentIntent.resolveActivity(activity.packageManager) != null) {
            options.add(3)
        }

        // Example: if only baiduIntent resolves, options is {2}, so this row and the tencent row
        // are hidden and the baidu row shows its plain label. If nothing resolves, options is
        // empty and all three rows show the install suffix.
        if(!options.contains(1) && options.isNotEmpty()) {
            tvAMap.visibility = View.GONE
            lineAMap.visibility = View.GONE
        } else {
            tvAMap.text = if (options.isEmpty()) "高德地图(安装)" else "高德地图"
            tvAMap.visibility = View.VISIBLE
            lineAMap.visibility = View.VISIBLE
            tvAMap.setOnClickListener(object: OnSafeClickListener() {
                override fun singleClick(i: Int) {
                    dismiss()
                    // The second argument is true only when no intent resolved, which lets the
                    // caller tell an install request from a launch.
                    callback (1, options.isEmpty())
                }
            })
        }

        val tvBaidu = findViewById<TextView>(R.id.tv_baidu)
        val lineBaidu = findViewById<View>(R.id.line_baidu)
        if(!options.contains(2) && options.isNotEmpty()) {
            tvBaidu.visibility = View.GONE
            lineBaidu.visibility = View.GONE
        } else {
            tvBaidu.text = if (options.isEmpty()) "百度地图(安装)" else "百度地图"
            tvBaidu.visibility = View.VISIBLE
            lineBaidu.visibility = View.VISIBLE
            tvBaidu.setOnClickListener(object: OnSafeClickListener() {
                override fun singleClick(i: Int) {
                    dismiss()
                    callback (2, options.isEmpty())
                }
            })
        }

        val tvTencent = findViewById<TextView>(R.id.tv_tencent)
        val lineTencent = findViewById<View>(R.id.line_tencent)
        if(!options.contains(3) && options.isNotEmpty()) {
            tvTencent.visibility = View.GONE
            lineTencent.visibility = View.GONE
        } else {
            tvTencent.text = if (options.isEmpty()) "腾讯地图(安装)" else "腾讯地图"
            tvTencent.visibility = View.VISIBLE
            lineTencent.visibility = View.VISIBLE
            tvTencent.setOnClickListener(object: OnSafeClickListener() {
                override fun singleClick(i: Int) {
                    dismiss()
                    callback (3, options.isEmpty())
                }
            })
        }

        val cancelText = findViewById<View>(R.id.tv_cancel) as TextView
        cancelText.setOnClickListener(object: OnSafeClickListener() {
            override fun singleClick(i: Int) {
                dismiss()
                cancel()
            }
        })
    }

    // The findViewById lookups in init expect the ids from this layout.
    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_select_map)
    }
}
