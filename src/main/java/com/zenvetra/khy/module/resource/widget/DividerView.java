package com.zenvetra.khy.module.resource.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.zenvetra.khy.module.resource.R;

/**
 * 类描述:
 * 1、虚线绘制
 * 2、设置虚线的间隔、虚线长度、虚线的粗细、虚线的颜色
 * 3、添加了虚线水平方向和垂直方向的支持
 */
public class DividerView extends View {
	private Paint paint;
	/**
	 * 0 draws a horizontal line; any other value draws a vertical one.
	 */
	private int orientation;
	// 水平方向
	public static int horizontalOrientation = 0;
	// 垂直方向
	public static int verticalOrientation = 1;

	@Override
	protected void onDraw(Canvas canvas) {
		// The line runs through the middle of the thickness: half the height when horizontal, half
		// the width when vertical.
		if(orientation == horizontalOrientation){
			float y = getHeight() * 0.5f;
			canvas.drawLine(0, y, getWidth(), y, paint);
		}else{
			float x = getWidth() * 0.5f;
			canvas.drawLine(x, 0, x, getHeight(), paint);
		}
	}

	// 设置虚线颜色
	public void setBgColor(@NonNull int color) {
		paint.setColor(color);
		// Redraw so the new colour shows at once.
		invalidate();
	}

	public DividerView(Context context) {
		this(context, null);
	}

	public DividerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		int mDashThickness;
		int mDashLength;
		int mDashGap;
		int mBgColor;

		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.DividerView, 0, 0);
		try {
			// These pixel defaults (gap 5, length 5, thickness 3) apply when an attribute is not
			// set in XML.
			mDashGap = a.getDimensionPixelSize(R.styleable.DividerView_dashGap, 5);//虚线间隔
			mDashLength = a.getDimensionPixelSize(R.styleable.DividerView_dashLength, 5);//虚线长度
			mDashThickness = a.getDimensionPixelSize(R.styleable.DividerView_dashThickness, 3);//虚线粗细
			mBgColor = a.getColor(R.styleable.DividerView_divider_line_color, Color.BLACK);//虚线颜色
			orientation = a.getInt(R.styleable.DividerView_divider_orientation, horizontalOrientation);//虚线方向
		} finally {
			// Recycled in finally so the TypedArray is released even if a read throws.
			a.recycle();
		}

		paint = new Paint();
		paint.setAntiAlias(true);//抗锯齿
		paint.setColor(mBgColor);//设置颜色
		paint.setStyle(Paint.Style.STROKE);//设置填充样式
		paint.setStrokeWidth(mDashThickness);//设置画笔宽度
		// DashPathEffect reads the array as drawn, then skipped. mDashLength sets the drawn run and
		// mDashGap the blank; for example, 5 and 5 give equal 5px dashes and spaces.
		paint.setPathEffect(new DashPathEffect(new float[]{mDashLength, mDashGap}, 0));//设置虚线的间隔和点的长度
	}
}
