package com.zenvetra.driver.module.map.activity

import android.app.Activity
import android.content.Intent

import com.zenvetra.khy.module.resource.response.waybill.AddressInfoDTO

/**
 * AddressInfoDTO must be Parcelable or Serializable for putExtra to accept it; the flag travels
 * under "isStart".
 */
fun startMap(act: Activity, addressInfoDTO: AddressInfoDTO, isStart: Boolean) {
    val intent = Intent(act, MapActivity::class.java)
    intent.putExtra(ADDRESS_INFO, addressInfoDTO)
    intent.putExtra(START_FLAG, isStart)
    act.startActivity(intent)
}

private const val ADDRESS_INFO = "addressInfo"
private const val START_FLAG = "isStart"
