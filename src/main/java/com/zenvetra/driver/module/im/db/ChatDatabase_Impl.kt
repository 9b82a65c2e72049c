/*
 * Implements ChatDatabase for Room. It hands out one lazily built DAO per table, creates and drops
 * the four chat tables, and checks after a migration that each table on disk matches the columns
 * declared here. Room drives the open delegate: createAllTables runs on a new file, onOpen runs on
 * every open, and onPreMigrate, onValidateSchema and onPostMigrate run around a version change.
 * The DDL, the validation maps, the invalidation tracker and clearAllTables must all name the same
 * four tables. Neither this class nor the builder declares any migration, so every version change
 * goes to the builder's destructive fallback.
 */
package com.zenvetra.driver.module.im.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import com.zenvetra.driver.module.im.db.dao.ChatMsgDao
import com.zenvetra.driver.module.im.db.dao.ChatMsgDao_Impl
import com.zenvetra.driver.module.im.db.dao.MqttMsgDao
import com.zenvetra.driver.module.im.db.dao.MqttMsgDao_Impl
import com.zenvetra.driver.module.im.db.dao.SendMsgDao
import com.zenvetra.driver.module.im.db.dao.SendMsgDao_Impl
import com.zenvetra.driver.module.im.db.dao.UploadFileDao
import com.zenvetra.driver.module.im.db.dao.UploadFileDao_Impl
import kotlin.reflect.KClass

internal class ChatDatabase_Impl : ChatDatabase() {
  /**
   * Each DAO is created on its first request and then reused for the life of this database object.
   * Every DAO receives this database so that its queries run against this instance and its
   * invalidation tracker.
   */
  private val _sendMsgDao: Lazy<SendMsgDao> = lazy {
    SendMsgDao_Impl(this)
  }

  private val _chatMsgDao: Lazy<ChatMsgDao> = lazy {
    ChatMsgDao_Impl(this)
  }

  private val _uploadFileDao: Lazy<UploadFileDao> = lazy {
    UploadFileDao_Impl(this)
  }

  private val _mqttMsgDao: Lazy<MqttMsgDao> = lazy {
    MqttMsgDao_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Version 6 must equal the @Database version on ChatDatabase. The two strings are the current
    // and legacy identity hashes, which Room checks against the row in room_master_table when the
    // file is opened. Any change to the DDL below therefore has to come with matching hashes.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(6, "ad5462c5c537da8c9958cfec8a62d8cf", "a38f07b5b727eb9b3cfa3662d10f7e57") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // Runs on a file that has no tables yet and again after a destructive rebuild; IF NOT
        // EXISTS keeps a repeated call from failing. The column types and NOT NULL flags here must
        // agree with the column maps in onValidateSchema.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `chatMsgTable` (`serialNumber` TEXT NOT NULL, `questionId` INTEGER NOT NULL, `messageId` INTEGER NOT NULL, `chatMsgType` TEXT NOT NULL, `sendImgPath` TEXT, `messageType` INTEGER NOT NULL, `senderContactId` INTEGER NOT NULL, `senderName` TEXT NOT NULL, `receiverContactId` INTEGER, `type` INTEGER NOT NULL, `content` TEXT NOT NULL, `status` INTEGER NOT NULL, `readTime` INTEGER, `tempFlag` INTEGER NOT NULL, `uploadProgress` INTEGER NOT NULL, `sendMsgResult` INTEGER NOT NULL, `sendErrorCode` TEXT NOT NULL, `showRating` INTEGER NOT NULL, `mediaStatus` INTEGER NOT NULL, PRIMARY KEY(`serialNumber`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `sendMsgTable` (`serialNumber` TEXT NOT NULL, `questionId` INTEGER NOT NULL, `messageId` INTEGER, `localUri` TEXT, `localPath` TEXT, `sendImgPath` TEXT, `msgType` INTEGER NOT NULL, `content` TEXT NOT NULL, `fileName` TEXT, `fileSize` INTEGER NOT NULL, PRIMARY KEY(`serialNumber`))")
        // Unlike the other three tables, which are keyed by a serialNumber that the caller
        // supplies, this table gets its integer key from SQLite on insert.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `uploadFileTable` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `localPath` TEXT, `remoteUrl` TEXT)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `mqttMsgTable` (`serialNumber` TEXT NOT NULL, `type` TEXT NOT NULL, `body` TEXT NOT NULL, `unread` INTEGER NOT NULL, PRIMARY KEY(`serialNumber`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // The row id is fixed and the statement is INSERT OR REPLACE, so recreating the tables
        // overwrites the one stored hash instead of adding a second row.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ad5462c5c537da8c9958cfec8a62d8cf')")
      }

