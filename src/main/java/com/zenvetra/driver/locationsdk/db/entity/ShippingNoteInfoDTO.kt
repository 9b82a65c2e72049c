/*
 * Stores shipping notes for location tracking in a Room table and converts them to and from the
 * library's ShippingNoteInfo. fromShippingNoteInfo fills every column from a ShippingNoteInfo plus
 * a phone and company id supplied by the caller. toShippingNoteInfo rebuilds a ShippingNoteInfo
 * but leaves out driverPhone and companyId, so those two values exist only in the table.
 */
package com.zenvetra.driver.locationsdk.db.entity

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import com.hdgq.locationlib.entity.ShippingNoteInfo
import java.io.Serializable

/**
 * The composite key lets one shipping note number hold several rows, one for each serial number.
 */
@Entity(tableName = "shippingNatoInfoTable", primaryKeys = ["shippingNoteNumber", "serialNumber"])
@Keep
class ShippingNoteInfoDTO : Serializable {
    @ColumnInfo(name = "shippingNoteNumber")
    var shippingNoteNumber = ""

    @ColumnInfo(name = "vehicleNumber")
    var vehicleNumber = ""

    @ColumnInfo(name = "driverName")
    var driverName: String? = null

    @ColumnInfo(name = "driverPhone")
    var driverPhone: String? = null

    @ColumnInfo(name = "interval")
    var interval: Long = 0

    @ColumnInfo(name = "serialNumber")
    var serialNumber = ""

    @ColumnInfo(name = "companyId")
    var companyId: String = ""

    fun fromShippingNoteInfo(
        driverPhone: String?,
        companyId: String,
        shippingNoteInfo: ShippingNoteInfo
    ) {
        this.driverPhone = driverPhone
        this.companyId = companyId
        driverName = shippingNoteInfo.driverName
        interval = shippingNoteInfo.interval
        serialNumber = shippingNoteInfo.serialNumber
        shippingNoteNumber = shippingNoteInfo.shippingNoteNumber
        vehicleNumber = shippingNoteInfo.vehicleNumber
    }

    /**
     * Each call builds a new object, so changing the result does not alter this entity.
     */
    fun toShippingNoteInfo(): ShippingNoteInfo {
        val shippingNoteInfo = ShippingNoteInfo()
        shippingNoteInfo.driverName = driverName
        shippingNoteInfo.interval = interval
        shippingNoteInfo.serialNumber = serialNumber
        shippingNoteInfo.shippingNoteNumber = shippingNoteNumber
        shippingNoteInfo.vehicleNumber = vehicleNumber
        return shippingNoteInfo
    }
}
