/*
 * Fills shipping notes with driver, vehicle and start and end coordinates for the abstract workers
 * built on it. A region code is resolved to coordinates by checking the in-memory map in AppUtils,
 * then an MMKV string cache, then two backend lookups that need a gaea token. Each backend result
 * is written back to both caches. The token is kept in AppUtils with an expiry timestamp and
 * reused until that time passes.
 */
package com.zenvetra.khy.module.resource.worker

import android.content.Context
import androidx.work.WorkerParameters
import com.hdgq.locationlib.entity.ShippingNoteInfo
import com.zenvetra.driver.common.utils.LogUtils
import com.zenvetra.driver.common.utils.MMKVUtils
import com.zenvetra.khy.module.resource.response.CodeLocation
import com.zenvetra.khy.module.resource.response.TaxSourceConfigData
import com.zenvetra.khy.module.resource.utils.AppUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class ReportWorker(appContext: Context, workerParams: WorkerParameters) :
    CommonWorker(appContext, workerParams) {

    /**
     * 通过行政区划编码获取高德地图的位置
     */
    suspend fun code2AMapLocation(code: String): CodeLocation? {
        // A key that maps to null does not return here; it falls through to the MMKV cache.
        if (AppUtils.codeLocationMap.contains(code)) {
            AppUtils.codeLocationMap[code]?.let {
                return it
            }
        }
        //从缓存中获取坐标
        val lonLat = MMKVUtils.getString("code$code", "")
        if (lonLat.isNotEmpty() && lonLat.contains("#")) {
            LogUtils.d("MMKV-> code:$code value:$lonLat")
            // The cached value has the form "lat#lng", so "30.5#114.3" gives lat "30.5" and lng
            // "114.3"; any other part count falls through to the network lookups.
            val strings = lonLat.split("#")
            if (strings.size == 2) {
                val amap = CodeLocation(amap_district_lat = strings[0], amap_district_lng = strings[1])
                //保存本地缓存
                AppUtils.codeLocationMap[code] = amap
                return amap
            }
        }
        //获取gaea平台token
        val token = gaeaToken() ?: return null
        //获取后台中缓存的经纬度
        try {
            val baseResponse =
                withContext(Dispatchers.IO) { repo.getDistrictByCode(token, code) }
            val response = baseResponse.data
            // The backend district record is tried first; a failed or empty response falls back to
            // the AMap code endpoint below. The response goes into the memory map even when a
            // coordinate is null, but MMKV only gets it when both are present.
            if (baseResponse.isSuccess && response != null) {//对应行政编码数据已存在，直接返回
                //保存本地缓存
                AppUtils.codeLocationMap[code] = response
                //保存缓存
                response.amap_district_lat?.let { lat ->
                    response.amap_district_lng?.let { lng ->
                        MMKVUtils.put("code$code", "$lat#$lng")
                    }
                }
                return response
            } else {
                // 通过高德编码接口获取
                val withContext =
                    withContext(Dispatchers.IO) { repo.getDistrictByAMapCode(token, code) }
                val data = withContext.data
                if (withContext.isSuccess && data != null) {
                    //保存本地缓存
                    AppUtils.codeLocationMap[code] = data
                    //保存缓存
                    data.amap_district_lat?.let { lat ->
                        data.amap_district_lng?.let { lng ->
                            MMKVUtils.put("code$code", "$lat#$lng")
                        }
                    }
                    return data
                }
            }
        } catch (e: Exception) {
            // Any exception from either lookup is swallowed, and null is returned.
            e.printStackTrace()
        }
        return null
    }

    /**
     * 获取gaea平台的token
     */
    suspend fun gaeaToken(): String? {
        //本地存在则从本地获取
        if (AppUtils.gaeaOauthToken != null && (AppUtils.gaeaOauthToken?.expires_timestamp ?: 0L) > System.currentTimeMillis()) {
            return AppUtils.gaeaOauthToken?.access_token
        }
        // A new token is requested only when none is cached or the cached one has expired; a null
        // result makes this method return null.
        val token = request {
            repo.gaeaToken()
        }
        return token?.run {
            // The token is cached with expiry one second early, so expires_in 7200 gives now +
            // 7,199,000 ms. A token with expires_in of zero or less is not cached; it serves this call
            // alone.
            if (expires_in > 0) {
                //保存本地
                expires_timestamp =
                    System.currentTimeMillis() + (expires_in - 1) * 1000
                AppUtils.gaeaOauthToken = this
                access_token
            } else access_token
        }
    }

    /**
     * 获取扣税配置
     */
    suspend fun getTaxSourceConfig(companyId: String): TaxSourceConfigData? {
        return request {
            repo.getTaxSourceConfig(companyId)
        }
    }

    /**
     * 补全运单的司机、车辆及起止经纬度信息
     */
    suspend fun handleShippingInfo(
        shippingInfo: Array<ShippingNoteInfo>,
        driverName: String = "",
        vehicleNumber: String = ""
    ): Array<ShippingNoteInfo> {
        //获取gaea平台token
        gaeaToken() ?: return shippingInfo
        // Both a token and a driver phone are needed, or the notes come back unchanged. The token
        // call here also fills the token cache for the lookups below.
        AppUtils.driverPhone ?: return shippingInfo
        shippingInfo.size.let { size ->
            var sCount = 0
            // These counters count notes whose start and end codes resolved. With two notes that
            // both resolve, the counts reach 2 and 2 only at the second note's end check.
            var eCount = 0
            shippingInfo.forEach {
                // Every note gets these values, even the empty defaults.
                it.driverName = driverName
                it.vehicleNumber = vehicleNumber
                it.startCountrySubdivisionCode?.let { c -> code2AMapLocation(c) }?.let { s ->
                    sCount++
                    it.startLatitude = s.amap_district_lat?.toDouble()
                    it.startLongitude = s.amap_district_lng?.toDouble()
                    if (sCount == size && eCount == size) {
                        return shippingInfo
                    }
                }
                it.endCountrySubdivisionCode?.let { c -> code2AMapLocation(c) }?.let { e ->
                    eCount++
                    it.endLatitude = e.amap_district_lat?.toDouble()
                    it.endLongitude = e.amap_district_lng?.toDouble()
                    if (sCount == size && eCount == size) {
                        return shippingInfo
                    }
                }
            }
        }
        // The array is changed in place, and notes whose codes did not resolve keep their earlier
        // coordinates.
        return shippingInfo
    }
}
