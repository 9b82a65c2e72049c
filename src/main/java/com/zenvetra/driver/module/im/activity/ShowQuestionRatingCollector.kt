/*
 * Applies a set of question ids from the view model's showQuestionRatingFlow to the chat list. It
 * turns on the rating entry of at most one row per question that has no entry showing, and scrolls
 * to the newest row when the value asks for it. After scrolling it emits a reset value with time
 * -1, which the first check then ignores.
 */
package com.zenvetra.driver.module.im.activity

import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.module.im.data.SetWrapper
import com.zenvetra.driver.module.im.db.entity.ChatMsgDTO
import kotlinx.coroutines.flow.FlowCollector

class ShowQuestionRatingCollector(private val activity: ChatActivity) : FlowCollector<SetWrapper<Long>> {
    override suspend fun emit(value: SetWrapper<Long>) {
        // time 为 -1 表示已重置，不处理
        if (value.time == -1L) {
            return
        }
        
        // 获取最新的数据
        val questionIdSet = value.data

        LogcatUtils.d("showQuestionRatingFlow ${value.time} ${value.scrollToBottom}")

        // 去重
        val chatIdSet = LinkedHashSet<Long>()    
        
        activity.mAdapter.items.forEachIndexed { index, msgItem ->
            val chatMsgDTO = msgItem as ChatMsgDTO
            val questionId: Long = chatMsgDTO.questionId
            if (chatMsgDTO.showRating == 1) {
                chatIdSet.add(questionId)
            }
            // chatIdSet holds each question already showing an entry in an earlier row or marked
            // in this pass. Example: with set {5}, rows [A(q5, 0), B(q5, 0)] mark only A, and rows
            // [A(q5, 1), B(q5, 0)] mark nothing.
            if (chatMsgDTO.showRating == 0 && questionIdSet.contains(questionId) && !(chatIdSet.contains(questionId))) {
                chatIdSet.add(questionId)
                val newChatMsgDTO = chatMsgDTO.copy(showRating = 1)
                activity.mAdapter.set(index, newChatMsgDTO)
            }
        }

        // 需要滚动到底部时，滚动后重置 flow
        if (value.scrollToBottom) {
            activity.scrollToBottom()

            activity.mViewModel.showQuestionRatingFlow.tryEmit(SetWrapper(data = hashSetOf(), time = -1, scrollToBottom = false))
        }
    }
}
