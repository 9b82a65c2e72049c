/*
 * Wraps ChatViewModel's fetchQuestion as an extension returning an optional question item.
 */
package com.zenvetra.driver.module.im.viewmodel

import com.zenvetra.driver.module.im.core.QuestionItem

suspend fun ChatViewModel.fetchQuestionItem(questionId: Long): QuestionItem? {
    return fetchQuestion(questionId)
}
