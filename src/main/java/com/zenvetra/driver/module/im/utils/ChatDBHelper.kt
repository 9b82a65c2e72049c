/*
 * Wraps the chat database DAOs in one shared IO coroutine scope and pairs most writes with
 * in-process local broadcasts, so screens can refresh from the stored or freshly built message. An
 * outgoing message starts in sendMsgToDB, then moves through updateSendMsgId, updateSendMsgStatus
 * or updateSendMsgContent as sending goes on; each of these re-reads the chat row by serial number
 * before broadcasting it. Incoming MQTT text enters handleMqttMsg, which records it in the MQTT
 * table and answers with a broadcast or a toast. The DAO getters may return null, and every method
 * then quietly does nothing or falls back to a default.
 */
package com.zenvetra.driver.module.im.utils

import android.content.Intent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.module.im.db.chatDatabase
import com.zenvetra.driver.module.im.db.entity.ChatMsgDTO
import com.zenvetra.driver.module.im.db.entity.MqttMsgDTO
import com.zenvetra.driver.module.im.db.entity.SendMsgDTO
import com.zenvetra.driver.module.im.db.entity.UploadFileDTO

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import org.json.JSONObject

object ChatDBHelper {
    /**
     * The SupervisorJob means a failing child, such as handleMqttMsg on malformed JSON, does not
     * cancel the scope or the other jobs running in it.
     */
    val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    suspend fun findSendMsgBySerialNumber(serialNumber: String): SendMsgDTO? {
        return chatDatabase.sendMsgDao()?.findOneBySerialNumber(serialNumber)
    }

    suspend fun findOneChatMsgBySerialNumber(serialNumber: String): ChatMsgDTO? {
        return chatDatabase.chatMsgDao()?.findOneBySerialNumber(serialNumber)
    }

    fun cleanChatMsgCache(): Job {

        return coroutineScope.launch(Dispatchers.IO) {
            chatDatabase.chatMsgDao()?.deleteAll()
        }
    }

    fun deleteAllNormalMsg(): Deferred<Unit> {

        return coroutineScope.async(Dispatchers.IO) {
            chatDatabase.chatMsgDao()?.deleteAllNormalMsg();
        }
    }

    /**
     * Both deletes run one after the other in the same coroutine, so the normal messages are gone
     * before the send-success ones are removed.
     */
    fun deleteAllChatSuccMsg(): Deferred<Unit> {

        return coroutineScope.async(Dispatchers.IO) {
            chatDatabase.chatMsgDao()?.deleteAllNormalMsg()
            chatDatabase.chatMsgDao()?.deleteAllSendSuccMsg()
        }
    }

    fun insertMsgList(list: List<ChatMsgDTO>): Job {
        return coroutineScope.launch(Dispatchers.IO) {
            chatDatabase.chatMsgDao()?.upsertList(list)
        }
    }

    fun insertSendMsgToDB(chatMsgDTO: ChatMsgDTO): Job {
        return coroutineScope.launch(Dispatchers.IO) {
            chatDatabase.chatMsgDao()?.upsertMsg(chatMsgDTO)
        }
    }

    /**
     * Loads the rows for the given ids, copies each with status 1, upserts them and broadcasts the
     * whole list. For ids [5, 7] where only 5 exists, one row is rewritten and broadcast. An empty
     * match writes and broadcasts nothing.
     */
    fun updateMsgReadStatus(msgIdList: List<Long>): Job {
        return coroutineScope.launch(Dispatchers.IO) {
            val dao = chatDatabase.chatMsgDao() ?: return@launch
            val msgList = dao.findListByMsgIds(msgIdList)
            if (msgList.isEmpty()) return@launch

            val list = arrayListOf<ChatMsgDTO>()
            msgList.forEach {
                list.add(it.copy(status = 1))
            }

            dao.upsertList(list)

            sendChatMsgIdListBroadcast(list)
        }
    }

    /**
     * putParcelableArrayListExtra takes only an ArrayList of Parcelable items, which is why the
     * caller builds an ArrayList of ChatMsgDTO.
     */
    private fun sendChatMsgIdListBroadcast(list: ArrayList<ChatMsgDTO>) {
        val intent = Intent("khy.action.imUpsertMsgList")
        intent.putParcelableArrayListExtra("khy.key.imUpsertMsgList", list)
        LocalBroadcastManager.getInstance(BaseApplication.sApp).sendBroadcast(intent)
    }

