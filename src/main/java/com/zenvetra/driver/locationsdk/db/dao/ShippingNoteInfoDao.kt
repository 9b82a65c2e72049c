/*
 * Room DAO for the waybill table shippingNatoInfoTable, with inserts, updates, deletes and
 * queries, some of them limited to one companyId. Every method but one is a suspend function.
 */
package com.zenvetra.driver.locationsdk.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.zenvetra.driver.locationsdk.db.entity.ShippingNoteInfoDTO

@Dao
interface ShippingNoteInfoDao {

    /**
     * A new row that clashes with an existing row on a key or unique column replaces that row
     * instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(dto: ShippingNoteInfoDTO)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(list: List<ShippingNoteInfoDTO>)

    @Query("select count(*) from shippingNatoInfoTable")
    suspend fun findCount(): Int

    @Update(onConflict = OnConflictStrategy.REPLACE)
    suspend fun update(list: List<ShippingNoteInfoDTO>)

    @Delete
    suspend fun delete(list: List<ShippingNoteInfoDTO>)

    @Delete
    suspend fun delete(dto: ShippingNoteInfoDTO)

    @Query("delete from shippingNatoInfoTable")
    suspend fun deleteAll()

    @Query("select * from shippingNatoInfoTable")
    suspend fun findAll(): MutableList<ShippingNoteInfoDTO>

    @Query("select * from shippingNatoInfoTable where companyId is :companyId")
    suspend fun findAllByCompanyId(companyId: String): List<ShippingNoteInfoDTO>

    /**
     * This query is not a suspend function, so it runs on the calling thread, and Room refuses it
     * on the main thread unless the database was built to allow that.
     */
    @Query("select shippingNoteNumber from shippingNatoInfoTable where companyId is :companyId")
    fun findAllShippingNoteNumber(companyId: String): MutableList<String>

    @Query("delete from shippingNatoInfoTable where companyId is :companyId")
    suspend fun deleteAllByCompanyId(companyId: String)

    /**
     * Deletes only the rows that match all five columns. IS makes a null phone, name or plate
     * match rows where that column is null, which = never does.
     */
    @Query("delete from shippingNatoInfoTable where driverPhone is :driverPhone and driverName is :driverName and vehicleNumber is :vehicleNumber and shippingNoteNumber is :shippingNoteNumber and serialNumber is :serialNumber")
    suspend fun deleteByShippingNoteNumber(
        driverPhone: String?,
        driverName: String?,
        vehicleNumber: String?,
        shippingNoteNumber: String,
        serialNumber: String,
    )
}
