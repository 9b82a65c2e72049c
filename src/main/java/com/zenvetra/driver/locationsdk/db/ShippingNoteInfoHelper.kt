/*
 * Keeps shipping note rows for one device in a local Room database and exposes them through
 * suspend functions. A single object holds a lazily built database that every method shares, and
 * each method moves its work onto Dispatchers.IO. start and initAndStart turn incoming
 * ShippingNoteInfo items into ShippingNoteInfoDTO rows. findCount, fetchShippingNoteNumberList and
 * send read rows back, and updateInterval rewrites the stored intervals. stop and the delete
 * methods remove rows. When the DAO getter yields null, the reads fall back to zero or an empty
 * list.
 */
package com.zenvetra.driver.locationsdk.db

import androidx.room.Room
import androidx.room.RoomDatabase
import com.hdgq.locationlib.entity.ShippingNoteInfo
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.locationsdk.db.entity.ShippingNoteInfoDTO
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 运单信息表操作
 */
internal object ShippingNoteInfoHelper {
    /**
     * Built on first access, so the first call from any method opens the database file, and every
     * later call reuses the same instance.
     */
    private val shippingNoteInfoDataBase: ShippingNoteInfoDataBase by lazy {
        Room.databaseBuilder(
            BaseApplication.sApp,
            ShippingNoteInfoDataBase::class.java, "shippingNoteDB"
        )
            .enableMultiInstanceInvalidation()
            .setQueryCallback(object : RoomDatabase.QueryCallback {
                val TAG = "shippingNoteDB"
                override fun onQuery(sqlQuery: String, bindArgs: List<Any?>) {
                    "sqlQuery = $sqlQuery"
                    "bindArgs = $bindArgs"
                }
            }, Executors.newSingleThreadExecutor())
            .fallbackToDestructiveMigration(false)
            .build()
    }

    /**
     * Returns 0 rather than failing when the DAO is null.
     */
    suspend fun findCount(): Int {
        return withContext(Dispatchers.IO) {
            shippingNoteInfoDataBase.shippingNoteInfoDao()?.findCount() ?: 0
        }
    }

    suspend fun fetchShippingNoteNumberList(companyId : String): MutableList<String> {
        return withContext(Dispatchers.IO) {
            shippingNoteInfoDataBase.shippingNoteInfoDao()?.findAllShippingNoteNumber(companyId) ?: mutableListOf()
        }
    }

    /**
     * Appends rows without first clearing existing ones. A null list stores nothing, and null
     * entries are skipped.
     */
    suspend fun start(driverPhone: String, companyId: String, list: List<ShippingNoteInfo?>?) {
        return withContext(Dispatchers.IO) {
            if (list == null) return@withContext
            val dtoList = mutableListOf<ShippingNoteInfoDTO>()
            for (info in list) {
                if (info == null) continue
                dtoList.add(ShippingNoteInfoDTO().apply { fromShippingNoteInfo(driverPhone, companyId, info) })
            }
            // An empty dtoList, for example when every entry was null, is still passed to
            // insertAll.
            shippingNoteInfoDataBase.shippingNoteInfoDao()?.insertAll(dtoList) ?: return@withContext
        }
    }

    suspend fun send(): MutableList<ShippingNoteInfoDTO> {
        return withContext(Dispatchers.IO) {
            shippingNoteInfoDataBase.shippingNoteInfoDao()?.findAll() ?: mutableListOf()
        }
    }

    /**
     * Updates only rows of the given company whose key appears in map. Rows without a matching key
     * keep their old interval.
     */
    suspend fun updateInterval(companyId: String, map: Map<String, Long>) {
        withContext(Dispatchers.IO) {
            val dao = shippingNoteInfoDataBase.shippingNoteInfoDao()
            val shippingNoteInfoDTOList = dao?.findAllByCompanyId(companyId)
            if (dao == null || shippingNoteInfoDTOList == null || shippingNoteInfoDTOList.isEmpty()) {
                return@withContext
            }

            for (shippingNoteInfoDTO in shippingNoteInfoDTOList) {
                // The key is driverName, vehicleNumber and shippingNoteNumber joined with no
                // separator, so "D", "V1" and "N2" give "DV1N2". The map must be keyed the same
                // way.
                val key = shippingNoteInfoDTO.driverName + shippingNoteInfoDTO.vehicleNumber + shippingNoteInfoDTO.shippingNoteNumber
                if (map.containsKey(key)) {
                    shippingNoteInfoDTO.interval = map[key]!!
                }
            }
            // Writes back every row of the company, including those left unchanged.
            dao.update(shippingNoteInfoDTOList)
        }
    }

    /**
     * Deletes one set of matching rows per list entry, matched on driverPhone, driverName,
     * vehicleNumber, shippingNoteNumber and serialNumber.
     */
    suspend fun stop(
        driverPhone: String?, driverName: String?,
        vehicleNumber: String?, list: List<ShippingNoteInfo>?
    ) {
        return withContext(Dispatchers.IO) {
            if (list == null || list.isEmpty()) {
                return@withContext
            }

            val dao = shippingNoteInfoDataBase.shippingNoteInfoDao()
            for (shippingNoteInfo in list) {
                dao!!.deleteByShippingNoteNumber(
                    driverPhone, driverName, vehicleNumber, shippingNoteInfo.shippingNoteNumber, shippingNoteInfo.serialNumber)
            }
        }
    }

    /**
     * Replaces the stored rows of one company. The old rows are deleted first, so a null list
     * leaves that company with no rows.
     */
    suspend fun initAndStart(driverPhone: String?, companyId: String, list: List<ShippingNoteInfo?>?) {
        return withContext(Dispatchers.IO) {
            val dao = shippingNoteInfoDataBase.shippingNoteInfoDao()
            dao?.deleteAllByCompanyId(companyId)
            if (list != null) {
                val shippingNoteInfoDTOList = mutableListOf<ShippingNoteInfoDTO>()
                for (shippingNoteInfo in list) {
                    if (shippingNoteInfo == null) continue
                    shippingNoteInfoDTOList.add(
                        ShippingNoteInfoDTO().apply { fromShippingNoteInfo(driverPhone, companyId, shippingNoteInfo) })
                }
                dao?.insertAll(shippingNoteInfoDTOList)
            }
        }
    }

    suspend fun deleteAll() {
        return withContext(Dispatchers.IO) {
            val dao = shippingNoteInfoDataBase.shippingNoteInfoDao()
            dao?.deleteAll()
        }
    }

    suspend fun deleteAllByCompanyId(companyId: String) {
        return withContext(Dispatchers.IO) {
            val dao = shippingNoteInfoDataBase.shippingNoteInfoDao()
            dao?.deleteAllByCompanyId(companyId)
        }
    }

    /**
     * Returns true for any non-empty list, even when the DAO is null and nothing is deleted. It
     * returns false only for an empty list.
     */
    suspend fun delete(data: List<ShippingNoteInfoDTO>): Boolean {
        return withContext(Dispatchers.IO) {
            if (data.isNotEmpty()) {
                shippingNoteInfoDataBase.shippingNoteInfoDao()?.delete(data)
                true
            } else {
                false
            }
        }
    }
}
