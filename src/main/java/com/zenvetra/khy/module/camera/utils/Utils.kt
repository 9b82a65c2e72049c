/*
 * Image helpers for the camera module. compressBitmap decodes a file at a reduced sample size.
 * getWatermarkBitMap copies a photo onto a new bitmap, tiles a rotated logo across it and draws a
 * dark band with time and location text at the bottom. saveBitmapFile writes a bitmap to a file as
 * full-quality JPEG. The methods share no state and can be called in any order.
 */
package com.zenvetra.khy.module.camera.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import com.luck.picture.lib.tools.PictureFileUtils
import com.zenvetra.khy.module.camera.R
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlin.math.ceil
import kotlin.math.min
import watermark.WatermarkImage
import watermarkutils.BitmapUtils

object Utils {
    /**
     * Bitmap旋转
     */
    private fun adjustPhotoRotation(bitmap: Bitmap, degrees: Float): Bitmap {
        //旋转的角度
        val matrix = Matrix().apply { setRotate(degrees, bitmap.width / 2f, bitmap.height / 2f) }
        //根据传入的参数创建一个新的Bitmap
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * 压缩图片
     */
    fun compressBitmap(
        path: String,
        reqWidth: Int,
        reqHeight: Int
    ): Bitmap? {
        // The first decode only fills outWidth and outHeight and returns no pixels.
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }

        //最原始图片的宽高
        BitmapFactory.decodeFile(path, options)
        val imgA = options.outWidth
        val imgB = options.outHeight
        // a is the shorter side and b the longer, so reqWidth limits the short side and reqHeight
        // the long side, whatever the photo's orientation.
        val a = if (imgA > imgB) imgB.toFloat() else imgA.toFloat()
        val b = if (imgA > imgB) imgA.toFloat() else imgB.toFloat()
        // The larger ratio wins. Example: a 3000x4000 image with a 720x1280 request gives
        // 3000/720=4 and 4000/1280=3, so 4, which decodes to about 750x1000.
        val inSampleSize = (if (a > reqWidth) (a / reqWidth).toInt() else 1).coerceAtLeast(
            if (b > reqHeight) (b / reqHeight).toInt() else 1
        )

        // Keeps the sample size at least 1 if a negative request size made both ratios negative.
        options.inSampleSize = if (inSampleSize > 0) inSampleSize else 1
        options.inJustDecodeBounds = false
        // BitmapFactory returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(path, options)
    }

