/*
 * Implements SendMsgDao. insertMsg binds a SendMsgDTO into a ten-column INSERT OR REPLACE.
 * findOneBySerialNumber reads the same ten columns back into the DTO constructor, and the two
 * updates each patch one column. Writes run inside a transaction and the read runs in read-only
 * mode through performSuspending. Each prepared statement is closed by use once its block returns.
 */
package com.zenvetra.driver.module.im.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.zenvetra.driver.module.im.db.entity.SendMsgDTO
import kotlin.reflect.KClass

public class SendMsgDao_Impl(
  __db: RoomDatabase,
) : SendMsgDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfSendMsgDTO: EntityInsertAdapter<SendMsgDTO>
  init {
    this.__db = __db
    // OR REPLACE: a second record with the same serialNumber replaces the first one.
    this.__insertAdapterOfSendMsgDTO = object : EntityInsertAdapter<SendMsgDTO>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `sendMsgTable` (`serialNumber`,`questionId`,`messageId`,`localUri`,`localPath`,`sendImgPath`,`msgType`,`content`,`fileName`,`fileSize`) VALUES (?,?,?,?,?,?,?,?,?,?)"

      // Each index must match the position of its column in createQuery. Shifting one would store
      // values in the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: SendMsgDTO) {
        statement.bindText(1, entity.serialNumber)
        statement.bindLong(2, entity.questionId)
        // Each nullable property is read once into a local, then bound either as SQL NULL or as
        // the value.
        val _tmpMessageId: Long? = entity.messageId
        if (_tmpMessageId == null) {
          statement.bindNull(3)
        } else {
          statement.bindLong(3, _tmpMessageId)
        }
        val _tmpLocalUri: String? = entity.localUri
        if (_tmpLocalUri == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpLocalUri)
        }
        val _tmpLocalPath: String? = entity.localPath
        if (_tmpLocalPath == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpLocalPath)
        }
        val _tmpSendImgPath: String? = entity.sendImgPath
        if (_tmpSendImgPath == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpSendImgPath)
        }
        // msgType and fileSize both go through bindLong, and msgType is widened from Int.
        statement.bindLong(7, entity.msgType.toLong())
        statement.bindText(8, entity.content)
        val _tmpFileName: String? = entity.fileName
        if (_tmpFileName == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpFileName)
        }
        // fileSize is non-null and is always bound as a number.
        statement.bindLong(10, entity.fileSize)
      }
    }
  }

  public override suspend fun insertMsg(sendMsgDTO: SendMsgDTO): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfSendMsgDTO.insert(_connection, sendMsgDTO)
  }

  /**
   * Returns null when no record has this serialNumber.
   */
  public override suspend fun findOneBySerialNumber(serialNumber: String): SendMsgDTO? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "select * from sendMsgTable where serialNumber is ? limit 1"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, serialNumber)
      // Column positions are looked up by name because the query is select *. A column missing
      // from the table throws here, before any row is read.
      val _columnIndexOfSerialNumber: Int = getColumnIndexOrThrow(_stmt, "serialNumber")
      val _columnIndexOfQuestionId: Int = getColumnIndexOrThrow(_stmt, "questionId")
      val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
      val _columnIndexOfLocalUri: Int = getColumnIndexOrThrow(_stmt, "localUri")
      val _columnIndexOfLocalPath: Int = getColumnIndexOrThrow(_stmt, "localPath")
      val _columnIndexOfSendImgPath: Int = getColumnIndexOrThrow(_stmt, "sendImgPath")
      val _columnIndexOfMsgType: Int = getColumnIndexOrThrow(_stmt, "msgType")
      val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
      val _columnIndexOfFileName: Int = getColumnIndexOrThrow(_stmt, "fileName")
      val _columnIndexOfFileSize: Int = getColumnIndexOrThrow(_stmt, "fileSize")
      val _result: SendMsgDTO?
      if (_stmt.step()) {
        val _tmpSerialNumber: String
        _tmpSerialNumber = _stmt.getText(_columnIndexOfSerialNumber)
        val _tmpQuestionId: Long
        _tmpQuestionId = _stmt.getLong(_columnIndexOfQuestionId)
        val _tmpMessageId: Long?
        if (_stmt.isNull(_columnIndexOfMessageId)) {
          _tmpMessageId = null
        } else {
          _tmpMessageId = _stmt.getLong(_columnIndexOfMessageId)
        }
        val _tmpLocalUri: String?
        if (_stmt.isNull(_columnIndexOfLocalUri)) {
          _tmpLocalUri = null
        } else {
          _tmpLocalUri = _stmt.getText(_columnIndexOfLocalUri)
        }
        val _tmpLocalPath: String?
        if (_stmt.isNull(_columnIndexOfLocalPath)) {
          _tmpLocalPath = null
        } else {
          _tmpLocalPath = _stmt.getText(_columnIndexOfLocalPath)
        }
        val _tmpSendImgPath: String?
        if (_stmt.isNull(_columnIndexOfSendImgPath)) {
          _tmpSendImgPath = null
        } else {
          _tmpSendImgPath = _stmt.getText(_columnIndexOfSendImgPath)
        }
        val _tmpMsgType: Int
        // msgType is stored as a 64-bit integer and narrowed back to Int here.
        _tmpMsgType = _stmt.getLong(_columnIndexOfMsgType).toInt()
        val _tmpContent: String
        _tmpContent = _stmt.getText(_columnIndexOfContent)
        val _tmpFileName: String?
        if (_stmt.isNull(_columnIndexOfFileName)) {
          _tmpFileName = null
        } else {
          _tmpFileName = _stmt.getText(_columnIndexOfFileName)
        }
        val _tmpFileSize: Long
        _tmpFileSize = _stmt.getLong(_columnIndexOfFileSize)
        // Arguments are positional and must follow the order of the SendMsgDTO constructor
        // parameters.
        _result = SendMsgDTO(_tmpSerialNumber,_tmpQuestionId,_tmpMessageId,_tmpLocalUri,_tmpLocalPath,_tmpSendImgPath,_tmpMsgType,_tmpContent,_tmpFileName,_tmpFileSize)
      } else {
        _result = null
      }
      _result
    }
  }

  /**
   * Runs in a transaction. A serialNumber with no matching row updates nothing and raises no
   * error.
   */
  public override suspend fun updateMsgContentBySerialNumber(serialNumber: String, content: String): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "update sendMsgTable set content = ? where serialNumber is ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // Argument 1 fills the SET placeholder and argument 2 fills the WHERE placeholder, in the
      // order they appear in the SQL.
      _stmt.bindText(_argIndex, content)
      _argIndex = 2
      _stmt.bindText(_argIndex, serialNumber)
      // step() runs the update, and its result is not used.
      _stmt.step()
    }
  }

  public override suspend fun updateMsgIdBySerialNumber(serialNumber: String, messageId: Long): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "update sendMsgTable set messageId = ? where serialNumber is ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // The binding order is the same as in the content update: the new messageId first, then the
      // serialNumber that selects the row.
      _stmt.bindLong(_argIndex, messageId)
      _argIndex = 2
      _stmt.bindText(_argIndex, serialNumber)
      _stmt.step()
    }
  }

  public companion object {
    /**
     * The list is empty because every column maps directly to text or an integer, so no type
     * converter is required.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
