/*
 * Drives the arrival-at-loading-point or unloading-point flow for the page. handlerShippingInfo
 * fetches the company's OpenSDK config through the view model, and initOpenApi authenticates the
 * location SDK with that config. On success it hands over to the subclass's operateShippingInfo.
 * Every failure branch writes an error code and message into the same ShippingInfoData and passes
 * it to loadAndUnloadPositionMessage with FAIL_STATE. Page replies go through mFunction, so no
 * reply is sent while it is null.
 */
package com.zenvetra.driver.module.web.interfaces.jsbridge

import androidx.lifecycle.viewModelScope

import com.smallbuer.jsbridge.core.CallBackFunction
import com.zenvetra.driver.common.base.BaseFragment
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.locationsdk.LocationOpenApiProxy
import com.zenvetra.driver.locationsdk.Result
import com.zenvetra.driver.module.web.viewmodel.H5WebViewModel
import com.zenvetra.khy.module.resource.model.ShippingInfoData
import com.zenvetra.khy.module.resource.response.TaxSourceConfigData
import com.zenvetra.khy.module.resource.utils.LiveEventManager
import com.zenvetra.khy.module.resource.worker.startOnceLocationReportTask

import kotlinx.coroutines.launch

/**
 * 小程序 到达装货点 或 到达卸货点 OpenApi
 */
