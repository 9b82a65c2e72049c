/*
 * Turns a waybill into one log line: its numbers, vehicle, driver, report interval and both end
 * points, each as region code, place text and coordinates.
 */
package com.zenvetra.driver.locationsdk

import com.hdgq.locationlib.entity.ShippingNoteInfo

/**
 * 运单信息的日志文本
 */
fun string(i: ShippingNoteInfo): String {
    return "shippingNoteNumber = ${i.shippingNoteNumber} serialNumber = ${i.serialNumber} " +
            "vehicleNumber = ${i.vehicleNumber} driverName = ${i.driverName} interval = ${i.interval} " +
            "start = ${i.startCountrySubdivisionCode} ${i.startLocationText} (${i.startLatitude},${i.startLongitude}) " +
            "end = ${i.endCountrySubdivisionCode} ${i.endLocationText} (${i.endLatitude},${i.endLongitude})"
}

/**
 * Java callers see this extension as toLogString; it returns the same text as the plain function.
 */
@JvmName("toLogString")
fun ShippingNoteInfo.string(): String = string(this)
