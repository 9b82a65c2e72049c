package com.zenvetra.driver.common.exception

/**
 * 图片压缩异常
 */
class BitmapCompressException(msg: String = "bitmap compress fail") : Exception(msg)
