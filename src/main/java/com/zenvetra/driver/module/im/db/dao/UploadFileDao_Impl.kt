/*
 * Implements UploadFileDao with an EntityUpsertAdapter. upsert first tries the INSERT, and if that
 * hits a unique-key conflict it runs the UPDATE with the same entity instead. Both adapters bind
 * localPath and remoteUrl as NULL when they are null.
 */
package com.zenvetra.driver.module.im.db.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.zenvetra.driver.module.im.db.entity.UploadFileDTO
import kotlin.reflect.KClass

public class UploadFileDao_Impl(
  __db: RoomDatabase,
) : UploadFileDao {
  private val __db: RoomDatabase

  private val __upsertAdapterOfUploadFileDTO: EntityUpsertAdapter<UploadFileDTO>
  init {
    this.__db = __db
    this.__upsertAdapterOfUploadFileDTO = EntityUpsertAdapter<UploadFileDTO>(object :
        EntityInsertAdapter<UploadFileDTO>() {
      // nullif(?, 0): an id left at 0 is inserted as NULL, so SQLite assigns a new id.
      protected override fun createQuery(): String =
          "INSERT INTO `uploadFileTable` (`id`,`localPath`,`remoteUrl`) VALUES (nullif(?, 0),?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: UploadFileDTO) {
        statement.bindLong(1, entity.id)
        val _tmpLocalPath: String? = entity.localPath
        if (_tmpLocalPath == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpLocalPath)
        }
        val _tmpRemoteUrl: String? = entity.remoteUrl
        if (_tmpRemoteUrl == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpRemoteUrl)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<UploadFileDTO>() {
      // The row is found by id, and id is also set to itself, so the update changes only localPath
      // and remoteUrl.
      protected override fun createQuery(): String =
          "UPDATE `uploadFileTable` SET `id` = ?,`localPath` = ?,`remoteUrl` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: UploadFileDTO) {
        statement.bindLong(1, entity.id)
        val _tmpLocalPath: String? = entity.localPath
        if (_tmpLocalPath == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpLocalPath)
        }
        val _tmpRemoteUrl: String? = entity.remoteUrl
        if (_tmpRemoteUrl == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpRemoteUrl)
        }
        // Index 4 repeats entity.id for the WHERE clause. Example: an entity with id 5 whose row
        // exists fails the insert and rewrites row 5. An entity with id 0 is inserted as a new
        // row, so the update path never runs for it.
        statement.bindLong(4, entity.id)
      }
    })
  }

  /**
   * Runs in a transaction, so the insert attempt and any fallback update are applied together.
   */
  public override suspend fun upsert(dto: UploadFileDTO): Unit = performSuspending(__db, false,
      true) { _connection ->
    __upsertAdapterOfUploadFileDTO.upsert(_connection, dto)
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
