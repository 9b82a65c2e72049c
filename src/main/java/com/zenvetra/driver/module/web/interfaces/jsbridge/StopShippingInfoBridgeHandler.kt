/*
 * Handles a page request to end shipping-note location reporting for loading, transport or
 * unloading, and can either stop or pause it. handler rejects blank data, then checks
 * BaseApplication.sApp.userCenterFLag. If the flag is set, it shows a blocking risk dialog instead
 * of reporting. Otherwise it parses the JSON into ShippingInfoData, marks it as type 8 and passes
 * it to handlerShippingInfo. operateShippingInfo builds a reason from businessScene, runs the data
 * through viewModel.handleShippingInfo and calls LocationOpenApiProxy.pause or stop in
 * viewModelScope. It then records the outcome locally, replies to the page and reports it through
 * loadAndUnloadPositionMessage.
 */
package com.zenvetra.driver.module.web.interfaces.jsbridge

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.smallbuer.jsbridge.core.CallBackFunction
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.base.BaseFragment
import com.zenvetra.driver.common.utils.GsonUtils
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.locationsdk.LocationOpenApiProxy
import com.zenvetra.driver.locationsdk.Result
import com.zenvetra.driver.locationsdk.db.ShippingNoteInfoHelper
import com.zenvetra.driver.module.web.R
import com.zenvetra.driver.module.web.viewmodel.H5WebViewModel
import com.zenvetra.khy.module.resource.model.ShippingInfoData
import com.zenvetra.khy.module.resource.response.TaxSourceConfigData
import com.zenvetra.khy.module.resource.utils.AppUtils
import kotlinx.coroutines.launch

/**
 * @description 停运单[装车.运输,卸车]
 */
