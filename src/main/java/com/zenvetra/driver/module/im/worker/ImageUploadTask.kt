/*
 * Turns one local image into a chat message and starts its upload. It builds a one-element JSON
 * content array, stores the message through ChatDBHelper, then posts the image via the worker and
 * returns its UploadFileInfo.
 */
package com.zenvetra.driver.module.im.worker

import com.zenvetra.driver.module.im.data.UploadFileInfo
import com.zenvetra.driver.module.im.utils.ChatDBHelper

import java.io.File
import java.util.UUID

import org.json.JSONArray
import org.json.JSONObject

internal class ImageUploadTask(
    private val fileSizeArray: LongArray,
    private val index: Int,
    private val path: String,
    private val now: Long,
    private val questionId: Long,
    private val worker: UploadWorker
) {
    suspend fun upload(): UploadFileInfo {
        // The size comes from the caller's array at index, not from the file itself.
        val fileSize = fileSizeArray[index]
        val contentObj = JSONObject()
        contentObj.put("type", "img")
        contentObj.put("src", path)
        contentObj.put("size", fileSize)
        val content = JSONArray()
        content.put(contentObj)
        val imgFile = File(path)
        val uuid = "msg_${UUID.randomUUID()}"
        // The batch time plus index keeps images sent together in order: now=200 and index 3 give
        // 203.
        val currentMsgTime = now + index
        val contentStr = content.toString()
        // The path is passed in both path arguments.
        ChatDBHelper.sendMsgToDB(
            contentStr, uuid,
            questionId, currentMsgTime, 2, null,
            path, path, imgFile.name, fileSize, 100, 1
        )


        // The worker gets the same uuid, time and content string as the stored row.
        val result: UploadFileInfo = worker.postImage(imgFile, contentObj, uuid, questionId, currentMsgTime, contentStr)
        return result
    }
}
