/*
 * Converts dp values to pixels with TypedValue.applyDimension, using the display metrics of a
 * given context. The one-argument dp2px uses the application from BaseApplication. The int forms
 * round to the nearest pixel with roundToInt, while dpToPxFloat returns the unrounded value. A
 * null context passes null metrics to applyDimension.
 */
package com.zenvetra.driver.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

import com.zenvetra.driver.common.base.BaseApplication;

import kotlin.math.MathKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 屏幕密度相关工具。
 */
public final class DensityUtils {

    @NotNull
    public static final DensityUtils INSTANCE = new DensityUtils();

    private DensityUtils() {}

    /**
     * dp 转 px（使用全局 Application 上下文）
     */
    public static int dp2px(float dp) {
        // This delegates to the context overload, so it gives the same rounding as that overload.
        BaseApplication app = BaseApplication.Companion.getSApp();
        return dp2px(app, dp);
    }

    /**
     * dp 转 px 的浮点形式
     */
    public static float dpToPxFloat(@Nullable Context context, float dp) {
        // A null context leaves resources null, and applyDimension then receives null display
        // metrics.
        Resources resources = context != null ? context.getResources() : null;
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                resources != null ? resources.getDisplayMetrics() : null
        );
    }

    /**
     * dp 转 px
     */
    public static int dp2px(@Nullable Context context, float dp) {
        Resources resources = context != null ? context.getResources() : null;
        // For example, 1.5 dp at density 1.0 gives 1.5, which roundToInt turns into 2; 10 dp at
        // density 2.75 gives 27.5, which becomes 28.
        return MathKt.roundToInt(
                TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        dp,
                        resources != null ? resources.getDisplayMetrics() : null
                )
        );
    }
}