abstract class ShippingInfoBridgeHandler(
    val fragment: BaseFragment<*, *>,
    val viewModel: H5WebViewModel
) : BaseBridgeHandler() {

    /**
     * These values are written into shippingInfoData.state by loadAndUnloadPositionMessage, and
     * callers pass one of them as its success argument.
     */
    protected val SUCCESS_STATE = 3
    protected val FAIL_STATE = 4

    /**
     * 获取后台 OpenSDK 配置信息
     */
    private fun getTaxSourceConfig(shippingInfoData: ShippingInfoData) {
        // An empty shippingList fails at once with no config request. Otherwise the request's
        // result decides between initOpenApi and the failure report.
        if (shippingInfoData.shippingList.isNotEmpty()) {
            viewModel.getTaxSourceConfig(shippingInfoData.companyId, { taxSourceConfigData ->
                initOpenApi(taxSourceConfigData, shippingInfoData)
            }, { e ->
                mFunction?.onCallBack(jsonExceptionString(e))
                // The page gets the exception reply first. The error is then copied onto the data
                // so that the position message carries it.
                shippingInfoData.apply {
                    errorCode = e.errCode
                    errorMsg = e.errorMsg
                }
                loadAndUnloadPositionMessage(shippingInfoData, FAIL_STATE)
            })
        } else {
            val error = "$className::getTaxSourceConfig:fail," +
                    "errorMsg = shippingInfoData or shippingNoteInfo is null," +
                    "companyId = ${shippingInfoData.companyId}"
            LogcatUtils.d(tag, error)
            mFunction?.onCallBack(jsonFailString(ERROR, error))
            // Here the error code is the handler's own ERROR constant, and no taxSourceId is set,
            // unlike the failures inside initOpenApi.
            shippingInfoData.errorCode = ERROR
            shippingInfoData.errorMsg = error
            loadAndUnloadPositionMessage(shippingInfoData, FAIL_STATE)
        }
    }

    /**
     * 初始化 OpenApiSDK
     *
     * @param taxSourceConfigData OPEN SDK 配置信息
     */
    private fun initOpenApi(
        taxSourceConfigData: TaxSourceConfigData,
        shippingInfoData: ShippingInfoData
    ) {
        val androidAppId = taxSourceConfigData.androidAppId
        val androidAppCode = taxSourceConfigData.androidAppCode
        val exchangeCode = taxSourceConfigData.exchangeCode
        // If any of the three config values is null or empty, auth is skipped and the page is told
        // SUCCESS. No position message is sent, but LiveEventManager.post(LiveEventManager.WAYBILL) still fires as it
        // does after a report.
        if (androidAppId.isNullOrEmpty() ||
            androidAppCode.isNullOrEmpty() ||
            exchangeCode.isNullOrEmpty()
        ) {
            LogcatUtils.d(
                tag,
                "$className::initOpenApi taxSourceConfigData config is null"
            )
            mFunction?.onCallBack(jsonString(SUCCESS))
            LiveEventManager.post(LiveEventManager.WAYBILL)
            return
        }
        // Auth suspends, so it runs in the view model's scope. If the fragment has no activity at
        // this point, the let block is skipped and neither a reply nor a position message is sent.
        viewModel.viewModelScope.launch {
            try {
                fragment.activity?.let { activity ->
                    when (val result = LocationOpenApiProxy.auth(
                        activity,
                        shippingInfoData.companyId,
                        taxSourceConfigData.androidAppId,
                        taxSourceConfigData.androidAppCode,
                        taxSourceConfigData.exchangeCode,
                        "release"
                    )) {
                        is Result.Success -> {
                            LogcatUtils.d(
                                tag,
                                "$className::initOpenApi::onSuccess"
                            )
                            // Only this branch hands control to operateShippingInfo, and this
                            // handler sends no page reply of its own here.
                            operateShippingInfo(taxSourceConfigData, shippingInfoData)
                        }
                        else -> {
                            val errorString = "$className::initOpenApi" +
                                    "::onFailure，errorCode = ${result.code}," +
                                    "errorMsg = ${result.errorMsg}," +
                                    "companyId = ${shippingInfoData.companyId}"
                            LogcatUtils.d(tag, errorString)
                            // The page is still answered with SUCCESS. The auth failure is
                            // recorded only through result.code, the message and taxSourceId in a
                            // FAIL_STATE position message.
                            mFunction?.onCallBack(jsonString(SUCCESS))
                            shippingInfoData.errorCode = result.code
                            shippingInfoData.errorMsg = errorString
                            shippingInfoData.taxSourceId = taxSourceConfigData.taxSourceId
                            loadAndUnloadPositionMessage(shippingInfoData, FAIL_STATE)
                        }
                    }
                }
            } catch (t: Throwable) {
                t.printStackTrace()
                val errorString = "$className::initOpenApi" +
                        "::onFailure，errorCode = -1,errorMsg = ${t.message}," +
                        "companyId = ${shippingInfoData.companyId}"
                LogcatUtils.d(tag, errorString)
                mFunction?.onCallBack(jsonString(SUCCESS))
                // Thrown errors are recorded with code "-1", which matches the errorCode text
                // built into errorString above.
                shippingInfoData.errorCode = "-1"
                shippingInfoData.errorMsg = errorString
                shippingInfoData.taxSourceId = taxSourceConfigData.taxSourceId
                //发送货物位置信息
                loadAndUnloadPositionMessage(shippingInfoData, FAIL_STATE)
            }
        }
    }

    /**
     * This is the entry point for callers and only starts the config fetch. Everything after it
     * runs in callbacks or a coroutine, so it returns before any reply is sent.
     */
    fun handlerShippingInfo(shippingInfoData: ShippingInfoData) {
        getTaxSourceConfig(shippingInfoData)
    }

    /**
     * Called only after a successful SDK auth, with the same config that auth used.
     */
    protected abstract fun operateShippingInfo(
        taxSourceConfigData: TaxSourceConfigData,
        shippingInfoData: ShippingInfoData
    )

    /**
     *  发送货物位置信息
     * @param success 状态：SUCCESS_STATE 成功，FAIL_STATE 失败
     */
    protected fun loadAndUnloadPositionMessage(
        shippingInfoData: ShippingInfoData,
        success: Int
    ) {
        // The state must be set before the data is handed to the view model. After that, a single
        // location report is started and the WAYBILL event is posted, in that order, for either
        // state.
        shippingInfoData.state = success
        viewModel.loadAndUnloadPositionMessage(shippingInfoData)
        //启动一次单点定位
        startOnceLocationReportTask()
        LiveEventManager.post(LiveEventManager.WAYBILL)
    }
}
