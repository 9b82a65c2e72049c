/*
 * Draws a row of seven vertically centred bars whose heights scroll leftward as amplitude samples
 * arrive. Callers pass values from 0 to 1 through pushAmplitude, pushRandomAmplitude or
 * setAmplitudes. Each value is mapped to a pixel height between one third of the view height and
 * the full height, stored in barHeights, and drawn by onDraw. The height range is recomputed from
 * viewHeight before every write and draw, and onSizeChanged refills every bar with the new
 * minimum, so stored heights never carry over a resize. Before the first size pass viewHeight is
 * zero, every computed height is zero and onDraw draws nothing.
 */
package com.zenvetra.driver.module.im.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenvetra.driver.common.utils.DensityUtils;

import java.util.Arrays;

/**
 * 音频可视化控件（仅条形图）
 * 功能：
 * 1. 显示类似音频波形的动态条形UI
 * 2. 支持实时推送振幅更新条形高度
 * 3. 仅支持推进式动画（新数据入、旧数据出）
 * 4. 条形最小高度为总高度的1/3，最大高度为总高度
 *
 * 使用示例：
 * ```java
 * AudioVisualizerView visualizer = findViewById(R.id.audio_visualizer);
 * // 推送新振幅值（0.0 ~ 1.0）
 * visualizer.pushAmplitude(0.6f);
 * // 自动生成随机振幅（演示用）
 * visualizer.pushRandomAmplitude();
 * ```
 */
public class AudioVisualizerView extends View {

    // 条形数量（控制一次展示的条形个数，可按需调整）
    private static final int BAR_COUNT = 7;
    // 每个条形的宽度（像素）
    private static final int BAR_WIDTH = DensityUtils.INSTANCE.dp2px( 3f);
    // 条形之间的间距（像素）
    private static final int BAR_GAP = DensityUtils.INSTANCE.dp2px( 4f);
    // 最小条形高度（占总View高度的比例）
    private static final float BASELINE_RATIO = 1 / 3f;

    // 绘制条形的画笔
    private final Paint barPaint;
    // 存储条形高度的数组（动态推进：新数据到末尾）
    private final float[] barHeights = new float[BAR_COUNT];
    // 临时矩形（复用对象减少内存分配）
    private final RectF barRect = new RectF();
    // 最小条形高度（动态计算：viewHeight * BASELINE_RATIO）
    private float minBarHeight;
    // 最大条形高度（动态计算：viewHeight）
    private float maxBarHeight;

    // 控件实际宽度/高度
    private int viewWidth;
    private int viewHeight;

    public AudioVisualizerView(Context context) {
        this(context, null);
    }

    public AudioVisualizerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioVisualizerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // 初始化画笔
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setColor(Color.WHITE); // 默认条形颜色（可通过setBarColor修改）

