/*
 * Lists phone numbers in a bottom popup and dials the tapped one through PhoneUtils, showing a
 * toast when dialing fails. The adapter receives the list once in init, and the cancel view
 * dismisses the popup behind a 500 ms debounce.
 */
package com.zenvetra.khy.module.resource.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvetra.driver.common.utils.PhoneUtils
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.khy.module.resource.R
import com.zenvetra.khy.module.resource.adapter.PhoneListAdapter
import razerdp.basepopup.BasePopupWindow
import kotlin.math.abs

class PhoneSelectPopup(private val context: Context, val phoneList: List<String>) :
    BasePopupWindow(context) {

    /**
     * Declared before init, so it already exists when init hands it the numbers.
     */
    private val phoneListAdapter = PhoneListAdapter {
        val phoneNumber = it
        // The popup stays open after a tap whether or not dialing succeeds.
        if (!PhoneUtils.dial(phoneNumber)) {
            toasty("调用系统拨号失败,请直接拨号")
        }
    }

    private val recyclerView: RecyclerView

    init {
        setPopupGravity(Gravity.BOTTOM)
        phoneListAdapter.setData(phoneList)
        findViewById<View>(R.id.tv_cancel).setOnClickListener(object :
            View.OnClickListener {

            private var lastTime = 0L
            private val interval = 500

            override fun onClick(v: View?) {
                val currentTimeMillis = System.currentTimeMillis()
                // Ignores a tap under 500 ms after the last accepted one; otherwise records the
                // time and falls through to dismiss.
                if (abs(currentTimeMillis - lastTime) < interval) {
                    return
                }
                else {
                    lastTime = currentTimeMillis
                }
                dismiss()
            }
        })
        recyclerView = findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = phoneListAdapter

    }

    fun getPopupContext(): Context {
        return context
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.popup_phone_select)
    }
}
