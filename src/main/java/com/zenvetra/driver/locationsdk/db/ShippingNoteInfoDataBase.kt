/*
 * Room database whose only entity is the waybill record table, at schema version 4, with no schema
 * files exported.
 */
package com.zenvetra.driver.locationsdk.db

import androidx.room.Database
import androidx.room.RoomDatabase
import com.zenvetra.driver.locationsdk.db.dao.ShippingNoteInfoDao
import com.zenvetra.driver.locationsdk.db.entity.ShippingNoteInfoDTO

/**
 * 运单信息数据库，实现为 ShippingNoteInfoDataBase_Impl
 */
@Database(entities = [ShippingNoteInfoDTO::class], version = 4, exportSchema = false)
abstract class ShippingNoteInfoDataBase : RoomDatabase() {
    /**
     * Room generates the body of this getter, which hands out the DAO for the waybill table.
     */
    abstract fun shippingNoteInfoDao(): ShippingNoteInfoDao?
}
