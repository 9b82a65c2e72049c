/*
 * Sends a recorded audio message: an invalid file runs the fallback on the main thread, otherwise
 * the upload is queued through UploadWorker.
 */
package com.zenvetra.driver.module.im.viewmodel

import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.module.im.utils.AudioFileUtils
import com.zenvetra.driver.module.im.worker.UploadWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ChatViewModel.sendAudioMsgCore(filePath: String, duration: Long) {
    if (!AudioFileUtils.isValidFile(filePath)) {
        withContext(Dispatchers.Main) {
            sendAudioMsgFallback()
        }
        return
    }
    // -1 means no question id; if fetching still yields -1, no upload is queued, but the view
    // scrolls to the bottom anyway.
    if (currentQuestionId == -1L) {
        currentQuestionId = fetchAvailableQuestionId()
    }
    if (currentQuestionId != -1L) {
        UploadWorker.startUploadAudioTask(BaseApplication.sApp, currentQuestionId, duration, filePath)
    }
    updateScrollBottom(true)
}
