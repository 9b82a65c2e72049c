/*
 * Segmented tab bar drawn on a single View. Tab names and colours come from XML attributes.
 * onSizeChanged splits the width into equal slots, and onLayout caches where each label's baseline
 * goes. onDraw paints the plain labels, then a rounded indicator that is masked so its labels show
 * the active colour. The indicator's offset is driven by a bound ViewPager2: scroll callbacks
 * slide it and page selection fires the click listener. Taps change the pager's page rather than
 * the bar directly, so bindViewPager2 must be called before taps have any effect.
 */
package com.zenvetra.driver.module.home.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.Keep
import androidx.viewpager2.widget.ViewPager2
import com.zenvetra.driver.common.utils.DensityUtils
import com.zenvetra.driver.module.home.R
import kotlin.math.abs

/**
 * 自定义的底部tab栏
 *
 * @param context Context 上下文
 * @param set AttributeSet? xml 属性（导航名称等）
 */
@Keep
@SuppressLint("ViewConstructor")
class CustomTabView(context: Context, set: AttributeSet? = null) : View(context, set) {

    /**
     * 绘制的文字导航
     */
    private val tabs = mutableListOf<String>()

    /**
     * 记录绘制文字的时候需要的Y轴便宜值
     */
    private val offsetYMap = hashMapOf<String, Float>()

    //相关属性
    // 默认tab背景色
    @ColorInt
    private var defaultBgColor: Int = Color.parseColor("#ffedf2ff")

    // 激活tab背景色
    @ColorInt
    private var activateBgColor: Int = Color.parseColor("#ff0076ff")

    // 默认tab文字色
    @ColorInt
    private var defaultTextColor: Int = Color.parseColor("#ff333333")

    // 激活tab文字色
    @ColorInt
    private var activateTextColor: Int = Color.WHITE

    //文字大小
    private var tabTextSize: Float = 0f

    //起始XY点
    private var startX = 0f
    /**
     * Touch-down point, used by onTouchEvent on ACTION_UP to tell a tap from a drag.
     */
    private var startY = 0f

    //ViewPager
    private var mViewPager2: ViewPager2? = null
    /**
     * Left x of the indicator in pixels; it is itemWidth times the pager position, including the
     * fraction of a scroll in progress.
     */
    private var offset: Float = 0f

    //按钮矩形
    private var radius: Float = 0f
    private lateinit var bgRoundRect: RectF
    private lateinit var indicateRoundRect: RectF

    /**
     * Width of one tab slot; it stays 0 until onSizeChanged runs, so earlier offsets all collapse
     * to 0.
     */
    private var itemWidth: Float = 0f
    private var itemCenterX = 0f
    private var itemCenterY = 0f

    //绘笔
    private lateinit var bgPaint: Paint
    private lateinit var defaultTextPaint: Paint
    private lateinit var indicatePaint: Paint
    private lateinit var activateTextPaint: Paint

    //测量⽂字高度需要的
    private val bounds: Rect

    /**
     * Invoked from onPageSelected, so it fires for swipes and programmatic page changes as well as
     * for taps.
     */
    private var tabClickListener: (index: Int) -> Unit = { }


