/*
 * Answers a web page's bridge call that starts shipment location reporting. When BaseApplication's
 * userCenterFLag is set, the call only shows a blocking warning dialog. Otherwise the JSON is
 * parsed into ShippingInfoData and handed to the inherited handlerShippingInfo.
 * operateShippingInfo sets an operation source from the business scene and runs the data through
 * viewModel.handleShippingInfo. It then calls LocationOpenApiProxy start or restart in
 * viewModelScope, answers the page through mFunction and reports the outcome with
 * loadAndUnloadPositionMessage.
 */
package com.zenvetra.driver.module.web.interfaces.jsbridge

import android.content.Context
import androidx.lifecycle.viewModelScope
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.lifecycle.lifecycleOwner
import com.hdgq.locationlib.entity.ShippingNoteInfo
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
import com.zenvetra.khy.module.resource.utils.TaskHelper
import kotlinx.coroutines.launch

class StartShippingInfoBridgeHandler(fragment: BaseFragment<*, *>, viewModel: H5WebViewModel) :
    ShippingInfoBridgeHandler(fragment, viewModel) {


    override fun handler(view: Context?, data: String?, function: CallBackFunction?) {
        super.handler(view, data, function)
        LogcatUtils.d(tag, "startShippingInfo::$data")
        if (!data.isNullOrBlank()) {
            // With the flag set nothing is parsed, and the page gets its answer only when the user
            // taps the dialog's button.
            if (BaseApplication.sApp.userCenterFLag) {
                val context = fragment.requireContext()
                val dialog = MaterialDialog(context)
                if (!dialog.isShowing) {
                    dialog.lifecycleOwner(fragment.viewLifecycleOwner)
                    dialog.cancelable(false)
                    dialog.cancelOnTouchOutside(false)
                    dialog.title(text = "提示")
                    dialog.message(text = "检测到当前设备存在风险，无法进行装卸打卡")
                    dialog.positiveButton(text = "确定") {
                        dialog.dismiss()
                        // The reply goes through mFunction, not the function passed to this call,
                        // and carries ERROR with "cancel".
                        mFunction?.onCallBack(jsonFailString(ERROR, "cancel"))
                    }
                    dialog.show()
                }
            } else {
                try {
                    val shippingInfoData =
                        GsonUtils.gsonToBean(data, ShippingInfoData::class.java)?.apply {
                            // Every successfully parsed payload is tagged with type 7 before it is
                            // handed on.
                            type = 7
                        }
                    shippingInfoData?.let {
                        handlerShippingInfo(it)
                    } ?: run {
                        function?.onCallBack(jsonFailString(ERROR, "gson format data fail"))
                    }
                } catch (e: Exception) {
                    function?.onCallBack(jsonExceptionString(e))
                    LogcatUtils.e(tag, "startShippingInfo::${e.message}")
                }
            }
        } else {
            // Null, empty and whitespace-only data all end here.
            function?.onCallBack(
                jsonFailString(
                    ERROR, getString(R.string.json_empty)
                )
            )
        }
    }

    override fun operateShippingInfo(
        taxSourceConfigData: TaxSourceConfigData,
        shippingInfoData: ShippingInfoData
    ) {
        val vehicleNumber = shippingInfoData.vehicleNumber ?: ""
        val driverName = shippingInfoData.driverName ?: ""
        var operationSource = ""
        val companyId = shippingInfoData.companyId
        val driverPhone = AppUtils.getDriverPhone()
        // Without a driver phone the method returns at once, so the page gets no reply and no
        // position message is sent.
        if (driverPhone == null) return
        // Scene 4, and any other or null scene, leaves operationSource empty. For example, scene 2
        // with vehicle "A123" gives "[99]A123".
        when (shippingInfoData.businessScene) {
            2 -> {
                operationSource = "[99]$vehicleNumber"
            }
            3 -> {
                // Scene 3 needs a non-empty shippingList whose first element is a
                // ShippingNoteInfo.
                val shippingNoteInfo = shippingInfoData.shippingList[0] as ShippingNoteInfo
                shippingNoteInfo.shippingNoteNumber =
                    shippingInfoData.shipperTransportBillNumber

                // The first note's serial is moved onto shippingInfoData and the note is reset to
                // "0000". For example, a note serial of "0002" gives shippingInfoData.serialNumber
                // "0002", the note "0000", the source "[02]换车换司机", and later a restart.
                val tempSerialNumber = shippingNoteInfo.serialNumber
                shippingInfoData.serialNumber = tempSerialNumber
                shippingNoteInfo.serialNumber = "0000"

                if (shippingInfoData.serialNumber == "0002") {
                    operationSource = "[02]换车换司机"
                }
            }
            4 -> {
                operationSource = ""
            }
        }

        // The processed result supplies the notes sent to the SDK, but start versus restart is
        // still decided from shippingInfoData.serialNumber.
        viewModel.handleShippingInfo(shippingInfoData) { list ->
            val shippingNoteInfos = list.shippingList.toTypedArray()
            if (shippingNoteInfos.isNotEmpty()) {
                // If the fragment has no activity, the SDK is not called and the page gets no
                // reply.
                fragment.activity?.let {
                    val shippingNoteInfo = shippingNoteInfos[0]
                    // The SDK call runs in viewModelScope, so it is cancelled if the view model is
                    // cleared.
                    viewModel.viewModelScope.launch {
                        // 序列号为0002时走restart，否则走start
                        val result = if (shippingInfoData.serialNumber != "0002") {
                            LogcatUtils.e(tag, "sdk LocationOpenApiProxy.start")
                            LocationOpenApiProxy.start(
                                it,
                                companyId,
                                vehicleNumber,
                                driverName,
                                operationSource,
                                shippingNoteInfos
                            )
                        } else {
                            LogcatUtils.e(
                                tag,
                                "sdk LocationOpenApiProxy.restart shippingNoteNumber = ${shippingNoteInfo.shippingNoteNumber} serialNumber = ${shippingNoteInfo.serialNumber}"
                            )
                            LocationOpenApiProxy.restart(
                                it,
                                companyId,
                                vehicleNumber,
                                driverName,
                                operationSource,
                                shippingNoteInfos
                            )
                        }
                        if (result is Result.Success) {
                            LogcatUtils.d(tag, "$className::start::onSuccess")
                            // The notes returned by the SDK are stored under the driver phone and
                            // company id.
                            ShippingNoteInfoHelper.start(
                                driverPhone,
                                companyId,
                                result.list
                            )
                            // The order-info task is sent only when the SDK returned a non-null
                            // list.
                            result.list?.let { dataList ->
                                var time = 60000L
                                dataList.forEach {
                                    if (it.interval > time) time = it.interval
                                }
                                with(TaskHelper) {
                                    sendOrderInfoTask(BaseApplication.sApp.applicationContext)
                                }
                            }


                            mFunction?.onCallBack(
                                jsonString(
                                    SUCCESS
                                )
                            )
                            // taxSourceId is copied from the config so the success message carries
                            // it.
                            shippingInfoData.taxSourceId = taxSourceConfigData.taxSourceId
                            loadAndUnloadPositionMessage(shippingInfoData, SUCCESS_STATE)
                        } else {
                            val errorMsg = "$className::startShippingInfo::onFailure，" +
                                    "errorCode = ${result.code}," +
                                    "errorMsg = ${result.errorMsg}," +
                                    "companyId = ${shippingInfoData.companyId}"
                            LogcatUtils.d(tag, errorMsg)
                            // An SDK failure is still answered to the page as SUCCESS. The failure
                            // is recorded only through the FAIL_STATE position message with the
                            // SDK's code and text.
                            mFunction?.onCallBack(
                                jsonString(
                                    SUCCESS
                                )
                            )
                            shippingInfoData.errorCode = result.code
                            shippingInfoData.errorMsg = errorMsg
                            shippingInfoData.taxSourceId = taxSourceConfigData.taxSourceId
                            loadAndUnloadPositionMessage(shippingInfoData, FAIL_STATE)
                        }
                    }
                }
            } else {
                // handleShippingInfo produced no notes, so the SDK is skipped. The page gets ERROR
                // and the position message carries code -111.
                val errorMsg = "$className::startShippingInfo::onFailure，" +
                        "errorCode = -111," +
                        "errorMsg = 订单数据为空," +
                        "companyId = ${shippingInfoData.companyId}"
                LogcatUtils.d(tag, errorMsg)
                mFunction?.onCallBack(
                    jsonFailString(
                        ERROR,
                        "订单数据为空",
                    )
                )
                shippingInfoData.errorCode = "-111"
                shippingInfoData.errorMsg = errorMsg
                shippingInfoData.taxSourceId = taxSourceConfigData.taxSourceId
                loadAndUnloadPositionMessage(shippingInfoData, FAIL_STATE)
            }
        }
    }


}