    /**
     * The broadcast runs after the update and re-reads the row, so listeners receive the new read
     * status.
     */
    suspend fun updateMsgReadStatusBySerialNumber(serialNumber: String, readStatus: Int) {
        chatDatabase.chatMsgDao()
            ?.updateMsgReadStatusBySerialNumber(serialNumber, readStatus)

        sendChatMsgBroadcast(serialNumber)
    }

    /**
     * Marks the message read on this device (tempFlag 1) once the server has accepted the read.
     */
    suspend fun updateChatMsgTempFlagByMessageId(messageId: Long) {
        chatDatabase.chatMsgDao()?.updateChatMsgTempFlagByMessageId(messageId, 1)
    }

    suspend fun insertUploadFileRecord(dto: UploadFileDTO) {
        chatDatabase.uploadFileRecordDao()?.upsert(dto)
    }


    /**
     * Stores a mapping from a local file path to its uploaded URL, using upsert so a repeated
     * upload of the same record replaces the old entry.
     */
    fun uploadFileRecord(localPath: String, remoteUrlStr: String): Deferred<Unit> {
        return coroutineScope.async(Dispatchers.IO) {

            val dto = UploadFileDTO()
            dto.localPath = localPath
            dto.remoteUrl = remoteUrlStr
            chatDatabase.uploadFileRecordDao()?.upsert(dto)

        }
    }

    fun sendMsgToDB(
        content: String,
        serialNumber: String,
        questionId: Long,
        tempMsgId: Long,
        msgType: Int,
        localUri: String? = null,
        localPath: String? = null,
        sendImgPath: String? = null,
        fileName: String? = null,
        fileSize: Long = 0,
        uploadProgress: Int = 100,
        sendMsgResult: Int = 1,
    ) {

        // This block and the next are started independently and their Deferreds are dropped, so
        // the send-table insert and the broadcast have no fixed order and callers cannot await
        // either one.
        coroutineScope.async(Dispatchers.IO) {

            // The send-table row keeps the file fields, but not the progress or result values,
            // which go only into the broadcast copy below.
            val sendMsgDTO = SendMsgDTO()
            sendMsgDTO.serialNumber = serialNumber
            sendMsgDTO.questionId = questionId
            sendMsgDTO.messageId = tempMsgId
            sendMsgDTO.localUri = localUri
            sendMsgDTO.localPath = localPath
            sendMsgDTO.sendImgPath = sendImgPath
            sendMsgDTO.msgType = msgType
            sendMsgDTO.content = content

            sendMsgDTO.fileName = fileName
            sendMsgDTO.fileSize = fileSize

            chatDatabase.sendMsgDao()?.insertMsg(sendMsgDTO)
        }

        coroutineScope.async(Dispatchers.IO) {
            // With no IM client or config there is no sender id, so no broadcast is sent; the
            // send-table insert above still goes ahead.
            val contactId = BaseApplication.sApp.gIMClient?.config?.contactId ?: return@async null

            // The row is built only for the broadcast and is not written to the chat table here;
            // the fixed codes 2, -1 and 1 are the values every outgoing message starts with.
            val dto = ChatMsgDTO()
            dto.serialNumber = serialNumber
            dto.questionId = questionId
            dto.messageId = tempMsgId
            dto.messageType = 2
            dto.senderContactId = contactId
            dto.senderName = "我"
            dto.type = 2
            dto.content = content
            dto.status = 2
            dto.readTime = -1
            dto.tempFlag = 1
            dto.uploadProgress = uploadProgress
            dto.sendMsgResult = sendMsgResult
            dto.sendImgPath = sendImgPath

            /**
             * 发送广播
             */
            val intent = Intent("khy.action.imSendMsg")
            intent.putExtra("khy.key.imSendMsg", dto)
            LocalBroadcastManager.getInstance(BaseApplication.sApp).sendBroadcast(intent)
        }
    }

    /**
     * The id is written to the send table, but the broadcast carries the chat-table row found by
     * the same serial number.
     */
    fun updateSendMsgId(messageId: Long, serialNumber: String): Deferred<Unit> {
        return coroutineScope.async(Dispatchers.IO) {

            chatDatabase.sendMsgDao()?.updateMsgIdBySerialNumber(serialNumber, messageId)
            sendChatMsgBroadcast(serialNumber)
        }
    }