    init {
        tabTextSize = DensityUtils.dpToPxFloat(context, 16f)
        radius = DensityUtils.dpToPxFloat(context, 18f)
        bgRoundRect = RectF()
        indicateRoundRect = RectF()
        bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = defaultBgColor

        }
        defaultTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = defaultTextColor
            textAlign = Paint.Align.CENTER
            textSize = tabTextSize
        }
        indicatePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = activateBgColor

        }
        activateTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = activateTextColor
            textAlign = Paint.Align.CENTER
            textSize = tabTextSize
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        }

        // Draws through a software layer, which the saveLayer and SRC_IN masking in onDraw run on.
        setLayerType(LAYER_TYPE_SOFTWARE, null)

        //引用xml  <declare-styleable name="CustomTabView">...

        context.obtainStyledAttributes(set, R.styleable.CustomTabView).apply {
            // Each entry of the tabs string array becomes one equal-width slot, in XML order.
            getTextArray(R.styleable.CustomTabView_tabs)?.forEach {
                tabs += it.toString()
            }
            defaultBgColor =
                    getColor(R.styleable.CustomTabView_defaultBgColor, defaultBgColor)

            activateBgColor =
                    getColor(R.styleable.CustomTabView_activateBgColor, activateBgColor)

            defaultTextColor =
                    getColor(R.styleable.CustomTabView_defaultTextColor, defaultTextColor)

            activateTextColor =
                    getColor(R.styleable.CustomTabView_activateTextColor, activateTextColor)

            tabTextSize =
                    getDimension(R.styleable.CustomTabView_tabTextSize, tabTextSize)
            recycle()
        }

        // The paints are built again here so they use the colours and text size read from XML
        // above, not the defaults.
        bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = defaultBgColor

        }
        defaultTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = defaultTextColor
            textAlign = Paint.Align.CENTER
            textSize = tabTextSize
        }
        indicatePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = activateBgColor

        }
        // SRC_IN keeps text pixels only where the layer already holds indicator pixels, so
        // active-colour text appears only inside the indicator.
        activateTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {

            style = Paint.Style.FILL
            color = activateTextColor
            textAlign = Paint.Align.CENTER
            textSize = tabTextSize
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        }
        bounds = Rect()

    }

    /**
     * ViewPage2回调
     */
    private val mOnPageChangeCallback: ViewPager2.OnPageChangeCallback =
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrolled(

                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                    // Keeps the indicator following the finger during a swipe, not only when the
                    // page settles.
                    updatePositionAndOffset(position, positionOffset)
                }

                override fun onPageSelected(position: Int) {
                    updateCurrentItem(position)
                    tabClickListener(position)
                }
            }

    /**
     * 根据 position 和 positionOffset构造 offset
     */
    fun updatePositionAndOffset(
            position: Int,
            positionOffset: Float
    ) {

        // Example: itemWidth 100, position 1 and positionOffset 0.5 give an offset of 150, so the
        // indicator sits halfway between tabs 1 and 2.
        updateOffset(itemWidth * (position + positionOffset))
    }

    /**
     * 由 currentItem 构造 offset
     */
    fun updateCurrentItem(position: Int) {

        updateOffset(itemWidth * position)
    }

    /**
     * 根据 offset 重新创建 RoundRect
     */
    private fun updateOffset(offset: Float) {
        this.offset = offset
        // Rebuilt from the current height on each call; onLayout also rebuilds it so the rectangle
        // stays right after a resize.
        indicateRoundRect.set(
                offset,
                0f,
                itemWidth + offset,
                height.toFloat()
        )
        invalidate()
    }


    fun bindViewPager2(vp2: ViewPager2) {
        mViewPager2 = vp2
        // Unregistering first stops a repeat bind of the same pager from registering the callback
        // twice.
        mViewPager2?.unregisterOnPageChangeCallback(mOnPageChangeCallback)
        mViewPager2?.registerOnPageChangeCallback(
                mOnPageChangeCallback
        )
    }



    /**
     * 由 tab 设置当前 tab(顺带位置偏移)
     */
    fun setCurrentTab(currentTab: Int = 0) {
        // Does nothing until a pager is bound; the indicator then moves through the pager's
        // callbacks.
        mViewPager2?.setCurrentItem(currentTab)
    }

    /**
     * tab 点击事件回调
     * @param tabClickListener Function1<Int, Unit>
     */
    fun onTabClickListener(tabClickListener: (index: Int) -> Unit = { }) {
        this.tabClickListener = tabClickListener
    }

    override fun onLayout(
            changed: Boolean,
            left: Int,
            top: Int,
            right: Int,
            bottom: Int
    ) {

        super.onLayout(changed, left, top, right, bottom)

        bgRoundRect.set(0f, 0f, width.toFloat(), height.toFloat())
        indicateRoundRect.set(
                offset,
                0f,
                itemWidth + offset,
                height.toFloat()
        )
        tabs.forEach { text ->
            defaultTextPaint.getTextBounds(
                    text, 0, text.length, bounds
            )
            // This is the midpoint of the text's bounds relative to the baseline. Subtracting it
            // from the slot centre centres the glyphs vertically. Example: top -12 and bottom 4
            // give -4, so the baseline is drawn 4px below itemCenterY.
            val value = (bounds.top + bounds.bottom) / 2f

            // Keyed by text, so tabs with the same label share one entry.
            offsetYMap[text] = value
        }

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldw, oldH)
        // Half the height makes both ends of the pill fully rounded, replacing the 18dp default.
        radius = h / 2f
        // The width is divided as an Int before conversion, so 301px over 3 tabs gives slots 100px
        // wide.
        itemWidth = (w / tabs.size).toFloat()
        itemCenterX = itemWidth / 2f
        itemCenterY = height / 2f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width
        val height = height
        if (width == 0 || height == 0) return

        canvas.apply {
            drawRoundRect(bgRoundRect, radius, radius, bgPaint)
            tabs.forEachIndexed { index, name ->
                val offsetY = offsetYMap[name] ?: 0f
                drawText(
                        name,
                        itemCenterX + index * itemWidth,
                        itemCenterY - offsetY,
                        defaultTextPaint
                )
            }
            // The layer is limited to the indicator's slot. When it is restored, only that strip
            // is composited back over the plain labels.
            val layerId = saveLayer(
                    offset,
                    0f,
                    offset + itemWidth,
                    canvas.height.toFloat(),
                    null
            )

            drawRoundRect(
                    indicateRoundRect, radius, radius, indicatePaint
            )

            // Every label is drawn again, but SRC_IN plus the layer bounds keep only the parts
            // that overlap the indicator.
            tabs.forEachIndexed { index, tabText ->
                val offsetY = offsetYMap[tabText] ?: 0f
                drawText(
                        tabText, itemCenterX + index * itemWidth,
                        itemCenterY - offsetY, activateTextPaint
                )
            }


            restoreToCount(layerId)


        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    startX = event.x
                    startY = event.y
                }
                MotionEvent.ACTION_UP -> {
                    val endX: Float = event.x
                    val endY: Float = event.y

                    // A movement of 20px or less on each axis counts as a tap.
                    if (abs(endX - startX) <= 20 && abs(endY - startY) <= 20) {
                        // Picks the slot under the down point by truncation. Example: itemWidth
                        // 100 and startX 250 select tab 2.
                        val currentPosition: Int = (startX / itemWidth).toInt()
                        if (mViewPager2 != null &&
                            (mViewPager2!!.currentItem != currentPosition)) {
                            mViewPager2!!.currentItem = currentPosition
                        }
                    }
                }
                MotionEvent.ACTION_CANCEL -> {
                    startX = 0f
                    startY = 0f
                }
            }
            // Consuming every non-null event, including ACTION_DOWN, is what makes ACTION_UP
            // arrive here.
            return true
        }
        return super.onTouchEvent(event)

    }
}
