package com.zenvetra.driver.module.im.db.dao

import androidx.room.Dao
import androidx.room.Upsert
import com.zenvetra.driver.module.im.db.entity.UploadFileDTO

/**
 * Which local file was uploaded to which remote url (uploadFileTable).
 */
@Dao
interface UploadFileDao {

    @Upsert
    suspend fun upsert(dto: UploadFileDTO)
}