    /**
     * The progress, result and error code are written to the chat row before it is re-read for the
     * broadcast, so listeners see the updated status.
     */
    fun updateSendMsgStatus(
        serialNumber: String, uploadProgress: Int, sendMsgResult: Int, sendErrorCode: String
    ): Deferred<Unit> {

        return coroutineScope.async(Dispatchers.IO) {
            chatDatabase.chatMsgDao()?.updateMsgStatusBySerialNumber(
                serialNumber, uploadProgress, sendMsgResult, sendErrorCode
            )
            sendChatMsgBroadcast(serialNumber)

        }
    }

    /**
     * No broadcast goes out when the DAO is missing or no chat row has this serial number, for
     * example when the row was never stored.
     */
    private suspend fun sendChatMsgBroadcast(serialNumber: String) {
        val dao = chatDatabase.chatMsgDao() ?: return
        val msgDTO = dao.findOneBySerialNumber(serialNumber) ?: return

        val intent = Intent("khy.action.imUpsertMsg")
        intent.putExtra("khy.key.imUpsertMsg", msgDTO)
        LocalBroadcastManager.getInstance(BaseApplication.sApp).sendBroadcast(intent)
    }

    fun updateSendMsgContent(content: String, serialNumber: String) {
        // As in sendMsgToDB, the two updates run concurrently; only the chat-table update is
        // followed by a broadcast.
        coroutineScope.async(Dispatchers.IO) {
            chatDatabase.sendMsgDao()?.updateMsgContentBySerialNumber(serialNumber, content)
        }

        coroutineScope.async(Dispatchers.IO) {
            // Replacing content marks the message fully uploaded and sent, with progress 100 and
            // result 1.
            val uploadProgress = 100
            val sendMsgResult = 1

            chatDatabase.chatMsgDao()?.updateMsgContentBySerialNumber(
                serialNumber, content, uploadProgress, sendMsgResult
            )
            sendChatMsgBroadcast(serialNumber)
        }
    }

    fun insertMqttMsgList(mqttMsgDTOList: List<MqttMsgDTO>): Deferred<Unit> {
        return coroutineScope.async(Dispatchers.IO) {

            val mqttMsgDao = chatDatabase.mqttMsgDao() ?: return@async

            mqttMsgDao.insertList(mqttMsgDTOList)
        }
    }

    fun insertMqttMsg(mqttMsgDTO: MqttMsgDTO): Deferred<Unit> {

        return coroutineScope.async(Dispatchers.IO) {

            val mqttMsgDao = chatDatabase.mqttMsgDao() ?: return@async

            mqttMsgDao.insert(mqttMsgDTO)
        }
    }

    suspend fun findMqttMsgCount(): Int {

        // Returns 0 when the DAO is unavailable, so callers cannot tell that case apart from an
        // empty table.
        return chatDatabase.mqttMsgDao()?.findCount() ?: 0
    }

    fun findMqttMsgCountLiveData(): LiveData<Int> {

        // The fallback LiveData holds no value, so observers receive nothing instead of a count.
        return chatDatabase.mqttMsgDao()?.findCountToLiveData() ?: MutableLiveData()
    }

    fun deleteAllMqttMsg(): Deferred<Unit> {

        return coroutineScope.async(Dispatchers.IO) {

            chatDatabase.mqttMsgDao()?.deleteAll()
        }
    }

