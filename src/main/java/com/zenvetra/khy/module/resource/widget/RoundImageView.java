/*
 * Draws the set drawable clipped to a circle or a rounded rectangle, optionally over a shadow. The
 * constructor reads the attributes. Each onDraw recomputes the view and image sizes from the
 * canvas and padding, converts the drawable to a bitmap and scales it to the image size. It then
 * renders through createCircleBitmap or createRoundRectBitmap and draws the result at the padding
 * offset. The size fields are written by onDraw and read by the helpers, so the helpers depend on
 * onDraw having set them.
 */
package com.zenvetra.khy.module.resource.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenvetra.khy.module.resource.R;

/**
 * 用于画圆形图片以及带阴影的图片
 */

public class RoundImageView extends AppCompatImageView {

    // 是否绘制为圆形
    private boolean circle;
    /**
     * Corner radius in pixels for rounded-rectangle mode; circle mode does not read it.
     */
    private float radius;
    // 是否显示阴影
    private boolean shadow;
    /**
     * Blur radius of the shadow, also used as the margin on each side of the image. onDraw forces
     * it to 0 when shadow is off.
     */
    private float shadowRadius;
    private int shadowColor;
    private Paint paint;
    /**
     * Canvas size minus padding.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * View size minus twice the shadow margin.
     */
    private int imageWidth;
    private int imageHeight;

    public RoundImageView(Context context) {
        this(context, null);
    }

    /**
     * The CLAMP shader repeats edge pixels beyond the bitmap. The circle sits at the image centre
     * with a radius of half the shorter side, so a 200x150 image gets radius 75.
     */
    private Bitmap createCircleBitmap(Bitmap source) {
        if (source == null) {
            throw new NullPointerException("Bitmap can't be null");
        }

        // 生成位图作为画笔的图案
        BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);

        // 创建新的位图，将画笔设置进画布
        Bitmap circleBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circleBitmap);
        paint.setShader(shader);
        canvas.drawCircle(imageWidth / 2, imageHeight / 2, Math.min(imageWidth, imageHeight) / 2, paint);

        // A filled circle with a shadow offset by one pixel goes onto a view-sized bitmap, and the
        // clipped image is drawn on top, shifted by shadowRadius. Both centres match, because
        // shadowRadius + imageWidth / 2 is about viewWidth / 2.
        if (shadow) {
            paint.setShader(null);
            paint.setColor(shadowColor);
            paint.setShadowLayer(shadowRadius, 1, 1, shadowColor);

            Bitmap finalBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(finalBitmap);
            c.drawCircle(viewWidth / 2, viewHeight / 2, Math.min(imageWidth, imageHeight) / 2, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            // Clears the shadow layer so that drawing the image on top casts no second shadow.
            paint.setShadowLayer(0, 0, 0, 0xffffff);
            c.drawBitmap(circleBitmap, shadowRadius, shadowRadius, paint);

            return finalBitmap;
        }
        return circleBitmap;
    }

    /**
     * Same flow as the circle version, but clips with a rounded rectangle covering the whole image
     * area.
     */
    private Bitmap createRoundRectBitmap(Bitmap source) {
        if (source == null) {
            throw new NullPointerException("Bitmap can't be null");
        }

        // 生成位图作为画笔的图案
        BitmapShader shader = new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP);

        // 创建新的位图，将画笔设置进画布
        Bitmap circleBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circleBitmap);
        paint.setShader(shader);
        canvas.drawRoundRect(new RectF(0, 0, imageWidth, imageHeight), radius, radius, paint);

        if (shadow) {
            paint.setShader(null);
            paint.setColor(shadowColor);
            paint.setShadowLayer(shadowRadius, 1, 1, shadowColor);

            Bitmap finalBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(finalBitmap);
            // The shadow shape is inset by shadowRadius, which is exactly where the image bitmap
            // lands below.
            c.drawRoundRect(new RectF(shadowRadius, shadowRadius, viewWidth - shadowRadius, viewHeight - shadowRadius), radius, radius, paint);

            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            paint.setShadowLayer(0, 0, 0, 0xffffff);
            c.drawBitmap(circleBitmap, shadowRadius, shadowRadius, paint);

            return finalBitmap;
        }

        return circleBitmap;
    }


    /**
     * Drawable转换成Bitmap
     *
     * @param drawable drawable对象
     * @return 转换成的bitmap对象
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable hands back its own bitmap without redrawing. Any other drawable is
        // rendered into a new bitmap.
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        // 取Drawable的长宽
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // Drawables with no intrinsic size, such as a ColorDrawable reporting -1, fall back to the
        // current image size.
        if (w <= 0 || h <= 0) {
            w = imageWidth;
            h = imageHeight;
        }

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        // 建立对应bitmap的画布
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());

        // 把drawable内容边给bitmap对应的画布
        drawable.draw(canvas);

        return bitmap;
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    private Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Width and height are scaled independently, so aspect ratio is not kept: 100x50 into
        // 200x200 gives sx 2 and sy 4.
        float sx = ((float) newWidth / bitmapWidth);
        float sy = ((float) newHeight / bitmapHeight);
        matrix.postScale(sx, sy);

        return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
    }

    /**
     * super.onDraw is not called, so this drawing fully replaces the base image view's rendering.
     */
    @Override
    public void onDraw(Canvas canvas) {
        viewWidth = canvas.getWidth() - getPaddingLeft() - getPaddingRight();
        viewHeight = canvas.getHeight() - getPaddingTop() - getPaddingBottom();

        if (!shadow) {
            shadowRadius = 0;
        }

        // The cast applies before doubling: shadowRadius 2.5 on a 100px view gives 100 - 2 * 2 =
        // 96.
        imageWidth = viewWidth - (int) shadowRadius * 2;
        imageHeight = viewHeight - (int) shadowRadius * 2;

        // Nothing is drawn until a drawable is set, because scaleBitmap dereferences this result.
        Bitmap inputBitmap = drawableToBitmap(this.getDrawable());
        if (inputBitmap == null) {
            return;
        }
        // 将位图进行缩放以适应本控件
        inputBitmap = scaleBitmap(inputBitmap, imageWidth, imageHeight);
        // A fresh Paint is needed each draw because the helpers leave a shader, colour, shadow
        // layer and xfermode set on it.
        initPaint();
        if (circle) {
            canvas.drawBitmap(createCircleBitmap(inputBitmap), getPaddingLeft(), getPaddingTop(), null);
        } else {
            canvas.drawBitmap(createRoundRectBitmap(inputBitmap), getPaddingLeft(), getPaddingTop(), null);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size straight from the measure specs and ignores the drawable, so wrap_content
        // fills the space the parent offers.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // FIT_XY matches the stretch-to-fill scaling that onDraw applies itself.
        setScaleType(ScaleType.FIT_XY);

        TypedArray a =  context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyleAttr, 0);
        // Both branches leave the same defaults when an attribute is absent.
        if(null != a) {
            radius = a.getDimension(R.styleable.RoundImageView_image_radius, 0);
            shadowRadius = a.getDimension(R.styleable.RoundImageView_image_shadow_radius, 0);
            circle = a.getBoolean(R.styleable.RoundImageView_image_circle, false);
            shadow = a.getBoolean(R.styleable.RoundImageView_image_shadow, false);
            shadowColor = a.getInteger(R.styleable.RoundImageView_shadow_color, 0Xffe4e4e4);
            a.recycle();
        }else{
            radius = 0;
            shadowRadius = 0;
            circle = false;
            shadow = false;
            shadowColor = 0Xffe4e4e4;
        }
    }
}
