/*
 * Loads one page of the current contact's messages from the server, stores it in the local
 * database and reports it through a callback. Every result carries the request's msgId, direction
 * flag and page size so the caller can match it. complete runs on every path, but a missing
 * contact id, missing fistApi or null response skips the callback.
 */
package com.zenvetra.driver.module.im.viewmodel

import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.module.im.core.SearchMsgReqBody
import com.zenvetra.driver.module.im.data.ChatMsgListResult
import com.zenvetra.driver.module.im.db.entity.ChatMsgDTO
import com.zenvetra.driver.module.im.utils.ChatDBHelper

private suspend fun ChatViewModel.loadMsgList(
    complete: () -> Unit,
    msgId: Long?,
    previousFlag: Boolean,
    pageSize: Int,
    callback: (ChatMsgListResult) -> Unit
) {
    run {
        val contactId = BaseApplication.sApp.gIMClient?.config?.contactId ?: return@run
        val fistApi = fistApi ?: return@run
        val reqBody = SearchMsgReqBody(
            senderContactId = contactId,
            lastId = msgId,
            direction = if (previousFlag) -1 else 1,
            pageSize = pageSize
        )
        val resp = fistApi.searchSenderContactMessage(reqBody) ?: return@run
        // Any code other than "00000", or a response without data, becomes an error result
        // carrying the server message.
        if (resp.code != "00000" || resp.data == null) {
            toasty(resp.message)
            callback(ChatMsgListResult(msgId, previousFlag, pageSize, errorMsg = resp.message))
            return@run
        }
        val records = resp.data?.records
        if (records == null) {
            callback(ChatMsgListResult(msgId, previousFlag, pageSize, null))
            return@run
        }
        val chatMsgList = mutableListOf<ChatMsgDTO>()
        for (msgItem in records) {
            val chatMsgDto = msgItem2ChatMsgDto(msgItem, false)
            chatMsgList.add(chatMsgDto)
        }
        // Messages are stored before the callback fires.
        ChatDBHelper.insertMsgList(chatMsgList)
        callback(ChatMsgListResult(msgId, previousFlag, pageSize, chatMsgList))
    }
    complete()
}