    /**
     * 获取水印图片
     */
    fun getWatermarkBitMap(
        context: Context,
        input: Bitmap,
        time: String,
        location: String
    ): Bitmap {
        val drawable =
            BitmapFactory.decodeResource(context.resources, R.drawable.watermark)
        val builder = WatermarkImage(drawable)
            .setAlpha(77)
            .setRotation(315f)
            .setSize(0.3)
        val paint = Paint().apply {
            alpha = builder.getAlpha()
            isAntiAlias = true
        }

        // Drawing onto a fresh ARGB_8888 copy leaves input unchanged.
        val returnBm = Bitmap.createBitmap(input.width, input.height, Bitmap.Config.ARGB_8888)
        Canvas(returnBm).apply {
            drawBitmap(input, 0F, 0F, null)

            // scale is the width relative to 720 px. At width 1440 it is 2, giving 192 px tile
            // spacing, padding 32, spacing 16 and text size 64.
            val scale = min(input.width, input.width) / 720f
            // If the resized logo is null, no tiles are drawn and only the text band follows.
            BitmapUtils.resizeBitmap(builder.getImage(), builder.getSize().toFloat(), input)?.let { bitmap ->
                adjustPhotoRotation(bitmap, builder.getPosition().getRotation()).let { bmp ->
                    val bmpW = bmp.width
                    val bmpH = bmp.height
                    val space = 96 * scale
                    // ceil lets partial tiles at the right and bottom edges still be drawn.
                    // Example: height 1920 with tile height 300 and space 192 gives 1920/492≈3.9,
                    // so 4 rows.
                    val rows = ceil(input.height.toDouble() / (bmpH + space)).toInt()
                    val cols = ceil(input.width.toDouble() / (bmpW + space)).toInt()
                    for (rows in 0 until rows) {
                        for (column in 0 until cols) {
                            // paint takes its alpha from the builder, so every tile is drawn with
                            // that transparency.
                            this.drawBitmap(
                                bmp,
                                column.toFloat() * (bmpW + space),
                                rows.toFloat() * (bmpH + space),
                                paint
                            )
                        }
                    }
                }
            }

            //定义文字边框的间距
            val padding = (16 * scale).toInt()
            val spacing = (8 * scale).toInt()
            //定义文本的字体大小
            var textSize = 32.0f * scale
            // 字体太小的处理
            if (textSize < 24.0f) {
                // Clamps the size to 24..80. At width 480, 32*0.667≈21.3 is raised to 24.
                textSize = 24.0f
            }
            // 字体太大的处理
            if (textSize > 80.0f) {
                textSize = 80.0f
            }

            TextPaint().apply {
                // The labels begin with private-use code points that this font draws as icons.
                typeface = Typeface.createFromAsset(context.assets, "fonts/iconfont.ttf")// 字体图标
                isAntiAlias = true
                this.textSize = textSize
                color = Color.WHITE
            }.let {
                // 时间文字长度
                val dateTextRect = Rect().apply {
                    val dateText = "\ue68a  时间: "
                    it.getTextBounds(dateText, 0, dateText.length, this)
                }
                val dateTextWidth = dateTextRect.width()
                val dateTextHeight = dateTextRect.height()
                //时间分行高度
                val dateLayout = StaticLayout(
                    time,
                    it,
                    returnBm.width - padding * 2 - dateTextWidth - spacing,
                    Layout.Alignment.ALIGN_NORMAL,
                    1.2f,
                    0f,
                    true
                )

                val addressTextRect = Rect().apply {
                    val addressText = "\ue689  地点: "
                    it.getTextBounds(addressText, 0, addressText.length, this)
                }
                val addressTextWidth = addressTextRect.width()
                val addressTextHeight = addressTextRect.height()
                //地址分行高度
                val addressLayout = StaticLayout(
                    location,
                    it,
                    returnBm.width - padding * 2 - addressTextWidth - spacing,
                    Layout.Alignment.ALIGN_NORMAL,
                    1.2f,
                    0f,
                    true
                )

                val addressTextStartY =
                    returnBm.height - addressLayout.height - padding

                // The date block sits spacing above the address block, which sits padding above
                // the bottom edge.
                val dateTextStartY =
                    returnBm.height - addressLayout.height - padding - spacing - dateLayout.height
                //水印文字背景圆角矩形
                val roundRect = RectF().apply {
                    //文字 底部背景高度
                    val bgRoundTop =
                        returnBm.height - padding * 2 - spacing - dateLayout.height - addressLayout.height
                    set(0f, bgRoundTop.toFloat(), returnBm.width.toFloat(), returnBm.height.toFloat())
                }
                val roundRectPaint = Paint().apply {
                    isAntiAlias = true
                    this.color = Color.parseColor("#66000000")
                }
                // 绘制圆角矩形
                this.drawRoundRect(roundRect, 0f, 0f, roundRectPaint)

                val iconDate = "\ue68a  时间: "
                // drawText's y is the baseline, so adding the label's bounds height to the block
                // top keeps the label inside the band.
                this.drawText(
                    iconDate,
                    0,
                    iconDate.length,
                    padding.toFloat(),
                    dateTextHeight + dateTextStartY.toFloat(),
                    it
                )
                val iconAddress = "\ue689  地点: "
                this.drawText(
                    iconAddress,
                    0,
                    iconAddress.length,
                    padding.toFloat(),
                    addressTextHeight + addressTextStartY.toFloat(),
                    it
                )

                //绘制水印文字
                this.translate((padding + dateTextWidth + spacing).toFloat(), dateTextStartY.toFloat())
                dateLayout.draw(this)
                // The translate is relative, so the origin lands on addressTextStartY, since
                // dateTextStartY + dateLayout.height + spacing equals that value.
                this.translate(0f, (dateLayout.height + spacing).toFloat())
                addressLayout.draw(this)
            }
        }
        return returnBm
    }

    /**
     * Bitmap 转成文件
     * @param file：要转换的图片文件
     */
    fun saveBitmapFile(bitmap: Bitmap, file: File) {
        // Declared outside try so finally can close it on every path.
        var bos: BufferedOutputStream? = null
        try {
            bos = BufferedOutputStream(FileOutputStream(file))
            //quality取值为0~100，100表示不压缩
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
            bos.flush()
        } catch (e: Exception) {
            // Errors are printed and swallowed, and the method returns normally either way.
            e.printStackTrace()
        } finally {
            // Runs after both success and failure.
            PictureFileUtils.close(bos)
        }
    }
}
