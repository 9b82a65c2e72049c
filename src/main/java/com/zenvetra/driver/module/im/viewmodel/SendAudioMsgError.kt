/*
 * Shows a toast asking the user to retry a failed voice message.
 */
package com.zenvetra.driver.module.im.viewmodel

import com.zenvetra.driver.common.utils.toasty

private fun sendAudioMsgError() {
    toasty("发送语音消息出错，请重试")
}

internal fun ChatViewModel.sendAudioMsgFallback() = sendAudioMsgError()
