/*
 * Turns one recorded audio file into a chat message and starts its upload. It describes the file
 * as a one-element JSON array, inserts the message through ChatDBHelper, then passes the same data
 * to the worker's postAudio and returns its UploadFileInfo.
 */
package com.zenvetra.driver.module.im.worker

import com.zenvetra.driver.module.im.data.UploadFileInfo
import com.zenvetra.driver.module.im.utils.ChatDBHelper

import java.io.File
import java.util.UUID

import org.json.JSONArray
import org.json.JSONObject

internal class AudioUploadTask(
    private val path: String,
    private val durationArray: DoubleArray,
    private val index: Int,
    private val now: Long,
    private val questionId: Long,
    private val worker: UploadWorker
) {
    suspend fun upload(): UploadFileInfo {
        val audioFile = File(path)
        val audioSize = audioFile.length()
        // index selects this file's duration from the batch array, so it must be within
        // durationArray's bounds.
        val duration = durationArray[index]
        val uuid = "msg_${UUID.randomUUID()}"
        // Adding index to the shared batch time gives each file its own ordered timestamp:
        // now=1000 and index 2 give 1002.
        val currentMsgTime = now + index

        // 构建 content JSONArray
        val contentObj = JSONObject()
        contentObj.put("type", "audio")
        contentObj.put("src", path)
        contentObj.put("size", audioSize)
        contentObj.put("name", audioFile.name)
        contentObj.put("media", "audio")
        contentObj.put("duration", duration)
        val content = JSONArray()
        content.put(contentObj)
        val contentStr = content.toString()

        // 同时把消息插入数据库
        ChatDBHelper.sendMsgToDB(
            contentStr, uuid,
            questionId, currentMsgTime, 5, null,
            path, null, audioFile.name, audioSize, 0, 0
        )
        // The worker receives the same uuid, time and content string as the stored row.
        val result: UploadFileInfo = worker.postAudio(audioFile, contentObj, uuid, questionId, currentMsgTime, contentStr)
        return result
    }
}