        // 初始化条形高度数组（默认0）
        Arrays.fill(barHeights, 0f);
    }

    /**
     * 根据控件总高度更新条形高度范围（最小1/3，最大总高度）
     */
    private void updateBounds() {
        // For a 48 px tall view this gives a range of 16 to 48 px.
        maxBarHeight = viewHeight;
        minBarHeight = viewHeight * BASELINE_RATIO;
    }

    /**
     * 推送新的振幅值，推进式更新条形高度
     * @param amplitude 振幅值（0.0 ~ 1.0）
     */
    public void pushAmplitude(float amplitude) {
        // 动态更新高度范围（兼容控件尺寸变化）
        updateBounds();

        // 推进式移动：数组前移，新数据放末尾（push算法）
        for (int i = 0; i < BAR_COUNT - 1; i++) {
            // Index 0, the leftmost bar, is overwritten and lost on each push, and the new sample
            // always lands in the rightmost slot, so bars scroll from right to left.
            barHeights[i] = barHeights[i + 1];
        }

        // 限制振幅在0~1之间，计算当前条形实际高度
        float clampedAmp = Math.max(0f, Math.min(1f, amplitude));
        // Linear mapping: with viewHeight 48, an amplitude of 0.5 gives 16 + 0.5 × 32 = 32 px.
        // Out-of-range input is clamped first, so 1.7 becomes 48 px and -0.2 becomes 16 px.
        barHeights[BAR_COUNT - 1] = minBarHeight + clampedAmp * (maxBarHeight - minBarHeight);

        invalidate(); // 触发重绘
    }

    /**
     * 生成随机振幅并推送（用于演示动画）
     */
    public void pushRandomAmplitude() {
        // Math.random returns values in [0, 1), so this path never produces a full-height bar.
        float randomAmp = (float) Math.random(); // 0~1随机数
        pushAmplitude(randomAmp);
    }

    /**
     * 重置所有条形高度到最小值
     */
    public void resetBars() {
        updateBounds();
        // Fills with the baseline rather than zero, so an idle view shows a row of equal
        // one-third-height bars.
        Arrays.fill(barHeights, minBarHeight);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until measuring or a size change has produced a nonzero size.
        if (viewHeight <= 0 || viewWidth <= 0) return;

        updateBounds(); // 确保绘制时高度范围正确

        // 计算条形起始X坐标（居中布局）
        int totalBarsWidth = BAR_COUNT * BAR_WIDTH + (BAR_COUNT - 1) * BAR_GAP;
        // Centres the row horizontally: the row is seven bar widths plus six gaps wide, and half
        // of the leftover width goes on each side.
        int startX = (viewWidth - totalBarsWidth) / 2;
        int centerY = viewHeight / 2; // 条形垂直居中

        // 绘制所有条形
        for (int i = 0; i < BAR_COUNT; i++) {
            float barHeight = barHeights[i];
            float halfBarHeight = barHeight / 2;

            // 计算当前条形的矩形区域
            float left = startX + i * (BAR_WIDTH + BAR_GAP);
            // Bars grow equally up and down from the middle, so a 32 px bar in a 48 px view spans
            // y = 8 to y = 40.
            float top = centerY - halfBarHeight;
            float right = left + BAR_WIDTH;
            float bottom = centerY + halfBarHeight;

            // 绘制条形
            barRect.set(left, top, right, bottom);
            canvas.drawRect(barRect, barPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 固定宽度：条形数量 * 宽度 + 间距 * (数量-1)（不跟随padding）
        int fixedWidth = BAR_COUNT * BAR_WIDTH + (BAR_COUNT - 1) * BAR_GAP;

        // 条形视图本身控件的宽高
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // With EXACTLY the parent's width is used as given. With AT_MOST the natural row width is
        // capped by the offered size, and UNSPECIFIED takes the natural width. Padding is never
        // added.
        if (widthMode == MeasureSpec.EXACTLY) {
            // 父布局指定了固定宽度
            viewWidth = widthSize;
        } else {
            // 未指定固定宽度
            viewWidth = fixedWidth;
            if (widthMode == MeasureSpec.AT_MOST) {
                // 有最大宽度:比较后取小的作为最终宽度
                viewWidth = Math.min(viewWidth,widthSize);
            }
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Height follows the same rule, with 48 raw pixels (not dp) as the natural height.
        if (heightMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSize;
        } else {
            // 未指定高度：使用默认高度（48像素）
            viewHeight = 48;
            if (heightMode == MeasureSpec.AT_MOST) {
                // 有最大高度：比较后取小的作为最终高度
                viewHeight = Math.min(viewHeight, heightSize);
            }
        }

        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        updateBounds();
        // resetBars recomputes the bounds itself and overwrites every stored height, discarding
        // heights computed for the old size.
        resetBars(); // 尺寸变化时重置条形
    }

    /**
     * 直接设置所有条形的振幅值（用于静态显示或手动控制）
     * @param amplitudes 振幅数组（长度应为 >= BAR_COUNT）
     */
    public void setAmplitudes(float[] amplitudes) {
        // Shorter arrays leave the view unchanged. Longer arrays contribute only their first seven
        // entries, with index 0 becoming the leftmost bar.
        if (amplitudes == null || amplitudes.length < BAR_COUNT) {
            return;
        }

        // 动态更新高度范围（兼容控件尺寸变化）
        updateBounds();

        // 直接设置所有条形的高度
        for (int i = 0; i < BAR_COUNT; i++) {
            float amplitude = Math.max(0f, Math.min(1f, amplitudes[i]));
            barHeights[i] = minBarHeight + amplitude * (maxBarHeight - minBarHeight);
        }

        invalidate(); // 触发重绘
    }

    /**
     * 设置条形颜色
     * @param color 颜色值
     */
    public void setBarColor(int color) {
        // The colour applies to every bar at once, and invalidate shows it on the next draw.
        barPaint.setColor(color);
        invalidate();
    }
}
