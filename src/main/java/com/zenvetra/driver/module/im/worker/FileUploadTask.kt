/*
 * Prepares a chat message for a file given as a content Uri string and starts its upload. It looks
 * up the display name and size through the worker's helpers, builds a one-element JSON content
 * array, stores the message through ChatDBHelper, then posts the file via the worker and returns
 * its UploadFileInfo.
 */
package com.zenvetra.driver.module.im.worker

import android.net.Uri
import android.provider.OpenableColumns

import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.module.im.data.UploadFileInfo
import com.zenvetra.driver.module.im.utils.ChatDBHelper

import java.util.UUID

import org.json.JSONArray
import org.json.JSONObject

internal class FileUploadTask(
    private val localUriStr: String,
    private val worker: UploadWorker,
    private val now: Long,
    private val index: Int,
    private val questionId: Long,
) {
    suspend fun upload(): UploadFileInfo {
        val localUri = Uri.parse(localUriStr)
        val fileName = worker.getFileNameRobust(BaseApplication.sApp, localUri)
        // queryColumnLong is called with the worker as receiver, so with(worker) brings it into
        // scope; a -1 result is stored as size 0.
        val fileSize = with(worker) { BaseApplication.sApp.queryColumnLong(localUri, OpenableColumns.SIZE) }.let {
            if (it == -1L) 0L else it
        }
        val contentObj = JSONObject()
        contentObj.put("type", "file")
        // src keeps the Uri string rather than a file path.
        contentObj.put("src", localUriStr)
        contentObj.put("size", fileSize)
        contentObj.put("name", fileName)
        contentObj.put("media", "")
        val content = JSONArray()
        content.put(contentObj)
        val contentStr = content.toString()

        val uuid = "msg_${UUID.randomUUID()}"
        // Offsets the batch time by index so files sent together get distinct, ordered times, e.g.
        // now=500 and index 1 give 501.
        val currentMsgTime = now + index
        // Unlike the audio and image tasks, the Uri string goes in the sixth argument and the path
        // argument is null.
        ChatDBHelper.sendMsgToDB(
            contentStr, uuid,
            questionId, currentMsgTime, 3, localUriStr,
            null, null, fileName, fileSize, 0, 0
        )

        return worker.postFile(localUri, fileName, contentObj, uuid, questionId, currentMsgTime, contentStr,)
    }
}
