/*
 * Stores and reads chat message rows in the chatMsgTable of a Room database, mapping each
 * ChatMsgDTO to nineteen columns. Writes go through performSuspending with a read-only flag of
 * false and a transaction flag of true, and reads pass true and false. Whole-row writes use one
 * upsert adapter that pairs an INSERT with an UPDATE keyed on serialNumber. Narrower updates and
 * deletes run hand-written SQL that matches rows by serialNumber, messageId or tempFlag. Every
 * query reads columns by name and rebuilds the entity in the constructor's parameter order.
 */
package com.zenvetra.driver.module.im.db.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.zenvetra.driver.module.im.db.entity.ChatMsgDTO
import kotlin.reflect.KClass

/**
 * Implements ChatMsgDao over the given RoomDatabase. It holds no state beyond the database and the
 * prepared upsert adapter, so each call opens and closes its own statement inside the block it
 * passes to performSuspending.
 */
public class ChatMsgDao_Impl(
  __db: RoomDatabase,
) : ChatMsgDao {
  /**
   * Every method hands this database to performSuspending, which supplies the connection that its
   * block prepares statements on.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and shared by upsertMsg and upsertList, so both list the same columns in
   * the same order.
   */
  private val __upsertAdapterOfChatMsgDTO: EntityUpsertAdapter<ChatMsgDTO>
  init {
    this.__db = __db
    // Room's upsert adapter first tries the INSERT below. If that fails on a primary key or unique
    // conflict, it runs the UPDATE adapter for the same entity, so a row with an existing
    // serialNumber is overwritten instead of duplicated.
    this.__upsertAdapterOfChatMsgDTO = EntityUpsertAdapter<ChatMsgDTO>(object :
        EntityInsertAdapter<ChatMsgDTO>() {
      // The column order here fixes the bind positions in the bind method below: position n holds
      // the nth listed column, for example 9 is receiverContactId and 17 is sendErrorCode.
      protected override fun createQuery(): String =
          "INSERT INTO `chatMsgTable` (`serialNumber`,`questionId`,`messageId`,`chatMsgType`,`sendImgPath`,`messageType`,`senderContactId`,`senderName`,`receiverContactId`,`type`,`content`,`status`,`readTime`,`tempFlag`,`uploadProgress`,`sendMsgResult`,`sendErrorCode`,`showRating`,`mediaStatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Fills all nineteen placeholders from the entity. Any column added to the query needs a
      // matching bind at the same position, or the values shift into the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: ChatMsgDTO) {
        statement.bindText(1, entity.serialNumber)
        statement.bindLong(2, entity.questionId)
        statement.bindLong(3, entity.messageId)
        statement.bindText(4, entity.chatMsgType)
        // The value is read into a local once, so the null check and the bind both use the same
        // snapshot of the nullable property.
        val _tmpSendImgPath: String? = entity.sendImgPath
        if (_tmpSendImgPath == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpSendImgPath)
        }
        // The Int fields are widened to Long because the statement binds integers only through
        // bindLong. The read side narrows them back with toInt.
        statement.bindLong(6, entity.messageType.toLong())
        statement.bindLong(7, entity.senderContactId)
        statement.bindText(8, entity.senderName)
        val _tmpReceiverContactId: Long? = entity.receiverContactId
        if (_tmpReceiverContactId == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpReceiverContactId)
        }
        statement.bindLong(10, entity.type.toLong())
        statement.bindText(11, entity.content)
        statement.bindLong(12, entity.status.toLong())
        val _tmpReadTime: Long? = entity.readTime
        if (_tmpReadTime == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpReadTime)
        }
        statement.bindLong(14, entity.tempFlag.toLong())
        statement.bindLong(15, entity.uploadProgress.toLong())
        statement.bindLong(16, entity.sendMsgResult.toLong())
        statement.bindText(17, entity.sendErrorCode)
        statement.bindLong(18, entity.showRating.toLong())
        statement.bindLong(19, entity.mediaStatus.toLong())
      }
    }, object : EntityDeleteOrUpdateAdapter<ChatMsgDTO>() {
      // Sets every column, serialNumber included, and matches the row by the old serialNumber.
      // That makes the trailing placeholder the twentieth.
      protected override fun createQuery(): String =
          "UPDATE `chatMsgTable` SET `serialNumber` = ?,`questionId` = ?,`messageId` = ?,`chatMsgType` = ?,`sendImgPath` = ?,`messageType` = ?,`senderContactId` = ?,`senderName` = ?,`receiverContactId` = ?,`type` = ?,`content` = ?,`status` = ?,`readTime` = ?,`tempFlag` = ?,`uploadProgress` = ?,`sendMsgResult` = ?,`sendErrorCode` = ?,`showRating` = ?,`mediaStatus` = ? WHERE `serialNumber` = ?"

      // Positions 1 to 19 mirror the INSERT binding exactly. Only position 20, the WHERE key, is
      // extra.
      protected override fun bind(statement: SQLiteStatement, entity: ChatMsgDTO) {
        statement.bindText(1, entity.serialNumber)
        statement.bindLong(2, entity.questionId)
        statement.bindLong(3, entity.messageId)
        statement.bindText(4, entity.chatMsgType)
        val _tmpSendImgPath: String? = entity.sendImgPath
        if (_tmpSendImgPath == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpSendImgPath)
        }
        statement.bindLong(6, entity.messageType.toLong())
        statement.bindLong(7, entity.senderContactId)
        statement.bindText(8, entity.senderName)
        val _tmpReceiverContactId: Long? = entity.receiverContactId
        if (_tmpReceiverContactId == null) {
          statement.bindNull(9)
        } else {
          statement.bindLong(9, _tmpReceiverContactId)
        }
        statement.bindLong(10, entity.type.toLong())
        statement.bindText(11, entity.content)
        statement.bindLong(12, entity.status.toLong())
        val _tmpReadTime: Long? = entity.readTime
        if (_tmpReadTime == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpReadTime)
        }
        statement.bindLong(14, entity.tempFlag.toLong())
        statement.bindLong(15, entity.uploadProgress.toLong())
        statement.bindLong(16, entity.sendMsgResult.toLong())
        statement.bindText(17, entity.sendErrorCode)
        statement.bindLong(18, entity.showRating.toLong())
        statement.bindLong(19, entity.mediaStatus.toLong())
        // The same serialNumber is bound both as the new value and as the key. The update
        // therefore never changes a row's serialNumber; it only rewrites the other eighteen
        // columns.
        statement.bindText(20, entity.serialNumber)
      }
    })
  }

  /**
   * Runs the insert-or-update for one entity inside a write transaction.
   */
  public override suspend fun upsertMsg(chatMsgDTO: ChatMsgDTO): Unit = performSuspending(__db,
      false, true) { _connection ->
    __upsertAdapterOfChatMsgDTO.upsert(_connection, chatMsgDTO)
  }

  /**
   * The whole list is upserted inside one transaction, with each entity going through the same
   * insert-then-update fallback. Two entries that share a serialNumber leave the row holding the
   * later entry's values.
   */
  public override suspend fun upsertList(chatMsgDTOList: List<ChatMsgDTO>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfChatMsgDTO.upsert(_connection, chatMsgDTOList)
  }

  /**
   * Changes content, uploadProgress and sendMsgResult for the row or rows matching serialNumber,
   * and leaves every other column as it was. No row matches when the serialNumber is absent, so
   * the call then changes nothing and still returns normally.
   */
  public override suspend fun updateMsgContentBySerialNumber(
    serialNumber: String,
    content: String,
    uploadProgress: Int,
    sendMsgResult: Int,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "update chatMsgTable set content = ? , uploadProgress = ? , sendMsgResult = ? where serialNumber is ?"
    // Bind positions follow the placeholder order in the SQL: content is 1, uploadProgress 2,
    // sendMsgResult 3 and the serialNumber key 4.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, content)
      _argIndex = 2
      _stmt.bindLong(_argIndex, uploadProgress.toLong())
      _argIndex = 3
      _stmt.bindLong(_argIndex, sendMsgResult.toLong())
      _argIndex = 4
      _stmt.bindText(_argIndex, serialNumber)
      // One step runs the UPDATE. The statement returns no rows, so the step result is not needed.
      _stmt.step()
    }
  }

  /**
   * Works like updateMsgContentBySerialNumber, but writes sendErrorCode in place of content. Here
   * the key serialNumber is the first parameter, yet it is still bound last at position 4, after
   * the three SET values.
   */
  public override suspend fun updateMsgStatusBySerialNumber(
    serialNumber: String,
    uploadProgress: Int,
    sendMsgResult: Int,
    sendErrorCode: String,
  ): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "update chatMsgTable set uploadProgress = ? , sendMsgResult = ?, sendErrorCode = ? where serialNumber is ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, uploadProgress.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, sendMsgResult.toLong())
      _argIndex = 3
      _stmt.bindText(_argIndex, sendErrorCode)
      _argIndex = 4
      _stmt.bindText(_argIndex, serialNumber)
      _stmt.step()
    }
  }

  /**
   * Writes only the status column for rows matching serialNumber.
   */
  public override suspend fun updateMsgReadStatusBySerialNumber(serialNumber: String, status: Int): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "update chatMsgTable set status = ? where serialNumber is ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, status.toLong())
      _argIndex = 2
      _stmt.bindText(_argIndex, serialNumber)
      _stmt.step()
    }
  }

  /**
   * Only the tempFlag column changes, on every row with this messageId.
   */
  public override suspend fun updateChatMsgTempFlagByMessageId(messageId: Long, tempFlag: Int): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "update chatMsgTable set tempFlag = ? where messageId is ?"
    // messageId is bound as a Long because messageId is an integer column. Several rows can share
    // one messageId, and all of them get the new tempFlag.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, tempFlag.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, messageId)
      _stmt.step()
    }
  }

  /**
   * Removes every row in the table, whatever its tempFlag or send state.
   */
  public override suspend fun deleteAll(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "delete from chatMsgTable"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  /**
   * Keeps rows whose tempFlag is anything other than 0, so temporary rows survive. Under SQL IS
   * semantics a NULL tempFlag would not match 0.
   */
  public override suspend fun deleteAllNormalMsg(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "delete from chatMsgTable where tempFlag is 0"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  /**
   * Deletes a row only when all three conditions hold. For example, a row with tempFlag 1,
   * uploadProgress 100 and sendMsgResult 0 is kept.
   */
  public override suspend fun deleteAllSendSuccMsg(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "delete from chatMsgTable where tempFlag is 1 and uploadProgress is 100 and sendMsgResult is 1"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  /**
   * Reads in read-only mode without a transaction. LIMIT 1 means at most one entity comes back
   * even if several rows share the serialNumber, and null is returned when none match.
   */
  public override suspend fun findOneBySerialNumber(serialNumber: String): ChatMsgDTO? = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "select * from chatMsgTable where serialNumber is ? limit 1"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, serialNumber)
      // Column positions are looked up by name before stepping. A missing column throws here
      // instead of yielding misread data, and the lookups do not depend on the column order of
      // select *.
      val _columnIndexOfSerialNumber: Int = getColumnIndexOrThrow(_stmt, "serialNumber")
      val _columnIndexOfQuestionId: Int = getColumnIndexOrThrow(_stmt, "questionId")
      val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
      val _columnIndexOfChatMsgType: Int = getColumnIndexOrThrow(_stmt, "chatMsgType")
      val _columnIndexOfSendImgPath: Int = getColumnIndexOrThrow(_stmt, "sendImgPath")
      val _columnIndexOfMessageType: Int = getColumnIndexOrThrow(_stmt, "messageType")
      val _columnIndexOfSenderContactId: Int = getColumnIndexOrThrow(_stmt, "senderContactId")
      val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
      val _columnIndexOfReceiverContactId: Int = getColumnIndexOrThrow(_stmt, "receiverContactId")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
      val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
      val _columnIndexOfReadTime: Int = getColumnIndexOrThrow(_stmt, "readTime")
      val _columnIndexOfTempFlag: Int = getColumnIndexOrThrow(_stmt, "tempFlag")
      val _columnIndexOfUploadProgress: Int = getColumnIndexOrThrow(_stmt, "uploadProgress")
      val _columnIndexOfSendMsgResult: Int = getColumnIndexOrThrow(_stmt, "sendMsgResult")
      val _columnIndexOfSendErrorCode: Int = getColumnIndexOrThrow(_stmt, "sendErrorCode")
      val _columnIndexOfShowRating: Int = getColumnIndexOrThrow(_stmt, "showRating")
      val _columnIndexOfMediaStatus: Int = getColumnIndexOrThrow(_stmt, "mediaStatus")
      // A val that is assigned exactly once in either branch, so the block's last expression is
      // always a defined value.
      val _result: ChatMsgDTO?
      if (_stmt.step()) {
        val _tmpSerialNumber: String
        _tmpSerialNumber = _stmt.getText(_columnIndexOfSerialNumber)
        val _tmpQuestionId: Long
        _tmpQuestionId = _stmt.getLong(_columnIndexOfQuestionId)
        val _tmpMessageId: Long
        _tmpMessageId = _stmt.getLong(_columnIndexOfMessageId)
        val _tmpChatMsgType: String
        _tmpChatMsgType = _stmt.getText(_columnIndexOfChatMsgType)
        val _tmpSendImgPath: String?
        if (_stmt.isNull(_columnIndexOfSendImgPath)) {
          _tmpSendImgPath = null
        } else {
          _tmpSendImgPath = _stmt.getText(_columnIndexOfSendImgPath)
        }
        val _tmpMessageType: Int
        // The stored Long is narrowed to Int with toInt, which keeps the low 32 bits. Values
        // written from Int fields come back unchanged.
        _tmpMessageType = _stmt.getLong(_columnIndexOfMessageType).toInt()
        val _tmpSenderContactId: Long
        _tmpSenderContactId = _stmt.getLong(_columnIndexOfSenderContactId)
        val _tmpSenderName: String
        _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
        val _tmpReceiverContactId: Long?
        if (_stmt.isNull(_columnIndexOfReceiverContactId)) {
          _tmpReceiverContactId = null
        } else {
          _tmpReceiverContactId = _stmt.getLong(_columnIndexOfReceiverContactId)
        }
        val _tmpType: Int
        _tmpType = _stmt.getLong(_columnIndexOfType).toInt()
        val _tmpContent: String
        _tmpContent = _stmt.getText(_columnIndexOfContent)
        val _tmpStatus: Int
        _tmpStatus = _stmt.getLong(_columnIndexOfStatus).toInt()
        val _tmpReadTime: Long?
        if (_stmt.isNull(_columnIndexOfReadTime)) {
          _tmpReadTime = null
        } else {
          _tmpReadTime = _stmt.getLong(_columnIndexOfReadTime)
        }
        val _tmpTempFlag: Int
        _tmpTempFlag = _stmt.getLong(_columnIndexOfTempFlag).toInt()
        val _tmpUploadProgress: Int
        _tmpUploadProgress = _stmt.getLong(_columnIndexOfUploadProgress).toInt()
        val _tmpSendMsgResult: Int
        _tmpSendMsgResult = _stmt.getLong(_columnIndexOfSendMsgResult).toInt()
        val _tmpSendErrorCode: String
        _tmpSendErrorCode = _stmt.getText(_columnIndexOfSendErrorCode)
        val _tmpShowRating: Int
        _tmpShowRating = _stmt.getLong(_columnIndexOfShowRating).toInt()
        val _tmpMediaStatus: Int
        _tmpMediaStatus = _stmt.getLong(_columnIndexOfMediaStatus).toInt()
        // The arguments must stay in ChatMsgDTO's constructor order, which matches the INSERT
        // column order. Swapping two arguments of the same type would compile and still store
        // values in the wrong fields.
        _result = ChatMsgDTO(_tmpSerialNumber,_tmpQuestionId,_tmpMessageId,_tmpChatMsgType,_tmpSendImgPath,_tmpMessageType,_tmpSenderContactId,_tmpSenderName,_tmpReceiverContactId,_tmpType,_tmpContent,_tmpStatus,_tmpReadTime,_tmpTempFlag,_tmpUploadProgress,_tmpSendMsgResult,_tmpSendErrorCode,_tmpShowRating,_tmpMediaStatus)
      } else {
        _result = null
      }
      _result
    }
  }

  /**
   * The SQL is built before entering performSuspending because its placeholder count depends on
   * msgIds.size. For example, msgIds [5, 9, 5] gives "in (?,?,?)" and binds 5, 9 and 5 to
   * positions 1 to 3. A row whose messageId is 5 is still returned only once.
   */
  public override suspend fun findListByMsgIds(msgIds: List<Long>): List<ChatMsgDTO> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("select * from chatMsgTable where messageId in (")
    val _inputSize: Int = msgIds.size
    // Appends one placeholder per list element, separated by commas, so the later binding loop
    // fills exactly that many positions.
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // Runs as a read-only call without a transaction, like findOneBySerialNumber. There is no
    // ORDER BY, so callers should not rely on the order of the returned rows.
    return performSuspending(__db, true, false) { _connection ->
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        // Binds the ids in list order, starting at position 1 and stepping by one. This matches
        // the placeholder count, because both come from msgIds.
        for (_item: Long in msgIds) {
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        val _columnIndexOfSerialNumber: Int = getColumnIndexOrThrow(_stmt, "serialNumber")
        val _columnIndexOfQuestionId: Int = getColumnIndexOrThrow(_stmt, "questionId")
        val _columnIndexOfMessageId: Int = getColumnIndexOrThrow(_stmt, "messageId")
        val _columnIndexOfChatMsgType: Int = getColumnIndexOrThrow(_stmt, "chatMsgType")
        val _columnIndexOfSendImgPath: Int = getColumnIndexOrThrow(_stmt, "sendImgPath")
        val _columnIndexOfMessageType: Int = getColumnIndexOrThrow(_stmt, "messageType")
        val _columnIndexOfSenderContactId: Int = getColumnIndexOrThrow(_stmt, "senderContactId")
        val _columnIndexOfSenderName: Int = getColumnIndexOrThrow(_stmt, "senderName")
        val _columnIndexOfReceiverContactId: Int = getColumnIndexOrThrow(_stmt, "receiverContactId")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfContent: Int = getColumnIndexOrThrow(_stmt, "content")
        val _columnIndexOfStatus: Int = getColumnIndexOrThrow(_stmt, "status")
        val _columnIndexOfReadTime: Int = getColumnIndexOrThrow(_stmt, "readTime")
        val _columnIndexOfTempFlag: Int = getColumnIndexOrThrow(_stmt, "tempFlag")
        val _columnIndexOfUploadProgress: Int = getColumnIndexOrThrow(_stmt, "uploadProgress")
        val _columnIndexOfSendMsgResult: Int = getColumnIndexOrThrow(_stmt, "sendMsgResult")
        val _columnIndexOfSendErrorCode: Int = getColumnIndexOrThrow(_stmt, "sendErrorCode")
        val _columnIndexOfShowRating: Int = getColumnIndexOrThrow(_stmt, "showRating")
        val _columnIndexOfMediaStatus: Int = getColumnIndexOrThrow(_stmt, "mediaStatus")
        val _result: MutableList<ChatMsgDTO> = mutableListOf()
        // Steps until the cursor runs out, turning each row into a new entity. When nothing
        // matches, the loop never runs and an empty list is returned.
        while (_stmt.step()) {
          val _item_1: ChatMsgDTO
          val _tmpSerialNumber: String
          _tmpSerialNumber = _stmt.getText(_columnIndexOfSerialNumber)
          val _tmpQuestionId: Long
          _tmpQuestionId = _stmt.getLong(_columnIndexOfQuestionId)
          val _tmpMessageId: Long
          _tmpMessageId = _stmt.getLong(_columnIndexOfMessageId)
          val _tmpChatMsgType: String
          _tmpChatMsgType = _stmt.getText(_columnIndexOfChatMsgType)
          val _tmpSendImgPath: String?
          if (_stmt.isNull(_columnIndexOfSendImgPath)) {
            _tmpSendImgPath = null
          } else {
            _tmpSendImgPath = _stmt.getText(_columnIndexOfSendImgPath)
          }
          val _tmpMessageType: Int
          _tmpMessageType = _stmt.getLong(_columnIndexOfMessageType).toInt()
          val _tmpSenderContactId: Long
          _tmpSenderContactId = _stmt.getLong(_columnIndexOfSenderContactId)
          val _tmpSenderName: String
          _tmpSenderName = _stmt.getText(_columnIndexOfSenderName)
          val _tmpReceiverContactId: Long?
          if (_stmt.isNull(_columnIndexOfReceiverContactId)) {
            _tmpReceiverContactId = null
          } else {
            _tmpReceiverContactId = _stmt.getLong(_columnIndexOfReceiverContactId)
          }
          val _tmpType: Int
          _tmpType = _stmt.getLong(_columnIndexOfType).toInt()
          val _tmpContent: String
          _tmpContent = _stmt.getText(_columnIndexOfContent)
          val _tmpStatus: Int
          _tmpStatus = _stmt.getLong(_columnIndexOfStatus).toInt()
          val _tmpReadTime: Long?
          if (_stmt.isNull(_columnIndexOfReadTime)) {
            _tmpReadTime = null
          } else {
            _tmpReadTime = _stmt.getLong(_columnIndexOfReadTime)
          }
          val _tmpTempFlag: Int
          _tmpTempFlag = _stmt.getLong(_columnIndexOfTempFlag).toInt()
          val _tmpUploadProgress: Int
          _tmpUploadProgress = _stmt.getLong(_columnIndexOfUploadProgress).toInt()
          val _tmpSendMsgResult: Int
          _tmpSendMsgResult = _stmt.getLong(_columnIndexOfSendMsgResult).toInt()
          val _tmpSendErrorCode: String
          _tmpSendErrorCode = _stmt.getText(_columnIndexOfSendErrorCode)
          val _tmpShowRating: Int
          _tmpShowRating = _stmt.getLong(_columnIndexOfShowRating).toInt()
          val _tmpMediaStatus: Int
          _tmpMediaStatus = _stmt.getLong(_columnIndexOfMediaStatus).toInt()
          _item_1 = ChatMsgDTO(_tmpSerialNumber,_tmpQuestionId,_tmpMessageId,_tmpChatMsgType,_tmpSendImgPath,_tmpMessageType,_tmpSenderContactId,_tmpSenderName,_tmpReceiverContactId,_tmpType,_tmpContent,_tmpStatus,_tmpReadTime,_tmpTempFlag,_tmpUploadProgress,_tmpSendMsgResult,_tmpSendErrorCode,_tmpShowRating,_tmpMediaStatus)
          _result.add(_item_1)
        }
        // The mutable list is returned as the read-only List the interface declares.
        _result
      }
    }
  }

  /**
   * Counts the rows whose tempFlag is 1.
   */
  public override suspend fun findAllTempChatMsgCount(): Int = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "select count(*) from chatMsgTable where tempFlag is 1"
    _connection.prepare(_sql).use { _stmt ->
      val _result: Int
      // COUNT(*) always produces one row, so this branch is the normal path. The count is read
      // from column 0 because the result has a single unnamed column.
      if (_stmt.step()) {
        val _tmp: Int
        _tmp = _stmt.getLong(0).toInt()
        _result = _tmp
      } else {
        // Fallback used only if no row is produced, so the method returns 0 instead of failing.
        _result = 0
      }
      _result
    }
  }

  /**
   * Reports the type converter classes this DAO needs. The list is empty because every column maps
   * to a plain String, Long or Int.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
