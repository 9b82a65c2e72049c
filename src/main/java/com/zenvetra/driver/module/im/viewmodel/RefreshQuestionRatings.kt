/*
 * Recomputes which questions should show a rating prompt and emits that set on
 * showQuestionRatingFlow. Ids already in showQuestionRatingSet are kept without refetching. The
 * remaining ids are fetched in parallel and added when their status is 2 or 10 and they have no
 * rating.
 */
package com.zenvetra.driver.module.im.viewmodel

import androidx.lifecycle.viewModelScope
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.module.im.data.SetWrapper
import com.zenvetra.driver.module.im.db.entity.ChatMsgDTO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

private suspend fun ChatViewModel.refreshQuestionRatings(chatMsgList: List<ChatMsgDTO>) {
    // Dedupes ids: messages on questions 5, 5, 7 give {5, 7}; if 5 is already shown, only 7 is
    // fetched.
    val tempQuestionIdSet = chatMsgList.map { it.questionId }.toMutableSet()
    tempQuestionIdSet.removeAll(showQuestionRatingSet)
    val tempSet: HashSet<Long> = HashSet<Long>().apply {
        addAll(showQuestionRatingSet)
    }
    if (tempQuestionIdSet.isNotEmpty()) {
        val deferredItems = tempQuestionIdSet.map { questionId ->
            viewModelScope.async(Dispatchers.IO) {
                fetchQuestionItem(questionId)
            }
        }
        val questionItemList = deferredItems.awaitAll()
        for (questionItem in questionItemList) {
            if (questionItem != null) {
                if (arrayOf(2, 10).contains(questionItem.status) && questionItem.rating == null) {
                    tempSet.add(questionItem.id)
                }
            }
        }
    }
    LogcatUtils.d("showQuestionRatingFlow.tryEmit(tempSet(${tempSet.size}))")
    showQuestionRatingFlow.tryEmit(SetWrapper(tempSet))
}
