package com.zenvetra.khy.module.camera

import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import com.zenvetra.khy.module.camera.utils.Utils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 带时间、地点水印的拍照
 * The address comes in the intent extra "locationDetail"; the time is the moment of the shot. The
 * saved photo is scaled down, turned upright and replaced by the watermarked image.
 */
class PictureWatermarkCameraActivity : BaseCameraActivity() {

    override fun handlePicture(file: File): File {
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
        val location = intent.getStringExtra("locationDetail") ?: ""
        val degrees = ExifInterface(file.absolutePath).rotationDegrees
        var bitmap = Utils.compressBitmap(file.absolutePath, 1080, 1920) ?: return file
        if (degrees != 0) {
            val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
            val rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            if (rotated != bitmap) bitmap.recycle()
            bitmap = rotated
        }
        val watermark = Utils.getWatermarkBitMap(this, bitmap, time, location)
        bitmap.recycle()
        // Bitmap.compress writes no EXIF, so the rewritten file has no stale orientation tag.
        Utils.saveBitmapFile(watermark, file)
        watermark.recycle()
        return file
    }
}
