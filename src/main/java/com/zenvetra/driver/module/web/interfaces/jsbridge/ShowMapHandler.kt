/*
 * Opens the map screen for one waybill address when the page asks. The JSON request is parsed into
 * an AddressInfoDTO and passed with a start flag to startMap, and after that the page is answered
 * with SUCCESS. Parse and launch errors are caught and returned to the page as an exception reply.
 */
package com.zenvetra.driver.module.web.interfaces.jsbridge

import android.content.Context

import com.smallbuer.jsbridge.core.CallBackFunction
import com.zenvetra.driver.common.base.BaseFragment
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.module.map.activity.startMap
import com.zenvetra.driver.module.web.R
import com.zenvetra.khy.module.resource.response.waybill.AddressInfoDTO

import org.json.JSONObject

class ShowMapHandler(
    val fragment: BaseFragment<*, *>
) : BaseBridgeHandler() {

    //存在 key 返回 double 值，否则返回 null
    private fun JSONObject.doubleOrNull(key: String): Double? {
        // Unlike optDouble alone, a missing key yields null rather than NaN. A present but
        // non-numeric value such as "abc" still gives NaN, while "30.5" gives 30.5.
        return if (has(key)) optDouble(key) else null
    }

    //存在 key 返回 string 值，否则返回 null
    private fun JSONObject.stringOrNull(key: String): String? {
        // Lets a missing key stay null instead of becoming the empty string that optString would
        // return.
        return if (has(key)) optString(key) else null
    }

    override fun handler(context: Context?, json: String?, function: CallBackFunction?) {
        LogcatUtils.d(tag, "showMap::${json}")
        // Null, empty or whitespace-only input is refused with a localized message before any
        // JSONObject is built.
        if (json.isNullOrBlank()) {
            function?.onCallBack(jsonFailString(ERROR, this@ShowMapHandler.getString(R.string.json_empty)))
            return
        }
        try {
            // Malformed JSON throws JSONException here, and the catch below turns it into the
            // exception reply.
            val data = JSONObject(json)
            // Without a startFlag key the value is true, so a request holding only addressInfoDTO
            // behaves as if startFlag were true.
            val startFlag = data.optBoolean("startFlag", true)
            // optJSONObject also returns null when the key holds something other than an object,
            // for example a string, so that case gets the same missing-address reply.
            val addressInfoDTO = data.optJSONObject("addressInfoDTO")
            if (addressInfoDTO == null) {
                function?.onCallBack(jsonFailString(ERROR, "缺失 addressInfo"))
                return
            }
            // Absent fields fall back to defaults: strings to "", id to -1, receiverId, senderId
            // and transportBillId to 0, and distances to 0.0. Only receiverIdCard and the four
            // coordinates stay null when missing.
            val map = AddressInfoDTO(
                id = addressInfoDTO.optLong("id", -1L),
                receiverCityName = addressInfoDTO.optString("receiverCityName"),
                receiverDistrictName = addressInfoDTO.optString("receiverDistrictName"),
                receiverProvinceName = addressInfoDTO.optString("receiverProvinceName"),
                receiverDistrict = addressInfoDTO.optString("receiverDistrict"),
                receiverCity = addressInfoDTO.optString("receiverCity"),
                receiverProvince = addressInfoDTO.optString("receiverProvince"),
                receiverId = addressInfoDTO.optLong("receiverId", 0L),
                receiverLocation = addressInfoDTO.optString("receiverLocation"),
                receiverName = addressInfoDTO.optString("receiverName"),
                receiverPhone = addressInfoDTO.optString("receiverPhone"),

                senderDistrictName = addressInfoDTO.optString("senderDistrictName"),
                senderCityName = addressInfoDTO.optString("senderCityName"),
                senderProvinceName = addressInfoDTO.optString("senderProvinceName"),
                senderDistrict = addressInfoDTO.optString("senderDistrict"),
                senderCity = addressInfoDTO.optString("senderCity"),
                senderProvince = addressInfoDTO.optString("senderProvince"),
                senderId = addressInfoDTO.optLong("senderId", 0L),
                senderLocation = addressInfoDTO.optString("senderLocation"),
                senderDistance = addressInfoDTO.optDouble("senderDistance", 0.0),
                receiverDistance = addressInfoDTO.optDouble("receiverDistance", 0.0),
                senderName = addressInfoDTO.optString("senderName"),
                senderPhone = addressInfoDTO.optString("senderPhone"),
                transportBillId = addressInfoDTO.optLong("transportBillId"),
                receiverIdCard = addressInfoDTO.stringOrNull("receiverIdCard"),
                distance = addressInfoDTO.optDouble("distance", 0.0),
                senderLat = addressInfoDTO.doubleOrNull("senderLat"),
                senderLng = addressInfoDTO.doubleOrNull("senderLng"),
                receiverLat = addressInfoDTO.doubleOrNull("receiverLat"),
                receiverLng = addressInfoDTO.doubleOrNull("receiverLng")
            )
            // requireActivity throws if the fragment is detached, and the catch below handles it.
            // SUCCESS is sent only after startMap returns.
            startMap(fragment.requireActivity(), map, startFlag)
            function?.onCallBack(jsonString(SUCCESS))
        } catch (e: Exception) {
            function?.onCallBack(jsonExceptionString(e))
            LogcatUtils.e(tag, "showMap::${e.message}")
        }
    }

}
