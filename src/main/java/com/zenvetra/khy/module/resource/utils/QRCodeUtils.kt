/*
 * Encodes text as a square QR bitmap of the given size; the margin is set to 1 on the encoder's
 * shared static HINTS, which later encodes also use.
 */
package com.zenvetra.khy.module.resource.utils

import android.graphics.Bitmap
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.google.zxing.EncodeHintType

object QRCodeUtils {

    /**
     * 生成二维码的方法
     */
    fun createQRCode(content: String, size: Int): Bitmap {
        val hints = QRCodeEncoder.HINTS
        hints[EncodeHintType.MARGIN] = 1 //设置二维码白边的宽度
        return QRCodeEncoder.syncEncodeQRCode(content, size)
    }
}
