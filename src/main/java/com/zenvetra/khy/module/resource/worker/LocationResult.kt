/*
 * Sealed location result: Success wraps the location with error code -1 and no error text, while
 * Failure holds only an error code, info and detail.
 */
package com.zenvetra.khy.module.resource.worker

import com.amap.api.location.AMapLocation

// 定义一个密封类来表示不同的结果
sealed class LocationResult(
    val location: AMapLocation?,
    val errorCode: Int?,
    val errorInfo: String?,
    val errorDetail: String?
) {
    data class Success(val data: AMapLocation?) : LocationResult(data, -1, null, null)

    // Failure 类有三个参数
    data class Failure(val code: Int?, val info: String?, val detail: String?) :
        LocationResult(null, code, info, detail)
}
