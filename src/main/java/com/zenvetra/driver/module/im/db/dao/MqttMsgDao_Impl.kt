/*
 * Implements MqttMsgDao on Room's connection API. Each write runs through performSuspending inside
 * a transaction, and each read runs in read-only mode, on the connection the block receives. All
 * inserts share one EntityInsertAdapter, whose bind order matches the column list of its INSERT
 * statement. The unread count is served both as a one-shot suspend call and as LiveData refreshed
 * by the invalidation tracker.
 */
package com.zenvetra.driver.module.im.db.dao

import androidx.lifecycle.LiveData
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.zenvetra.driver.module.im.db.entity.MqttMsgDTO
import kotlin.reflect.KClass

public class MqttMsgDao_Impl(
  __db: RoomDatabase,
) : MqttMsgDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfMqttMsgDTO: EntityInsertAdapter<MqttMsgDTO>
  init {
    this.__db = __db
    // OR REPLACE: a message received again with the same serialNumber replaces the stored one.
    this.__insertAdapterOfMqttMsgDTO = object : EntityInsertAdapter<MqttMsgDTO>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `mqttMsgTable` (`serialNumber`,`type`,`body`,`unread`) VALUES (?,?,?,?)"

      // Placeholders are 1-based and follow the column list: serialNumber, type, body, unread.
      protected override fun bind(statement: SQLiteStatement, entity: MqttMsgDTO) {
        statement.bindText(1, entity.serialNumber)
        statement.bindText(2, entity.type)
        statement.bindText(3, entity.body)
        statement.bindLong(4, entity.unread.toLong())
      }
    }
  }

  public override suspend fun insert(mqttMsgDTO: MqttMsgDTO): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfMqttMsgDTO.insert(_connection, mqttMsgDTO)
  }

  /**
   * The whole list is inserted in one transaction.
   */
  public override suspend fun insertList(mqttMsgDTOList: List<MqttMsgDTO>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfMqttMsgDTO.insert(_connection, mqttMsgDTOList)
  }

  /**
   * The flags here are read-only true and in-transaction false, the opposite of the writes.
   */
  public override suspend fun findCount(): Int = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "select count(*) from mqttMsgTable where unread is 0"
    _connection.prepare(_sql).use { _stmt ->
      val _result: Int
      // An aggregate without GROUP BY returns exactly one row, so step() succeeds and the 0 branch
      // is only a fallback.
      if (_stmt.step()) {
        val _tmp: Int
        _tmp = _stmt.getLong(0).toInt()
        _result = _tmp
      } else {
        _result = 0
      }
      _result
    }
  }

  /**
   * The LiveData re-runs the query whenever mqttMsgTable changes while it has active observers.
   */
  public override fun findCountToLiveData(): LiveData<Int> {
    val _sql: String = "select count(*) from mqttMsgTable where unread is 0"
    // Only mqttMsgTable is watched, so changes to other tables do not trigger a recount.
    return __db.invalidationTracker.createLiveData(arrayOf("mqttMsgTable"), false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        // The statement is closed in finally, so a failing step() does not leave it open.
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteAll(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "delete from mqttMsgTable"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  public companion object {
    /**
     * The list is empty because every column is plain text or an integer, so no type converter is
     * needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
