/*
 * Home-screen bottom navigation bar. It inflates a layout with four radio tabs and a scan-code
 * entry, and reports every tap to a single listener as a fixed position from 0 to 4. Taps
 * themselves only report: the checked state changes only when the host calls setCurrentIndex,
 * which goes through selectView. Hosts can hide or show the goods and service tabs together.
 */
package com.zenvetra.driver.module.home.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import com.zenvetra.driver.module.home.R
import me.jessyan.autosize.utils.AutoSizeUtils

class BottomBarLayout : RelativeLayout {
    private var llMenu: LinearLayout? = null
    private var rbOrder: RadioButton? = null
    private var rbGoods: RadioButton? = null
    private var llScanQRCode: LinearLayout? = null
    private var rbService: RadioButton? = null
    private var rbMine: RadioButton? = null
    private var tabChangedListener: OnTabChangedListener? = null
    /**
     * Starts at -1 so the first selectView(0) call, made from init, is not skipped as a repeat.
     */
    private var preIndex = -1
    private var viewState = GONE

    constructor(context: Context, attributes: AttributeSet, i: Int) : super(context, attributes, i)
    /**
     * Delegates to the three-argument constructor first, then inflates and wires the children in
     * init.
     */
    constructor(context: Context, attributeSet: AttributeSet) : this(context, attributeSet, 0) {
        init(context, attributeSet)
    }

    private fun init(context: Context, set: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.layout_main_bottom, this)
        setBackgroundColor(Color.TRANSPARENT)


        llMenu = findViewById(R.id.ll_menu)

        rbOrder = findViewById(R.id.rb_order)
        rbGoods = findViewById(R.id.rb_goods)
        llScanQRCode = findViewById(R.id.ll_scan_qrcode)
        rbService = findViewById(R.id.rb_service)
        rbMine = findViewById(R.id.rb_mine)
        initListener()
        // The first tab starts checked; preIndex becomes 0.
        selectView(0)
    }

    private fun initListener() {
        // Listeners only forward the index (rbOrder 0, rbGoods 1, scan 2, rbService 3, rbMine 4);
        // the host decides whether to call setCurrentIndex.
        rbOrder?.setOnClickListener {
            tabChangedListener?.onChanged(0)
        }
        rbGoods?.setOnClickListener {
            tabChangedListener?.onChanged(1)
        }
        llScanQRCode?.setOnClickListener {
            tabChangedListener?.onChanged(2)
        }
        rbService?.setOnClickListener {
            tabChangedListener?.onChanged(3)
        }
        rbMine?.setOnClickListener {
            tabChangedListener?.onChanged(4)
        }
    }

    private fun selectView(index: Int) {
        // Repeats and the scan position 2 return early, so scanning never unchecks the current
        // tab. For example, with tab 1 checked, selectView(2) leaves tab 1 checked and preIndex at
        // 1.
        if (preIndex == index || index==2) {
            return
        }

        // Each button is set explicitly, so exactly one of the four ends up checked for indices 0,
        // 1, 3 and 4. Any other index clears all four.
        rbOrder?.isChecked = index == 0
        rbGoods?.isChecked = index == 1
        rbService?.isChecked = index == 3
        rbMine?.isChecked = index == 4

        preIndex = index
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val modeMeasure = MeasureSpec.getMode(heightMeasureSpec)
        // AT_MOST 时高度固定为 77dp，其余模式沿用传入的高度参数
        val heightMergeSpec = if (modeMeasure == MeasureSpec.AT_MOST) {
            // Under wrap_content-style AT_MOST specs the bar measures at exactly 77dp (scaled by
            // AutoSizeUtils); EXACTLY and UNSPECIFIED specs pass through.
            MeasureSpec.makeMeasureSpec(AutoSizeUtils.dp2px(context, 77f), MeasureSpec.EXACTLY)
        } else {
            heightMeasureSpec
        }
        super.onMeasure(widthMeasureSpec, heightMergeSpec)

    }

    fun setCurrentIndex(index: Int) {
        selectView(index)
    }

    /**
     * vs is a View visibility constant such as VISIBLE or GONE, applied to both the goods and
     * service buttons at once.
     */
    fun setGoodsAndServiceState(vs: Int) {
        viewState = vs
        rbGoods?.visibility = vs
        rbService?.visibility = vs
    }

    fun setListener(l: OnTabChangedListener) {
        tabChangedListener = l
    }

    fun interface OnTabChangedListener {
        fun onChanged(position: Int)
    }
}