      // Used when Room rebuilds the database destructively. room_master_table is left alone
      // because createAllTables replaces its row afterwards. A new entity table has to be listed
      // here as well.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `chatMsgTable`")
        connection.execSQL("DROP TABLE IF EXISTS `sendMsgTable`")
        connection.execSQL("DROP TABLE IF EXISTS `uploadFileTable`")
        connection.execSQL("DROP TABLE IF EXISTS `mqttMsgTable`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Runs on every open so the invalidation tracker can set up its tracking on this
        // connection. Without this step, observable queries on the four tables would not hear
        // about writes.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Clears any FTS content-sync triggers before migrations run. None of the four tables is
        // declared as an FTS table, which is why the shadow-table map in createInvalidationTracker
        // stays empty.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Called after migrations run. For each table it builds the expected TableInfo, reads the
      // live one from the connection with read, and returns on the first mismatch, so a failed
      // result names only one table even when several differ. Room treats an invalid result as a
      // failed migration and throws with the message built here.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsChatMsgTable: MutableMap<String, TableInfo.Column> = mutableMapOf<String, TableInfo.Column>()
        // TableInfo.Column takes the name, declared type, not-null flag and primary-key position.
        // Position 1 makes serialNumber the first and only key column; 0 marks a column outside
        // the key. For example, messageId here is INTEGER and not null, matching the DDL, whereas
        // sendMsgTable declares its own messageId as nullable.
        _columnsChatMsgTable.put("serialNumber", TableInfo.Column("serialNumber", "TEXT", true, 1, defaultValue = null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMsgTable.put("questionId", TableInfo.Column("questionId", "INTEGER", true, 0, defaultValue = null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMsgTable.put("messageId", TableInfo.Column("messageId", "INTEGER", true, 0, defaultValue = null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMsgTable.put("chatMsgType", TableInfo.Column("chatMsgType", "TEXT", true, 0, defaultValue = null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMsgTable.put("sendImgPath", TableInfo.Column("sendImgPath", "TEXT", false, 0, defaultValue = null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMsgTable.put("messageType", TableInfo.Column("messageType", "INTEGER", true, 0, defaultValue = null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMsgTable.put("senderContactId", TableInfo.Column("senderContactId", "INTEGER", true, 0, defaultValue = null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMsgTable.put("senderName", TableInfo.Column("senderName", "TEXT", true, 0, defaultValue = null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMsgTable.put("receiverContactId", TableInfo.Column("receiverContactId", "INTEGER", false, 0, defaultValue = null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMsgTable.put("type", TableInfo.Column("type", "INTEGER", true, 0, defaultValue = null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMsgTable.put("content", TableInfo.Column("content", "TEXT", true, 0, defaultValue = null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMsgTable.put("status", TableInfo.Column("status", "INTEGER", true, 0, defaultValue = null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMsgTable.put("readTime", TableInfo.Column("readTime", "INTEGER", false, 0, defaultValue = null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMsgTable.put("tempFlag", TableInfo.Column("tempFlag", "INTEGER", true, 0, defaultValue = null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMsgTable.put("uploadProgress", TableInfo.Column("uploadProgress", "INTEGER", true, 0, defaultValue = null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMsgTable.put("sendMsgResult", TableInfo.Column("sendMsgResult", "INTEGER", true, 0, defaultValue = null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMsgTable.put("sendErrorCode", TableInfo.Column("sendErrorCode", "TEXT", true, 0, defaultValue = null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMsgTable.put("showRating", TableInfo.Column("showRating", "INTEGER", true, 0, defaultValue = null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatMsgTable.put("mediaStatus", TableInfo.Column("mediaStatus", "INTEGER", true, 0, defaultValue = null, TableInfo.CREATED_FROM_ENTITY))
        // The empty sets require the table to have no foreign keys and no indices. TableInfo
        // equality compares these too, so an index added to chatMsgTable outside the entity would
        // make validation fail.
        val _foreignKeysChatMsgTable: MutableSet<TableInfo.ForeignKey> = mutableSetOf<TableInfo.ForeignKey>()
        val _indicesChatMsgTable: MutableSet<TableInfo.Index> = mutableSetOf<TableInfo.Index>()
        val _infoChatMsgTable: TableInfo = TableInfo("chatMsgTable", _columnsChatMsgTable, _foreignKeysChatMsgTable, _indicesChatMsgTable)
        val _existingChatMsgTable: TableInfo = read(connection, "chatMsgTable")
        // equals compares the name, columns, foreign keys and indices. The message places the
        // expected and found descriptions one after the other, and trimMargin strips the leading
        // bars.
        if (!_infoChatMsgTable.equals(_existingChatMsgTable)) {
          return ValidationResult(false, """
              |chatMsgTable(com.zenvetra.driver.module.im.db.entity.ChatMsgDTO).
              | Expected:
              |""".trimMargin() + _infoChatMsgTable + """
              |
              | Found:
              |""".trimMargin() + _existingChatMsgTable)
        }
        // The same check for sendMsgTable. Here messageId, localUri, localPath, sendImgPath and
        // fileName may be null, while fileSize is a required INTEGER.
        val _columnsSendMsgTable: MutableMap<String, TableInfo.Column> = mutableMapOf<String, TableInfo.Column>()
        _columnsSendMsgTable.put("serialNumber", TableInfo.Column("serialNumber", "TEXT", true, 1, defaultValue = null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSendMsgTable.put("questionId", TableInfo.Column("questionId", "INTEGER", true, 0, defaultValue = null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSendMsgTable.put("messageId", TableInfo.Column("messageId", "INTEGER", false, 0, defaultValue = null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSendMsgTable.put("localUri", TableInfo.Column("localUri", "TEXT", false, 0, defaultValue = null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSendMsgTable.put("localPath", TableInfo.Column("localPath", "TEXT", false, 0, defaultValue = null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSendMsgTable.put("sendImgPath", TableInfo.Column("sendImgPath", "TEXT", false, 0, defaultValue = null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSendMsgTable.put("msgType", TableInfo.Column("msgType", "INTEGER", true, 0, defaultValue = null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSendMsgTable.put("content", TableInfo.Column("content", "TEXT", true, 0, defaultValue = null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSendMsgTable.put("fileName", TableInfo.Column("fileName", "TEXT", false, 0, defaultValue = null, TableInfo.CREATED_FROM_ENTITY))
        _columnsSendMsgTable.put("fileSize", TableInfo.Column("fileSize", "INTEGER", true, 0, defaultValue = null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysSendMsgTable: MutableSet<TableInfo.ForeignKey> = mutableSetOf<TableInfo.ForeignKey>()
        val _indicesSendMsgTable: MutableSet<TableInfo.Index> = mutableSetOf<TableInfo.Index>()
        val _infoSendMsgTable: TableInfo = TableInfo("sendMsgTable", _columnsSendMsgTable, _foreignKeysSendMsgTable, _indicesSendMsgTable)
        val _existingSendMsgTable: TableInfo = read(connection, "sendMsgTable")
        if (!_infoSendMsgTable.equals(_existingSendMsgTable)) {
          return ValidationResult(false, """
              |sendMsgTable(com.zenvetra.driver.module.im.db.entity.SendMsgDTO).
              | Expected:
              |""".trimMargin() + _infoSendMsgTable + """
              |
              | Found:
              |""".trimMargin() + _existingSendMsgTable)
        }
        val _columnsUploadFileTable: MutableMap<String, TableInfo.Column> = mutableMapOf<String, TableInfo.Column>()
        // id is the single key column. AUTOINCREMENT is not part of the compared column info, so
        // only its type, nullability and key position are checked.
        _columnsUploadFileTable.put("id", TableInfo.Column("id", "INTEGER", true, 1, defaultValue = null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUploadFileTable.put("localPath", TableInfo.Column("localPath", "TEXT", false, 0, defaultValue = null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUploadFileTable.put("remoteUrl", TableInfo.Column("remoteUrl", "TEXT", false, 0, defaultValue = null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUploadFileTable: MutableSet<TableInfo.ForeignKey> = mutableSetOf<TableInfo.ForeignKey>()
        val _indicesUploadFileTable: MutableSet<TableInfo.Index> = mutableSetOf<TableInfo.Index>()
        val _infoUploadFileTable: TableInfo = TableInfo("uploadFileTable", _columnsUploadFileTable, _foreignKeysUploadFileTable, _indicesUploadFileTable)
        val _existingUploadFileTable: TableInfo = read(connection, "uploadFileTable")
        if (!_infoUploadFileTable.equals(_existingUploadFileTable)) {
          return ValidationResult(false, """
              |uploadFileTable(com.zenvetra.driver.module.im.db.entity.UploadFileDTO).
              | Expected:
              |""".trimMargin() + _infoUploadFileTable + """
              |
              | Found:
              |""".trimMargin() + _existingUploadFileTable)
        }
        // mqttMsgTable is keyed by serialNumber like the chat and send tables, and unread is a
        // required INTEGER on every row.
        val _columnsMqttMsgTable: MutableMap<String, TableInfo.Column> = mutableMapOf<String, TableInfo.Column>()
        _columnsMqttMsgTable.put("serialNumber", TableInfo.Column("serialNumber", "TEXT", true, 1, defaultValue = null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMqttMsgTable.put("type", TableInfo.Column("type", "TEXT", true, 0, defaultValue = null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMqttMsgTable.put("body", TableInfo.Column("body", "TEXT", true, 0, defaultValue = null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMqttMsgTable.put("unread", TableInfo.Column("unread", "INTEGER", true, 0, defaultValue = null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMqttMsgTable: MutableSet<TableInfo.ForeignKey> = mutableSetOf<TableInfo.ForeignKey>()
        val _indicesMqttMsgTable: MutableSet<TableInfo.Index> = mutableSetOf<TableInfo.Index>()
        val _infoMqttMsgTable: TableInfo = TableInfo("mqttMsgTable", _columnsMqttMsgTable, _foreignKeysMqttMsgTable, _indicesMqttMsgTable)
        val _existingMqttMsgTable: TableInfo = read(connection, "mqttMsgTable")
        if (!_infoMqttMsgTable.equals(_existingMqttMsgTable)) {
          return ValidationResult(false, """
              |mqttMsgTable(com.zenvetra.driver.module.im.db.entity.MqttMsgDTO).
              | Expected:
              |""".trimMargin() + _infoMqttMsgTable + """
              |
              | Found:
              |""".trimMargin() + _existingMqttMsgTable)
        }
        // Reached only when all four tables match.
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Registers the four tables for change tracking. The shadow-table and view maps are empty
   * because no FTS tables or database views are declared. A table left off this list would not
   * notify observers when it is written.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf<String, String>()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf<String, Set<String>>()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "chatMsgTable", "sendMsgTable", "uploadFileTable", "mqttMsgTable")
  }

  public override fun clearAllTables() {
    // Deletes every row from the four tables but keeps their schema and room_master_table. The
    // false argument says the tables have no foreign keys, so Room does not switch foreign-key
    // enforcement around the deletes. Room refuses this call on the main thread.
    super.performClear(false, "chatMsgTable", "sendMsgTable", "uploadFileTable", "mqttMsgTable")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation declares as required. Room
   * checks that each listed converter has an instance registered on the builder, and the builder
   * in chatDatabase registers none.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf<KClass<*>, List<KClass<*>>>()
    _typeConvertersMap.put(SendMsgDao::class, SendMsgDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ChatMsgDao::class, ChatMsgDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(UploadFileDao::class, UploadFileDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MqttMsgDao::class, MqttMsgDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * There are no auto-migration specs and no auto-migrations. Because the builder has no
   * addMigrations call either, any older file has no migration path and falls back to the
   * destructive rebuild.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf<KClass<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * The accessors are typed as nullable to match ChatDatabase, but each one always returns its
   * lazily built DAO and never null.
   */
  public override fun sendMsgDao(): SendMsgDao? = _sendMsgDao.value

  public override fun chatMsgDao(): ChatMsgDao? = _chatMsgDao.value

  public override fun uploadFileRecordDao(): UploadFileDao? = _uploadFileDao.value

  public override fun mqttMsgDao(): MqttMsgDao? = _mqttMsgDao.value
}
