/*
 * Stores and reads ShippingNoteInfoDTO rows in the SQLite table shippingNatoInfoTable through a
 * RoomDatabase. The constructor builds three reusable statement adapters: an insert that replaces
 * on conflict, and a delete and an update that both find a row by the pair shippingNoteNumber and
 * serialNumber. Each write method runs through performSuspending with read-only false and a
 * transaction, while the queries run read-only without a transaction. findAllShippingNoteNumber is
 * the one blocking call, so its caller's thread waits for the query. Every statement prepared by
 * hand here is closed in a finally block, so a thrown error does not leave it open.
 */
package com.zenvetra.driver.locationsdk.db.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.zenvetra.driver.locationsdk.db.entity.ShippingNoteInfoDTO

import kotlin.reflect.KClass

/**
 * Implements ShippingNoteInfoDao over the given database, keeping no state beyond the database
 * handle and the three adapters built in init.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class ShippingNoteInfoDao_Impl(
  __db: RoomDatabase,
) : ShippingNoteInfoDao {
  private val __db: RoomDatabase

  /**
   * Because the query uses INSERT OR REPLACE, a new row that collides with a stored row on a
   * unique or primary key makes SQLite delete the old row and write the new one, so insert also
   * serves as an upsert.
   */
  private val __insertAdapterOfShippingNoteInfoDTO: EntityInsertAdapter<ShippingNoteInfoDTO>

  private val __deleteAdapterOfShippingNoteInfoDTO: EntityDeleteOrUpdateAdapter<ShippingNoteInfoDTO>

  private val __updateAdapterOfShippingNoteInfoDTO: EntityDeleteOrUpdateAdapter<ShippingNoteInfoDTO>

  init {
    this.__db = __db
    this.__insertAdapterOfShippingNoteInfoDTO = object : EntityInsertAdapter<ShippingNoteInfoDTO>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `shippingNatoInfoTable` (`driverPhone`,`driverName`,`interval`,`serialNumber`,`shippingNoteNumber`,`vehicleNumber`,`companyId`) VALUES (?,?,?,?,?,?,?)"

      // Placeholder positions must follow the column order in createQuery. Only driverPhone and
      // driverName may be null and are bound with bindNull; the other five fields are bound as
      // non-null text or long.
      protected override fun bind(statement: SQLiteStatement, entity: ShippingNoteInfoDTO) {
        val _tmpDriverPhone: String? = entity.driverPhone
        if (_tmpDriverPhone == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmpDriverPhone)
        }
        val _tmpDriverName: String? = entity.driverName
        if (_tmpDriverName == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpDriverName)
        }
        statement.bindLong(3, entity.interval)
        statement.bindText(4, entity.serialNumber)
        statement.bindText(5, entity.shippingNoteNumber)
        statement.bindText(6, entity.vehicleNumber)
        statement.bindText(7, entity.companyId)
      }
    }
    // The row is chosen only by shippingNoteNumber and serialNumber, and the entity's other fields
    // are ignored. A DTO with just those two set deletes the stored row whatever its driverName or
    // companyId.
    this.__deleteAdapterOfShippingNoteInfoDTO = object : EntityDeleteOrUpdateAdapter<ShippingNoteInfoDTO>() {
      protected override fun createQuery(): String =
          "DELETE FROM `shippingNatoInfoTable` WHERE `shippingNoteNumber` = ? AND `serialNumber` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: ShippingNoteInfoDTO) {
        statement.bindText(1, entity.shippingNoteNumber)
        statement.bindText(2, entity.serialNumber)
      }
    }
    this.__updateAdapterOfShippingNoteInfoDTO = object : EntityDeleteOrUpdateAdapter<ShippingNoteInfoDTO>() {
      protected override fun createQuery(): String =
          "UPDATE OR REPLACE `shippingNatoInfoTable` SET `driverPhone` = ?,`driverName` = ?,`interval` = ?,`serialNumber` = ?,`shippingNoteNumber` = ?,`vehicleNumber` = ?,`companyId` = ? WHERE `shippingNoteNumber` = ? AND `serialNumber` = ?"

      // Nine placeholders are bound: 1 to 7 carry the new column values and 8 to 9 the WHERE key,
      // both taken from the same entity. The row is found by its current key and the SET writes
      // that same key back, so update cannot change a row's key. An entity whose key matches no
      // row changes nothing.
      protected override fun bind(statement: SQLiteStatement, entity: ShippingNoteInfoDTO) {
        val _tmpDriverPhone: String? = entity.driverPhone
        if (_tmpDriverPhone == null) {
          statement.bindNull(1)
        } else {
          statement.bindText(1, _tmpDriverPhone)
        }
        val _tmpDriverName: String? = entity.driverName
        if (_tmpDriverName == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpDriverName)
        }
        statement.bindLong(3, entity.interval)
        statement.bindText(4, entity.serialNumber)
        statement.bindText(5, entity.shippingNoteNumber)
        statement.bindText(6, entity.vehicleNumber)
        statement.bindText(7, entity.companyId)
        statement.bindText(8, entity.shippingNoteNumber)
        statement.bindText(9, entity.serialNumber)
      }
    }
  }

  public override suspend fun insert(dto: ShippingNoteInfoDTO): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfShippingNoteInfoDTO.insert(_connection, dto)
  }

  /**
   * The whole list is written inside one transaction, so an exception on any element rolls back
   * the elements already inserted; an empty list writes nothing.
   */
  public override suspend fun insertAll(list: List<ShippingNoteInfoDTO>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfShippingNoteInfoDTO.insert(_connection, list)
  }

  /**
   * count(*) always yields one row, so the else branch that returns 0 is only a fallback. The Long
   * count is narrowed to Int with toInt.
   */
  public override suspend fun findCount(): Int {
    val _sql: String = "select count(*) from shippingNatoInfoTable"
    return performSuspending(__db, true, false) { _connection ->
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
        _stmt.close()
      }
    }
  }

  /**
   * handleMultiple runs the keyed UPDATE once for each entity in a single transaction, and
   * entities whose key matches no stored row are skipped silently.
   */
  public override suspend fun update(list: List<ShippingNoteInfoDTO>): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfShippingNoteInfoDTO.handleMultiple(_connection, list)
  }

  /**
   * Each entity is deleted by its shippingNoteNumber and serialNumber pair within one transaction.
   */
  public override suspend fun delete(list: List<ShippingNoteInfoDTO>): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfShippingNoteInfoDTO.handleMultiple(_connection, list)
  }

  public override suspend fun delete(dto: ShippingNoteInfoDTO): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfShippingNoteInfoDTO.handle(_connection, dto)
  }

  /**
   * With no WHERE clause this clears the table; a single step runs the DELETE because it returns
   * no rows.
   */
  public override suspend fun deleteAll(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "delete from shippingNatoInfoTable"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Column positions are resolved by name once before the loop, and getColumnIndexOrThrow throws
   * if any expected column is missing from the result. Each row fills a fresh DTO made with the
   * no-arg constructor. The two nullable columns are checked with isNull first, while the other
   * five are read directly. An empty table gives an empty list.
   */
  public override suspend fun findAll(): MutableList<ShippingNoteInfoDTO> {
    val _sql: String = "select * from shippingNatoInfoTable"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfDriverPhone: Int = getColumnIndexOrThrow(_stmt, "driverPhone")
        val _columnIndexOfDriverName: Int = getColumnIndexOrThrow(_stmt, "driverName")
        val _columnIndexOfInterval: Int = getColumnIndexOrThrow(_stmt, "interval")
        val _columnIndexOfSerialNumber: Int = getColumnIndexOrThrow(_stmt, "serialNumber")
        val _columnIndexOfShippingNoteNumber: Int = getColumnIndexOrThrow(_stmt, "shippingNoteNumber")
        val _columnIndexOfVehicleNumber: Int = getColumnIndexOrThrow(_stmt, "vehicleNumber")
        val _columnIndexOfCompanyId: Int = getColumnIndexOrThrow(_stmt, "companyId")
        val _result: MutableList<ShippingNoteInfoDTO> = mutableListOf()
        while (_stmt.step()) {
          val _item: ShippingNoteInfoDTO = ShippingNoteInfoDTO()
          val _tmpDriverPhone: String?
          if (_stmt.isNull(_columnIndexOfDriverPhone)) {
            _tmpDriverPhone = null
          } else {
            _tmpDriverPhone = _stmt.getText(_columnIndexOfDriverPhone)
          }
          _item.driverPhone = _tmpDriverPhone
          val _tmpDriverName: String?
          if (_stmt.isNull(_columnIndexOfDriverName)) {
            _tmpDriverName = null
          } else {
            _tmpDriverName = _stmt.getText(_columnIndexOfDriverName)
          }
          _item.driverName = _tmpDriverName
          _item.interval = _stmt.getLong(_columnIndexOfInterval)
          _item.serialNumber = _stmt.getText(_columnIndexOfSerialNumber)
          _item.shippingNoteNumber = _stmt.getText(_columnIndexOfShippingNoteNumber)
          _item.vehicleNumber = _stmt.getText(_columnIndexOfVehicleNumber)
          _item.companyId = _stmt.getText(_columnIndexOfCompanyId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun findAllByCompanyId(companyId: String): List<ShippingNoteInfoDTO> {
    // With a non-null companyId bound, IS behaves like =, so rows whose companyId is NULL never
    // match.
    val _sql: String = "select * from shippingNatoInfoTable where companyId is ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, companyId)
        val _columnIndexOfDriverPhone: Int = getColumnIndexOrThrow(_stmt, "driverPhone")
        val _columnIndexOfDriverName: Int = getColumnIndexOrThrow(_stmt, "driverName")
        val _columnIndexOfInterval: Int = getColumnIndexOrThrow(_stmt, "interval")
        val _columnIndexOfSerialNumber: Int = getColumnIndexOrThrow(_stmt, "serialNumber")
        val _columnIndexOfShippingNoteNumber: Int = getColumnIndexOrThrow(_stmt, "shippingNoteNumber")
        val _columnIndexOfVehicleNumber: Int = getColumnIndexOrThrow(_stmt, "vehicleNumber")
        val _columnIndexOfCompanyId: Int = getColumnIndexOrThrow(_stmt, "companyId")
        val _result: MutableList<ShippingNoteInfoDTO> = mutableListOf()
        while (_stmt.step()) {
          val _item: ShippingNoteInfoDTO = ShippingNoteInfoDTO()
          val _tmpDriverPhone: String?
          if (_stmt.isNull(_columnIndexOfDriverPhone)) {
            _tmpDriverPhone = null
          } else {
            _tmpDriverPhone = _stmt.getText(_columnIndexOfDriverPhone)
          }
          _item.driverPhone = _tmpDriverPhone
          val _tmpDriverName: String?
          if (_stmt.isNull(_columnIndexOfDriverName)) {
            _tmpDriverName = null
          } else {
            _tmpDriverName = _stmt.getText(_columnIndexOfDriverName)
          }
          _item.driverName = _tmpDriverName
          _item.interval = _stmt.getLong(_columnIndexOfInterval)
          _item.serialNumber = _stmt.getText(_columnIndexOfSerialNumber)
          _item.shippingNoteNumber = _stmt.getText(_columnIndexOfShippingNoteNumber)
          _item.vehicleNumber = _stmt.getText(_columnIndexOfVehicleNumber)
          _item.companyId = _stmt.getText(_columnIndexOfCompanyId)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Unlike the other methods this is not suspending. performBlocking runs the query on the calling
   * thread and returns only when it ends. Only one column is selected, so each value is read from
   * index 0.
   */
  public override fun findAllShippingNoteNumber(companyId: String): MutableList<String> {
    val _sql: String = "select shippingNoteNumber from shippingNatoInfoTable where companyId is ?"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, companyId)
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row whose companyId equals the argument in one statement, inside a write
   * transaction. Matching no row is not an error.
   */
  public override suspend fun deleteAllByCompanyId(companyId: String) {
    val _sql: String = "delete from shippingNatoInfoTable where companyId is ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, companyId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteByShippingNoteNumber(
    driverPhone: String?,
    driverName: String?,
    vehicleNumber: String?,
    shippingNoteNumber: String,
    serialNumber: String,
  ) {
    // IS is used so that a null argument, bound as NULL, matches rows whose column is NULL, which
    // = would never match. For example driverPhone null and driverName "A" delete only rows with a
    // NULL phone, the name "A" and matching vehicleNumber, shippingNoteNumber and serialNumber.
    // All five conditions must hold.
    val _sql: String = "delete from shippingNatoInfoTable where driverPhone is ? and driverName is ? and vehicleNumber is ? and shippingNoteNumber is ? and serialNumber is ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        if (driverPhone == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, driverPhone)
        }
        _argIndex = 2
        if (driverName == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, driverName)
        }
        _argIndex = 3
        if (vehicleNumber == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, vehicleNumber)
        }
        _argIndex = 4
        _stmt.bindText(_argIndex, shippingNoteNumber)
        _argIndex = 5
        _stmt.bindText(_argIndex, serialNumber)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * The list is empty because every column is bound and read as plain text or long, so no type
     * converter classes take part.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
