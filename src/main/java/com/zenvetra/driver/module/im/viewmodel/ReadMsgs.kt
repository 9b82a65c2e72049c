/*
 * Marks messages read on the server in parallel and records the successful ones in the local
 * database. Ids already in readMsgIdSet are skipped, and new ids are added before their request,
 * so a failed read is not retried by a later call.
 */
package com.zenvetra.driver.module.im.viewmodel

import androidx.lifecycle.viewModelScope
import com.zenvetra.driver.module.im.utils.ChatDBHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

private suspend fun ChatViewModel.readMsgs(msgMap: Map<Long, Long>) {
    val tempMsgMap = HashMap<Long, Long>()
    msgMap.forEach { msgId, questionId ->
        if (!readMsgIdSet.contains(msgId)) {
            readMsgIdSet.add(msgId)
            tempMsgMap[msgId] = questionId
        }
    }
    if (tempMsgMap.isEmpty()) {
        return
    }
    // One IO coroutine per new message; awaitAll waits for every request and fails if any of them
    // throws.
    val deferredResults = tempMsgMap.map { (msgId, questionId) ->
        viewModelScope.async(Dispatchers.IO) {
            postMsgRead(msgId, questionId)
        }
    }
    val readResultList = deferredResults.awaitAll()
    val tempMsgIdSet = mutableListOf<Long>()
    for (readResult in readResultList) {
        if (readResult.readResult) {
            tempMsgIdSet.add(readResult.messageId)
        }
    }
    if (tempMsgIdSet.isNotEmpty()) {
        ChatDBHelper.updateMsgReadStatus(tempMsgIdSet)
    }
}
