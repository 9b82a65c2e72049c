package com.zenvetra.driver.module.home.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.viewpager2.widget.ViewPager2

/**
 * Scrollable strip of text tabs bound to a ViewPager2 (the waybill status tabs), with an indicator
 * line under the current tab that follows the pager while it scrolls.
 *
 * A tap on another tab moves the pager; every page change (tap, swipe or setCurrentTab) reports
 * onTabSelect, and a tap on the tab already shown reports onTabReselect.
 */
class SlidingTabLayoutVP2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    interface OnTabSelectListener {
        fun onTabSelect(position: Int)

        fun onTabReselect(position: Int)
    }

    private val tabsContainer = LinearLayout(context)
    private val titles = mutableListOf<String>()
    private var viewPager: ViewPager2? = null
    private var listener: OnTabSelectListener? = null

    private var currentTab = 0
    private var currentPositionOffset = 0f

    @ColorInt
    private var selectedTextColor: Int = Color.parseColor("#ff0076ff")

    @ColorInt
    private var unselectedTextColor: Int = Color.parseColor("#ff666666")

    private val textSizeSp = 15f
    private val tabPadding = dp(12f).toInt()
    private val indicatorWidth = dp(16f)
    private val indicatorHeight = dp(3f)
    private val indicatorMarginBottom = dp(2f)

    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = selectedTextColor
    }
    private val indicatorRect = RectF()

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            currentTab = position
            currentPositionOffset = positionOffset
            scrollToCurrentTab()
            invalidate()
        }

        override fun onPageSelected(position: Int) {
            updateTabSelection(position)
            listener?.onTabSelect(position)
        }
    }

    init {
        isFillViewport = true
        isHorizontalScrollBarEnabled = false
        setWillNotDraw(false)
        clipChildren = false
        clipToPadding = false
        addView(tabsContainer, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /**
     * Binds the strip to the pager with one tab per title; titles and pages are matched by index.
     */
    fun setViewPager2(vp2: ViewPager2, titles: Array<String>) {
        viewPager?.unregisterOnPageChangeCallback(pageChangeCallback)
        viewPager = vp2
        this.titles.clear()
        this.titles.addAll(titles)
        vp2.registerOnPageChangeCallback(pageChangeCallback)
        notifyDataSetChanged()
    }

    fun setOnTabSelectListener(listener: OnTabSelectListener?) {
        this.listener = listener
    }

    /**
     * Moves the pager to the tab; the selection and the listener follow from the page change.
     * Without a bound pager nothing happens.
     */
    fun setCurrentTab(currentTab: Int) {
        viewPager?.currentItem = currentTab
    }

    fun getCurrentTab(): Int = viewPager?.currentItem ?: currentTab

    fun notifyDataSetChanged() {
        tabsContainer.removeAllViews()
        titles.forEachIndexed { index, title ->
            val tabView = TextView(context).apply {
                text = title
                gravity = Gravity.CENTER
                setSingleLine()
                setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp)
                setPadding(tabPadding, 0, tabPadding, 0)
                setOnClickListener {
                    val pager = viewPager ?: return@setOnClickListener
                    if (pager.currentItem != index) {
                        pager.currentItem = index
                    } else {
                        listener?.onTabReselect(index)
                    }
                }
            }
            tabsContainer.addView(
                tabView,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }
        currentTab = viewPager?.currentItem ?: 0
        currentPositionOffset = 0f
        updateTabSelection(currentTab)
    }

    private fun updateTabSelection(position: Int) {
        for (i in 0 until tabsContainer.childCount) {
            val tabView = tabsContainer.getChildAt(i) as TextView
            val selected = i == position
            tabView.setTextColor(if (selected) selectedTextColor else unselectedTextColor)
            tabView.typeface = if (selected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }

    /**
     * Keeps the current tab (and the part of the next one the pager is moving to) centred.
     */
    private fun scrollToCurrentTab() {
        if (tabsContainer.childCount <= 0 || currentTab >= tabsContainer.childCount) return
        val tabView = tabsContainer.getChildAt(currentTab)
        val offset = (currentPositionOffset * tabView.width).toInt()
        val newScrollX = tabView.left + offset - (width - paddingLeft - paddingRight - tabView.width) / 2
        smoothScrollTo(newScrollX.coerceAtLeast(0), 0)
    }

    private fun dp(value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isInEditMode || tabsContainer.childCount <= 0 || currentTab >= tabsContainer.childCount) return

        val currentView = tabsContainer.getChildAt(currentTab)
        var centerX = currentView.left + currentView.width / 2f
        // Between two pages the indicator slides from the centre of one tab to the next.
        if (currentPositionOffset > 0f && currentTab < tabsContainer.childCount - 1) {
            val nextView = tabsContainer.getChildAt(currentTab + 1)
            val nextCenterX = nextView.left + nextView.width / 2f
            centerX += currentPositionOffset * (nextCenterX - centerX)
        }
        centerX += paddingLeft
        val bottom = height - indicatorMarginBottom
        indicatorRect.set(
            centerX - indicatorWidth / 2f,
            bottom - indicatorHeight,
            centerX + indicatorWidth / 2f,
            bottom
        )
        canvas.drawRoundRect(indicatorRect, indicatorHeight / 2f, indicatorHeight / 2f, indicatorPaint)
    }
}