class StopShippingInfoBridgeHandler(fragment: BaseFragment<*, *>, viewModel: H5WebViewModel) :
    ShippingInfoBridgeHandler(fragment, viewModel) {

    override fun handler(context: Context?, data: String?, function: CallBackFunction?) {
        LogcatUtils.d(tag, "stopShippingInfo::$data")
        // The base handler is called before any validation here, so it also receives null or blank
        // data.
        super.handler(context, data, function)
        if (data.isNullOrBlank()) {
            function?.onCallBack(jsonFailString(ERROR, getString(R.string.json_empty)))
        } else if (BaseApplication.sApp.userCenterFLag) {
            val activity = fragment.requireContext()
            MaterialDialog(activity).apply {
                if (!this.isShowing) {
                    lifecycleOwner(fragment.viewLifecycleOwner)
                    cancelable(false)
                    cancelOnTouchOutside(false)
                    title(text = "提示")
                    message(text = "检测到当前设备存在风险，无法进行装卸打卡")
                    positiveButton(text = "确定") {
                        dismiss()
                        mFunction?.onCallBack(jsonFailString(ERROR, "cancel"))
                    }
                    show()
                }
            }
        } else {
            try {
                val shippingInfo = GsonUtils.gsonToBean<ShippingInfoData>(
                    data,
                    ShippingInfoData::class.java
                )
                // Every parsed request is forced to type 8 before it is handed on, whatever type
                // the page sent.
                shippingInfo?.type = 8
                // A null result from GsonUtils gets a "gson format data fail" reply, while a
                // thrown parse error is reported by the catch block below.
                shippingInfo?.let {
                    handlerShippingInfo(it)
                } ?: function?.onCallBack(jsonFailString(ERROR, "gson format data fail"))
            } catch (e: Exception) {
                function?.onCallBack(jsonExceptionString(e))
                LogcatUtils.e(tag, "stopShippingInfo::${e.message}")
            }
        }
    }

    /**
     * @param shippingInfoData [ShippingInfoData]
     * 调用sdk
     * @param taxSourceConfigData [TaxSourceConfigData]
     */
    override fun operateShippingInfo(
        taxSourceConfigData: TaxSourceConfigData,
        shippingInfoData: ShippingInfoData
    ) {
        val vehicleNumber = shippingInfoData.vehicleNumber ?: ""
        val driverName = shippingInfoData.driverName ?: ""
        var reason = ""
        val companyId = shippingInfoData.companyId
        // If AppUtils.driverPhone is null, the method returns before any SDK call and sends no
        // callback.
        val driverPhone = AppUtils.driverPhone ?: return
        // The reason depends on businessScene. Scene 2 gives "[99]" plus the plate, so vehicle
        // "ABC123" yields "[99]ABC123". Scene 4 gives a fixed cancellation reason. Scene 3 sets a
        // reason only for serial "0001". A null or any other scene leaves the reason empty.
        shippingInfoData.businessScene?.let {
            when (it) {
                2 -> {
                    reason = "[99]$vehicleNumber"
                }
                3 -> {
                    // Scene 3 rewrites the first entry, so shippingList must not be empty. The
                    // note number becomes the shipper's transport bill number, the entry's serial
                    // moves to shippingInfoData.serialNumber, and the entry itself is set to
                    // "0000".
                    shippingInfoData.shippingList[0].apply {
                        this.shippingNoteNumber = shippingInfoData.shipperTransportBillNumber
                        shippingInfoData.serialNumber = this.serialNumber
                        this.serialNumber = "0000"
                        if ("0001" == shippingInfoData.serialNumber) {
                            reason = "[03]换车换司机"
                        }
                    }
                }
                4 -> {
                    reason = "[01]货主临时改变收货位置或取消运单"
                }
            }
        }
        // The SDK receives the list returned by handleShippingInfo. The pause-or-stop choice
        // below, however, reads shippingInfoData.serialNumber, which scene 3 set above.
        viewModel.handleShippingInfo(shippingInfoData) { handledData ->
            val shippingArray = handledData.shippingList.toTypedArray()
            if (shippingArray.isNotEmpty()) {
                // If the fragment is no longer attached to an activity, no SDK call is made and
                // the page gets no reply.
                fragment.activity?.run {
                    val shippingInfoValue = shippingArray[0]
                    viewModel.viewModelScope.launch {
                        // Serial "0001" pauses instead of stopping. For example, a scene-3 entry
                        // whose serial was "0001" is paused with reason "[03]换车换司机", and any other
                        // serial leads to stop.
                        val apiResult = if ("0001" == shippingInfoData.serialNumber) {
                            LogcatUtils.e(
                                tag,
                                "sdk LocationOpenApiProxy.pause shippingNoteNumber = ${shippingInfoValue.shippingNoteNumber} serialNumber = ${shippingInfoValue.serialNumber}"
                            )
                            LocationOpenApiProxy.pause(
                                this@run,
                                companyId,
                                vehicleNumber,
                                driverName,
                                reason,
                                shippingArray
                            )
                        } else {
                            LogcatUtils.e(tag, "sdk LocationOpenApiProxy.stop")
                            LocationOpenApiProxy.stop(
                                this@run,
                                companyId,
                                vehicleNumber,
                                driverName,
                                reason,
                                shippingArray
                            )
                        }
                        when (apiResult) {
                            is Result.Success -> {
                                LogcatUtils.d(tag, "$className::stop::onSuccess")
                                // The local record in ShippingNoteInfoHelper is updated only after
                                // the SDK reports success. It is keyed by driver phone, name and
                                // plate.
                                ShippingNoteInfoHelper.stop(
                                    driverPhone,
                                    driverName,
                                    vehicleNumber,
                                    shippingArray.toMutableList()
                                )
                                mFunction?.onCallBack(jsonString(SUCCESS))
                                // taxSourceId is copied onto the data before it is reported, on
                                // both the success and the failure path.
                                shippingInfoData.taxSourceId = taxSourceConfigData.taxSourceId
                                loadAndUnloadPositionMessage(shippingInfoData, SUCCESS_STATE)
                            }
                            else -> {
                                val errorInfo =
                                    "$className::stopShippingInfo::onFailure，errorCode = ${apiResult.code},errorMsg = ${apiResult.errorMsg},companyId = ${shippingInfoData.companyId}"
                                LogcatUtils.d(tag, errorInfo)
                                // The page is also told SUCCESS when the SDK call fails. The
                                // failure is carried only by the FAIL_STATE report, which includes
                                // the SDK error code and the composed message.
                                mFunction?.onCallBack(jsonString(SUCCESS))
                                shippingInfoData.errorCode = apiResult.code
                                shippingInfoData.errorMsg = errorInfo
                                shippingInfoData.taxSourceId = taxSourceConfigData.taxSourceId
                                loadAndUnloadPositionMessage(shippingInfoData, FAIL_STATE)
                            }
                        }
                    }
                }
            } else {
                // An empty list after handleShippingInfo skips the SDK entirely. The page gets
                // "订单数据为空" and the report uses the fixed error code "-222".
                val errorInfo =
                    "$className::stopShippingInfo::onFailure，errorCode = -222,errorMsg = 订单数据为空,companyId = ${shippingInfoData.companyId}"
                LogcatUtils.d(tag, errorInfo)
                mFunction?.onCallBack(jsonFailString(ERROR, "订单数据为空"))
                shippingInfoData.errorCode = "-222"
                shippingInfoData.errorMsg = errorInfo
                shippingInfoData.taxSourceId = taxSourceConfigData.taxSourceId
                loadAndUnloadPositionMessage(shippingInfoData, FAIL_STATE)
            }
        }
    }

}
