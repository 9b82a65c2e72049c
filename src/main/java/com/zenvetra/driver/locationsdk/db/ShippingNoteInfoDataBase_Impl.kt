/*
 * Room database holding one table, shippingNatoInfoTable, keyed by shipping note number plus
 * serial number. When Room opens the database it uses createOpenDelegate: createAllTables builds
 * the table and records the identity hash, onOpen connects the invalidation tracker, and
 * onValidateSchema compares the on-disk columns with the expected ones. The open delegate, the
 * invalidation tracker and clearAllTables all name the same table by string, so a rename has to
 * change every one of them together. The DAO is built on first request and then reused for this
 * database instance.
 */
package com.zenvetra.driver.locationsdk.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection

import com.zenvetra.driver.locationsdk.db.dao.ShippingNoteInfoDao
import com.zenvetra.driver.locationsdk.db.dao.ShippingNoteInfoDao_Impl

import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS")
public class ShippingNoteInfoDataBase_Impl : ShippingNoteInfoDataBase() {
  /**
   * Built once, on first access, with this database as its owner. Kotlin's default lazy is
   * synchronized, so concurrent first calls still share one DAO.
   */
  private val _shippingNoteInfoDao: Lazy<ShippingNoteInfoDao> = lazy {
    ShippingNoteInfoDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // 4 is the schema version, and the first hash string must equal the one createAllTables writes
    // into room_master_table.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(4,
        "91628f4bb1b181480700c904d23efd8b", "610de7c9f6f2d0a2d5144354b4a6b697") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // The composite primary key lets one shipping note hold many rows as long as their serial
        // numbers differ. interval is the only integer column, and it and the last four columns
        // reject null.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `shippingNatoInfoTable` (`driverPhone` TEXT, `driverName` TEXT, `interval` INTEGER NOT NULL, `serialNumber` TEXT NOT NULL, `shippingNoteNumber` TEXT NOT NULL, `vehicleNumber` TEXT NOT NULL, `companyId` TEXT NOT NULL, PRIMARY KEY(`shippingNoteNumber`, `serialNumber`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on a fixed id keeps a single master row, so creating again overwrites
        // the stored hash instead of adding a duplicate.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '91628f4bb1b181480700c904d23efd8b')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `shippingNatoInfoTable`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Without this call, observers of shippingNatoInfoTable would not be told about writes
        // made through this connection.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        // The fourth argument is the primary-key position: shippingNoteNumber is 1 and
        // serialNumber is 2, which matches the PRIMARY KEY order in createAllTables. A 0 means the
        // column is not in the key, and the boolean marks NOT NULL.
        val _columnsShippingNatoInfoTable: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsShippingNatoInfoTable.put("driverPhone",
            TableInfo.Column("driverPhone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShippingNatoInfoTable.put("driverName",
            TableInfo.Column("driverName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShippingNatoInfoTable.put("interval",
            TableInfo.Column("interval", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShippingNatoInfoTable.put("serialNumber",
            TableInfo.Column("serialNumber", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShippingNatoInfoTable.put("shippingNoteNumber",
            TableInfo.Column("shippingNoteNumber", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsShippingNatoInfoTable.put("vehicleNumber",
            TableInfo.Column("vehicleNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShippingNatoInfoTable.put("companyId",
            TableInfo.Column("companyId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysShippingNatoInfoTable: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesShippingNatoInfoTable: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoShippingNatoInfoTable: TableInfo = TableInfo("shippingNatoInfoTable",
            _columnsShippingNatoInfoTable, _foreignKeysShippingNatoInfoTable,
            _indicesShippingNatoInfoTable)
        val _existingShippingNatoInfoTable: TableInfo = read(connection, "shippingNatoInfoTable")
        // Any difference in column type, nullability, key position, foreign keys or indices fails
        // validation, and the message shows both the expected and the found description.
        if (!_infoShippingNatoInfoTable.equals(_existingShippingNatoInfoTable)) {
          return ValidationResult(false, """
              |shippingNatoInfoTable(com.zenvetra.driver.locationsdk.db.entity.ShippingNoteInfoDTO).
              | Expected:
              |${_infoShippingNatoInfoTable}
              | Found:
              |${_existingShippingNatoInfoTable}
              """.trimMargin())
        }
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // With no shadow tables or views, only shippingNatoInfoTable is watched for changes.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "shippingNatoInfoTable")
  }

  public override fun clearAllTables() {
    // false says there are no foreign keys to handle during clearing, which matches the empty
    // foreign key set used in validation.
    super.performClear(false, "shippingNatoInfoTable")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // Converter lists are keyed by the DAO class that needs them.
    _typeConvertersMap.put(ShippingNoteInfoDao::class, ShippingNoteInfoDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    // Both the spec set and this list are empty, so no automatic migrations run between schema
    // versions.
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Declared nullable, but it always returns the lazily built, non-null DAO.
   */
  public override fun shippingNoteInfoDao(): ShippingNoteInfoDao? = _shippingNoteInfoDao.value
}
