/*
 * Builds one video chat message from a local file, saves it to the local chat database, uploads a
 * cover image when one can be made, and then hands the message to postVideo. The message content
 * is a one-element JSON array holding the video's path, size, name and duration, written with
 * message type 4. When fetchVideoCover returns a file, the stored content is first given the local
 * cover path, then the cover is uploaded through uploadFile, and the stored content is rewritten
 * with the returned URL. The same msgId ties the first database write, the content update and the
 * final post together.
 */
package com.zenvetra.driver.module.im.worker

import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.module.im.data.UploadFileInfo
import com.zenvetra.driver.module.im.utils.ChatDBHelper
import com.zenvetra.driver.module.im.utils.FileProgressRequestBody
import java.io.File
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject

/**
 * 上传视频项
 */
internal suspend fun UploadWorker.uploadVideoItem(
    fileSizeArray: LongArray,
    index: Int,
    durationArray: DoubleArray,
    path: String,
    now: Long,
    questionId: Long
): UploadFileInfo {
    // 视频
    val msgId = "msg_${UUID.randomUUID()}"
    val file = File(path)
    val fileSize = fileSizeArray[index]
    val duration = durationArray[index]
    // 每条记录的时间戳不同
    val sendTime = now + index
    val videoObj = JSONObject()
    videoObj.put("type", "video")
    videoObj.put("src", path)
    videoObj.put("size", fileSize)
    videoObj.put("name", file.name)
    videoObj.put("media", "video")
    // The cover stays an empty string unless a cover file is fetched below.
    videoObj.put("cover", "")
    videoObj.put("duration", duration)
    // 构造视频消息内容
    var videoArr = JSONArray().apply {
        put(videoObj)
    }
    // 视频消息
    var content = videoArr.toString()
    // 获取视频封面
    val fetchCover = fetchVideoCover(path)
    // Without a cover the message is saved with a null cover path and no upload is attempted.
    if (fetchCover == null) {
        ChatDBHelper.sendMsgToDB(
            content,
            msgId,
            questionId,
            sendTime,
            4,
            null,
            path,
            null,
            file.name,
            fileSize,
            0,
            0
        )
    } else {
        // The array is rebuilt so that the serialized content carries the local cover path before
        // the first database write.
        videoArr = JSONArray()
        videoObj.remove("cover")
        videoObj.put("cover", fetchCover.absolutePath)
        videoArr.put(videoObj)
        content = videoArr.toString()
        ChatDBHelper.sendMsgToDB(
            content,
            msgId,
            questionId,
            sendTime,
            4,
            null,
            path,
            fetchCover.absolutePath,
            file.name,
            fileSize,
            0,
            0
        )

        // Each progress tick launches an IO coroutine only to log; percent is capped at 100 once
        // progress reaches total, e.g. 512 of 2048 gives 25, and a total of 0 goes straight to 100
        // without dividing.
        val coverRequestBody = FileProgressRequestBody(fetchCover) { progress, total ->
            coroutineScope.launch(Dispatchers.IO) {
                val percent = if (progress < total) {
                    (progress.toDouble() / total * 100).toInt()
                } else {
                    100
                }
                LogcatUtils.d("cover 上传进度: $percent %")
            }
        }
        val uploadResp = uploadFile(fetchCover.name, coverRequestBody)
        // Only a non-null URL rewrites the saved content; otherwise the database and videoObj keep
        // the local cover path.
        uploadResp.url?.run {
            videoArr = JSONArray()
            videoObj.remove("cover")
            videoObj.put("cover", uploadResp.url)
            videoArr.put(videoObj)
            content = videoArr.toString()
            ChatDBHelper.updateSendMsgContent(content, msgId)
        }
    }

    // videoObj and content reach postVideo with the uploaded URL, the local cover path or an empty
    // cover, depending on the path taken above.
    return postVideo(file, videoObj, msgId, questionId, sendTime, content)
}