    /**
     * 处理Mqtt消息
     */
    fun handleMqttMsg(msg: String): Deferred<Any?> {

        // JSONObject throws on malformed text; since this is async, the exception is held in the
        // returned Deferred and shows only to a caller that awaits it.
        return coroutineScope.async(Dispatchers.IO) {
            LogcatUtils.d("handleMsg $msg")

            val original = JSONObject(msg)
            // optString gives an empty string for a missing type, which matches neither branch, so
            // the message is ignored.
            val type = original.optString("type");
            when (type) {
                "P2P" -> {
                    val jsonBody = original.optJSONObject("body") ?: return@async
                    val bodyText = jsonBody.toString()

                    val serialNumber = jsonBody.optString("serialNumber")

                    // The existing row is looked up before anything is written, so the upsert
                    // below keeps any fields the payload does not override.
                    val chatMsgDTO = findOneChatMsgBySerialNumber(serialNumber)

                    //消息状态 0,未读；  1,已读；
                    val status = jsonBody.optInt("status", -1)

                    val receiverContactId = jsonBody.optLong("receiverContactId", -1)

                    val config = BaseApplication.sApp.gIMClient?.config
                    // Unread is 0 only when the receiver is this client and the status is 0. With
                    // own contactId 42, a payload with receiverContactId 42 and status 0 gives 0,
                    // while status 1 or receiver 43 gives 1.
                    val unread = if (config != null && receiverContactId == config.contactId && status == 0) {
                        0
                    } else 1

                    //插入MQTT消息
                    val insertDto = MqttMsgDTO()
                    insertDto.serialNumber = serialNumber
                    insertDto.type = type
                    insertDto.body = bodyText
                    insertDto.unread = unread

                    // Not awaited, so the MQTT insert runs at the same time as the broadcast block
                    // below.
                    insertMqttMsg(insertDto)

                    // A child of the outer async, so the Deferred returned by handleMqttMsg
                    // completes only after this broadcast has been sent.
                    async(Dispatchers.IO) {

                        // When a row exists, that same instance is changed in place; it is
                        // broadcast but not saved to the chat table here.
                        val upsertDto = chatMsgDTO ?: ChatMsgDTO()

                        upsertDto.serialNumber = serialNumber
                        upsertDto.questionId = jsonBody.optLong("questionId", -1)
                        upsertDto.messageId = jsonBody.optLong("messageId", -1)

                        upsertDto.messageType = jsonBody.optInt("messageType", -1)
                        upsertDto.senderContactId = jsonBody.optLong("senderContactId", -1)

                        val senderObj = jsonBody.optJSONObject("sender")
                        // Without a sender object, the name already held by the existing row, if
                        // any, is kept.
                        if (senderObj != null) {
                            upsertDto.senderName = senderObj.optString("name")
                        }

                        upsertDto.receiverContactId = receiverContactId

                        upsertDto.type = jsonBody.optInt("type", -1)
                        upsertDto.content = jsonBody.optString("content")
                        upsertDto.status = status
                        upsertDto.readTime = null
                        upsertDto.tempFlag = 1

                        upsertDto.uploadProgress = 100
                        upsertDto.sendMsgResult = 1

                        /**
                         * 发送广播
                         */
                        val intent = Intent("khy.action.imUpsertMsg")
                        intent.putExtra("khy.key.imUpsertMsg", upsertDto)
                        LocalBroadcastManager.getInstance(BaseApplication.sApp).sendBroadcast(intent)
                    }
                }

                "SYSTEM" -> {
                    val jsonBody = original.optJSONObject("body") ?: return@async

                    val serialNumber = jsonBody.optString("serialNumber")
                    val event = jsonBody.optString("event")

                    if (event == "NEW_QUESTION_NOTIFY") {
                        toasty("运营专家已上线为您服务。感谢每一次的相遇.")
                    } else if (event == "READ_MESSAGE_NOTIFY") {
                        LogcatUtils.d("READ_MESSAGE_NOTIFY $serialNumber")
                        // Sets the chat row's status to 1 and broadcasts the re-read row.
                        updateMsgReadStatusBySerialNumber(serialNumber, 1)
                    } else if (event == "QUESTION_CLOSE_NOTIFY" || event == "QUESTION_TIMEOUT_CLOSE_NOTIFY") {
                        val data = jsonBody.optString("data")

                        // The "data" field is itself a JSON string; when it is missing, optString
                        // returns an empty string, JSONObject throws, and the Deferred fails.
                        val jsonData = JSONObject(data)
                        val questionId = jsonData.optLong("id")

                        // optLong returns 0 when "id" is absent, so a payload without an id sends
                        // no close broadcast.
                        if (questionId != 0L) {
                            //发送广播
                            val intent = Intent("khy.action.imQuestionClosed")
                            intent.putExtra("khy.key.imQuestionIdClosed", questionId)
                            LocalBroadcastManager.getInstance(BaseApplication.sApp).sendBroadcast(intent)
                        }
                    }
                }
            }
        }
    }
}
