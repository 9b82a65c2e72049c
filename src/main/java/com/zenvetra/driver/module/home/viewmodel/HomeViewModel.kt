/*
 * Looks up the platforms the user has joined and, when exactly one comes back, switches to it.
 * minesPlatform passes that platform to change, which saves the returned platform data in AppUtils
 * and then posts the platform id through LiveEventManager. jumpService opens the value-added
 * service web page: it first fetches a token, then takes coordinates from a recent cached fix or a
 * fresh one-shot location, and passes both to jumpServicePage to build the URL.
 */
package com.zenvetra.driver.module.home.viewmodel

import android.os.Bundle
import com.amap.api.location.AMapLocation
import com.zenvetra.driver.common.base.BaseViewModel
import com.zenvetra.driver.common.callback.LocationCallback
import com.zenvetra.driver.common.utils.LocationHelper
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.module.home.data.repository.MainRepository
import com.zenvetra.driver.provider.KhyAppProvider
import com.zenvetra.khy.module.resource.ext.request
import com.zenvetra.khy.module.resource.http.AppException
import com.zenvetra.khy.module.resource.model.PlatformData
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.LiveEventManager
import com.zenvetra.khy.module.resource.utils.WebManager

open class HomeViewModel : BaseViewModel() {

    val repo by lazy { MainRepository() }

    //平台切换数据回调
    private fun change(
        platformId: Long?,
        tenantId: Long?,
        roleType: Int
    ) {
        AppUtils.changingPlatform = true
        // On success the platform data is saved before the event is posted, so listeners already
        // see the new platform; a null platformId is posted as the text "null".
        request({
            repo.platformChange(platformId, tenantId, roleType)
        }, onSuccess = {
            //保存平台数据
            AppUtils.currentPlatformData = it
            //通知首页切换
            LiveEventManager.post(
                5, String::class.java, platformId.toString()
            )
        }, isShowDialog = false)
    }



    // 获取该平台下的token
    private fun gaeaToken(function: (token: String) -> Unit) {
        // On error only a toast with the code, message and log appears and the callback never
        // runs, so no page opens.
        request({
            repo.getGaeaToken()
        }, onSuccess = {
            function(it)
        },
            onError = {
                toasty("${it.errCode} ${it.errorMsg} ${it.errorLog}")
            },
            isShowDialog = true)
    }

    /**
     * 进入增值服务
     * @param lng 经度
     * @param lat 纬度
     * @param token token
     */
    private fun jumpServicePage(token: String,lng:String = "", lat:String = "") {
        val url = KhyAppProvider.appBuildConfigData.webViewUrl+"#/increase-service?s=$token&driverIdCard=${AppUtils.getIdCard()}&lng=$lng&lat=$lat"
        val bundle = Bundle().apply {
            putBoolean("show_title",true)
        }
        WebManager.jumpWebPage(url,bundle)
    }

    fun jumpService() {
        gaeaToken {
            val lastKnownLocation = LocationHelper.INSTANCE.lastKnownLocation
            // A cached fix is reused only if it succeeded and is under 2 * 60 * 1000 = 120000 ms
            // old: a fix from 90 s ago is used, while one from 150 s ago triggers a new one-shot
            // location.
            if (lastKnownLocation != null && lastKnownLocation.errorCode == AMapLocation.LOCATION_SUCCESS &&
                lastKnownLocation.time + 2 * 60 * 1000 > System.currentTimeMillis()
            ) {
                val lng = lastKnownLocation.longitude.toString()
                val lat = lastKnownLocation.latitude.toString()
                jumpServicePage(it,lng,lat)
            } else {
                LocationHelper.INSTANCE.startOnceLocation(object : LocationCallback {
                    override fun onSuccess(result: AMapLocation) {
                        var lng = ""
                        var lat = ""
                        // A result that is not a success still opens the page, with empty
                        // coordinates.
                        if (result.errorCode == AMapLocation.LOCATION_SUCCESS) {
                            lng = result.longitude.toString()
                            lat = result.latitude.toString()
                        }
                        jumpServicePage(it,lng,lat)
                    }

                    override fun onFail(errorCode: Int, errorInfo: String, errorDetail: String) {
                        jumpServicePage(it)
                    }
                })
            }
        }
    }

    /**
     * 个人查询加入的平台，一个平台则直接切换
     */
     fun minesPlatform(pageNum: Int = 1){

        request({
            repo.minePlatforms(pageNum)
        }, onSuccess = {
            //获取到加入的平台标志
            AppUtils.fetchMinePlatformsFlag = true
            when(it.size){
                1->{
                    val bean = it[0]
                    change(bean.platformId,bean.tenantId, AppUtils.userIdentity)
                }
            }
        })
    }

}
