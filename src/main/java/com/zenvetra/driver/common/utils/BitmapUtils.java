/*
 * Static helpers that draw circular or rounded borders onto bitmaps, clip bitmaps to rounded
 * rectangles, capture a view as a bitmap, read EXIF rotation, build android.resource URIs and save
 * bitmaps to files. The border methods funnel into applyBorder and the rounding methods into
 * clipRoundedRect, and both return null for a null or zero-sized bitmap. Every save method
 * resolves its target to a File and goes through saveBitmap. saveBitmap recreates the file with
 * createFreshFile, compresses the bitmap into it, then asks the media scanner to index it through
 * the application held in BaseApplication.sApp.
 */
package com.zenvetra.driver.common.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.net.Uri;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;

import com.zenvetra.driver.common.base.BaseApplication;
import com.zenvetra.driver.common.constant.AppFileDir;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtils {

    /*
     * 生成图片路径
     */
    private static final String defaultImagePath = AppFileDir.INSTANCE.imagePath() + System.currentTimeMillis() + ".jpg";


    /**
     * Strokes either the source itself (shouldRecycle true, which needs a mutable source for
     * Canvas to accept it) or a mutable copy, and returns the bitmap drawn on. The picture is not
     * resized, so the border covers its outer pixels.
     */
    private static Bitmap applyBorder(Bitmap source, @IntRange(from = 1L) int strokeWidth,
                                      @ColorInt int strokeColor, boolean isCircle, float cornerRadius,
                                      boolean shouldRecycle) {
        if (isInvalidBitmap(source)) {
            return null;
        }
        boolean useSameBitmap = shouldRecycle;
        Bitmap output = useSameBitmap ? source : source.copy(source.getConfig(), true);
        int width = output.getWidth();
        int height = output.getHeight();
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        // The stroke is centred on the path, so the radius is pulled in by half the width to keep
        // the outer edge on the shorter side: 100x80 with width 6 gives radius 40 - 3 = 37, and
        // the stroke spans 34 to 40 from the centre.
        if (isCircle) {
            canvas.drawCircle(width / 2f, height / 2f,
                    Math.min(width, height) / 2f - strokeWidth / 2f, paint);
        } else {
            // Half the stroke width, rounded down by the shift: width 6 insets 3 and the stroke
            // fills the edge exactly, while width 5 insets 2 and the stroke's outer half pixel
            // falls past the bitmap edge.
            int inset = strokeWidth >> 1;
            canvas.drawRoundRect(new RectF(inset, inset, width - inset, height - inset), cornerRadius, cornerRadius, paint);
        }
        return output;
    }

    /**
     * 为位图添加圆形边框。
     *
     * @param src         源位图
     * @param strokeWidth 边框宽度
     * @param strokeColor 边框颜色
     * @return 带圆形边框的位图
     */
    public static Bitmap addCircleBorder(Bitmap src, @IntRange(from = 1L) int strokeWidth,
                                         @ColorInt int strokeColor) {
        return applyBorder(src, strokeWidth, strokeColor, true, 0f, false);
    }

    /**
     * 为位图添加圆形边框，可选择是否直接在源位图上绘制。
     *
     * @param src         源位图
     * @param strokeWidth 边框宽度
     * @param strokeColor 边框颜色
     * @param recycle     是否直接在源位图上绘制（否则先复制）
     * @return 带圆形边框的位图
     */
    public static Bitmap addCircleBorderInPlace(Bitmap src, @IntRange(from = 1L) int strokeWidth,
                                                @ColorInt int strokeColor, boolean recycle) {
        return applyBorder(src, strokeWidth, strokeColor, true, 0f, recycle);
    }

    /**
     * 为位图添加圆角矩形边框。
     *
     * @param src          源位图
     * @param strokeWidth  边框宽度
     * @param strokeColor  边框颜色
     * @param cornerRadius 圆角半径
     * @return 带圆角矩形边框的位图
     */
    public static Bitmap addRoundBorder(Bitmap src, @IntRange(from = 1L) int strokeWidth,
                                        @ColorInt int strokeColor,
                                        @FloatRange(from = 0.0) float cornerRadius) {
        return applyBorder(src, strokeWidth, strokeColor, false, cornerRadius, false);
    }

    /**
     * 为位图添加圆角矩形边框，可选择是否直接在源位图上绘制。
     *
     * @param src          源位图
     * @param strokeWidth  边框宽度
     * @param strokeColor  边框颜色
     * @param cornerRadius 圆角半径
     * @param recycle      是否直接在源位图上绘制（否则先复制）
     * @return 带圆角矩形边框的位图
     */
    public static Bitmap addRoundBorderInPlace(Bitmap src, @IntRange(from = 1L) int strokeWidth,
                                               @ColorInt int strokeColor,
                                               @FloatRange(from = 0.0) float cornerRadius,
                                               boolean recycle) {
        return applyBorder(src, strokeWidth, strokeColor, false, cornerRadius, recycle);
    }

    /**
     * 创建一个新文件。
     *
     * @param file 要创建的文件
     * @return 文件是否创建成功
     */
    public static boolean createFreshFile(File file) {
        // A true result means a newly created empty file; false covers null input, an undeletable
        // existing entry, an unusable parent and an IOException.
        if (file == null) {
            return false;
        }
        // A directory at this path can be deleted only when it is empty, so a non-empty one makes
        // this return false.
        if (file.exists() && !file.delete()) {
            return false;
        }
        // A bare relative name has no parent component, getParentFile returns null, and creation
        // fails.
        if (!ensureDirectory(file.getParentFile())) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean ensureDirectory(File dir) {
        // An existing parent counts only if it is a directory; a missing one is created along with
        // any missing ancestors.
        return dir != null && (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }

    /**
     * 读取图片的EXIF方向信息并获取旋转角度。
     *
     * @param filePath 图片文件的路径
     * @return 图片的旋转角度（0, 90, 180, 270）
     */
    public static int readExifRotation(String filePath) {
        // Stays 0 for normal, undefined, flipped or transposed orientations and when reading the
        // file throws IOException.
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotation;
    }

    private static File toFileOrNull(String targetPath) {
        return isBlank(targetPath) ? null : new File(targetPath);
    }

    /**
     * 获取资源 URI。
     *
     * @param context    上下文对象
     * @param resourceId 资源 ID
     * @return 资源 URI 字符串
     */
    public static String getResourceUri(Context context, int resourceId) {
        Resources resources = context.getResources();
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                resources.getResourcePackageName(resourceId) + '/' +
                resources.getResourceTypeName(resourceId) + '/' +
                resources.getResourceEntryName(resourceId)).toString();
    }

    private static boolean isInvalidBitmap(Bitmap bitmap) {
        // Every method here that takes a bitmap rejects null and zero-width or zero-height bitmaps
        // through this check.
        return bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0;
    }

    /**
     * True for null, for the empty string and for all-whitespace strings, which toFileOrNull turns
     * into a null File so the save returns false.
     */
    private static boolean isBlank(String value) {
        if (value == null) {
            return true;
        }
        for (int i = 0, len = value.length(); i < len; i++) {
            if (!Character.isWhitespace(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 将位图保存为 JPEG 文件到默认路径。
     *
     * @param bitmap 要保存的位图
     * @return 保存是否成功
     */
    public static boolean saveToDefaultJpeg(Bitmap bitmap) {
        // The name is the current time in milliseconds, so two saves within the same millisecond
        // share a file and the second replaces the first.
        return saveBitmap(bitmap, toFileOrNull(AppFileDir.INSTANCE.imagePath() + System.currentTimeMillis() + ".jpg"),
                Bitmap.CompressFormat.JPEG, false);
    }

    /**
     * 将位图保存为指定格式到指定路径。
     *
     * @param bitmap 要保存的位图
     * @param target 目标文件
     * @param format 压缩格式
     * @return 保存是否成功
     */
    public static boolean saveToFile(Bitmap bitmap, File target, Bitmap.CompressFormat format) {
        return saveBitmap(bitmap, target, format, false);
    }

    /**
     * 将位图保存到指定文件，支持压缩格式和是否回收位图。
     *
     * @param bitmap  要保存的位图
     * @param target  目标文件
     * @param format  压缩格式
     * @param recycle 是否回收位图
     * @return 保存是否成功
     */
    public static boolean saveBitmap(Bitmap bitmap, File target, Bitmap.CompressFormat format,
                                     boolean recycle) {
        // The bitmap is checked before createFreshFile, so an invalid bitmap never deletes a file
        // already at the target.
        if (isInvalidBitmap(bitmap) || !createFreshFile(target)) {
            return false;
        }
        OutputStream os = null;
        boolean saved = false;
        try {
            os = new BufferedOutputStream(new FileOutputStream(target));
            // Quality 100 is the highest JPEG or WEBP quality, and PNG, being lossless, ignores
            // it. The result is compress's own flag, and it stays false if opening the stream
            // throws.
            saved = bitmap.compress(format, 100, os);
            // Recycling comes only after compress has read the pixels; with recycle true the
            // caller must not use the bitmap again.
            if (recycle && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            Uri uri = Uri.fromFile(target);
            // The scan is requested whether or not compress succeeded.
            BaseApplication.sApp.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the file even when compress or the broadcast throws, and
            // it also flushes the buffered bytes.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return saved;
    }

    /**
     * 将位图保存为 PNG 文件。
     *
     * @param bitmap     要保存的位图
     * @param targetPath 目标文件路径
     * @return 保存是否成功
     */
    public static boolean savePng(Bitmap bitmap, String targetPath) {
        return saveBitmap(bitmap, toFileOrNull(targetPath), Bitmap.CompressFormat.PNG, false);
    }

    /**
     * 将位图保存到指定路径，支持压缩格式。
     *
     * @param bitmap     要保存的位图
     * @param targetPath 目标文件路径
     * @param format     压缩格式
     * @return 保存是否成功
     */
    public static boolean saveToPath(Bitmap bitmap, String targetPath, Bitmap.CompressFormat format) {
        return saveBitmap(bitmap, toFileOrNull(targetPath), format, false);
    }

    /**
     * 将位图保存到指定路径并在需要时回收。
     *
     * @param bitmap     要保存的位图
     * @param targetPath 目标文件路径
     * @param format     压缩格式
     * @param recycle    是否回收位图
     * @return 保存是否成功
     */
    public static boolean saveToPathRecycling(Bitmap bitmap, String targetPath,
                                              Bitmap.CompressFormat format, boolean recycle) {
        return saveBitmap(bitmap, toFileOrNull(targetPath), format, recycle);
    }

    /**
     * 将位图的四个角变圆。
     *
     * @param bitmap       要处理的位图
     * @param cornerRadius 圆角半径
     * @return 圆角处理后的位图
     */
    public static Bitmap roundCorners(Bitmap bitmap, float cornerRadius) {
        return clipRoundedRect(bitmap, cornerRadius, 0, 0, false);
    }

    /**
     * 将位图的四个角变圆，并添加边框。
     *
     * @param bitmap       要处理的位图
     * @param cornerRadius 圆角半径
     * @param strokeWidth  边框宽度
     * @param strokeColor  边框颜色
     * @return 圆角处理并添加边框后的位图
     */
    public static Bitmap roundCornersWithBorder(Bitmap bitmap, float cornerRadius,
                                                @IntRange(from = 0L) int strokeWidth,
                                                @ColorInt int strokeColor) {
        return clipRoundedRect(bitmap, cornerRadius, strokeWidth, strokeColor, false);
    }

    /**
     * 将位图裁剪为圆角矩形，可添加边框并可选择是否回收源位图。
     *
     * @param source        要处理的位图
     * @param cornerRadius  圆角半径
     * @param strokeWidth   边框宽度，0 表示无边框
     * @param strokeColor   边框颜色
     * @param shouldRecycle 是否回收源位图
     * @return 圆角处理后的新位图
     */
    public static Bitmap clipRoundedRect(Bitmap source, float cornerRadius,
                                         @IntRange(from = 0L) int strokeWidth,
                                         @ColorInt int strokeColor, boolean shouldRecycle) {
        // Draws into a new bitmap of the same size and config; pixels outside the rounded
        // rectangle keep the values createBitmap gave them.
        if (isInvalidBitmap(source)) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The shader paints the source at its own coordinates, so the rounded shape crops the
        // image rather than scaling it; the rectangle never reaches past the source edge, where
        // CLAMP would apply.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Bitmap output = Bitmap.createBitmap(width, height, source.getConfig());
        Canvas canvas = new Canvas(output);
        RectF rect = new RectF(0, 0, width, height);
        // Insetting by half the stroke keeps the later border inside the bitmap: 100x100 with
        // width 4 gives a rectangle from 2 to 98 whose stroke covers 0 to 100.
        rect.inset(strokeWidth / 2f, strokeWidth / 2f);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        // Width 0 skips the border, because a zero-width STROKE paint would still draw a one-pixel
        // hairline.
        if (strokeWidth > 0) {
            paint.setShader(null);
            paint.setColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }
        // The source is recycled only after both draws, because the shader reads its pixels during
        // drawRoundRect.
        if (shouldRecycle && !source.isRecycled() && output != source) {
            source.recycle();
        }
        return output;
    }

    /**
     * 将位图的四个角变圆，并可选择是否回收源位图。
     *
     * @param bitmap       要处理的位图
     * @param cornerRadius 圆角半径
     * @param recycle      是否回收源位图
     * @return 圆角处理后的位图
     */
    public static Bitmap roundCornersRecycling(Bitmap bitmap, float cornerRadius, boolean recycle) {
        return clipRoundedRect(bitmap, cornerRadius, 0, 0, recycle);
    }

    /**
     * 将指定视图捕获为位图。
     *
     * @param targetView 要捕获的视图
     * @return 捕获视图的位图
     */
    public static Bitmap captureView(View targetView) {
        // The view needs a non-zero laid-out size, since createBitmap rejects a zero width or
        // height.
        int width = targetView.getWidth();
        int height = targetView.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // The white fill makes transparent parts of the view come out white rather than clear.
        canvas.drawColor(Color.WHITE);
        // Laying out at the origin keeps the drawing inside the bitmap wherever the view sits in
        // its parent, and it moves the live view to 0,0 until its next layout pass.
        targetView.layout(0, 0, width, height);
        targetView.draw(canvas);
        return output;
    }
}
