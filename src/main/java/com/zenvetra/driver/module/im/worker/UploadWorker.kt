/*
 * Sends chat messages of five kinds (text, image, file, video and audio) to a question on the
 * server through FistApi, and mirrors each message in the local database through ChatDBHelper. The
 * companion's start methods pack a type, a question id and parallel arrays into WorkManager input
 * Data and enqueue a one-time request. doWork reads that data and resolves a question id,
 * searching for one and creating one if none is found. It then either resends one stored message
 * looked up by serial number, or inserts fresh records for a batch. Media items are uploaded
 * concurrently: each upload rewrites the item's "src" to the remote URL, and sendUploadMsgList
 * waits for the whole batch before sending the successful ones in order. Every message content
 * built here is a one-element JSON array, which the resend paths read back with getJSONObject(0).
 */
package com.zenvetra.driver.module.im.worker

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.OpenableColumns
import androidx.core.net.toUri
import androidx.documentfile.provider.DocumentFile
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.bumptech.glide.Glide
import com.luck.picture.lib.entity.LocalMedia
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.ext.md5
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.module.im.core.CreateQuestionReq
import com.zenvetra.driver.module.im.core.Records
import com.zenvetra.driver.module.im.core.SearchQuestionReqBody
import com.zenvetra.driver.module.im.core.SendMsgReqBody
import com.zenvetra.driver.module.im.core.UploadFileResp
import com.zenvetra.driver.module.im.core.http.FistApi
import com.zenvetra.driver.module.im.data.UploadFileInfo
import com.zenvetra.driver.module.im.data.UploadFileResult
import com.zenvetra.driver.module.im.db.entity.ChatMsgDTO
import com.zenvetra.driver.module.im.db.entity.SendMsgDTO
import com.zenvetra.driver.module.im.db.entity.UploadFileDTO
import com.zenvetra.driver.module.im.utils.ChatDBHelper
import com.zenvetra.driver.module.im.utils.FileProgressRequestBody
import com.zenvetra.driver.module.im.utils.UriProgressRequestBody
import com.zenvetra.driver.provider.KhyAppProvider
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.FileOutputStream
import java.util.UUID

/**
 * Background worker that owns the upload and send steps; each run handles either one retry or one
 * batch of a single type, chosen by the input data.
 */
class UploadWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    /**
     * Nullable API handle. When it is null, each network step falls through to its failure
     * default: uploadFile returns a null URL with code "", postContent changes nothing, and
     * fetchAvailableQuestionId returns -1.
     */
    val fistApi: FistApi? = BaseApplication.sApp.fistApi()

    /**
     * Tasks started here are children of this scope's SupervisorJob, not of doWork's coroutine. A
     * failing upload task therefore does not cancel its siblings, and awaitAll in
     * sendUploadMsgList is what joins their results back into the worker.
     */
    val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /**
     * Decodes the frame at time 0 of the given video source into a JPEG (quality 90) in the app
     * cache, for use as a cover. Returns null on any exception, and in every case clears the Glide
     * target afterwards so the bitmap request is released.
     */
    fun fetchVideoCover(url: String): File? {
        val app = BaseApplication.sApp
        val futureTarget = Glide.with(app).asBitmap().load(url).frame(0L).submit()
        return try {
            // get() blocks the calling thread until Glide finishes decoding, so this must not run
            // on the main thread; its only caller runs inside doWork's IO context.
            val bitmap = futureTarget.get()
            // The name is derived from the md5 of the source string, so repeated calls for the
            // same video overwrite the same cover file instead of piling up new ones.
            val coverFile = File(app.cacheDir, "cover_${url.md5()}.jpg")

            FileOutputStream(coverFile).use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it)
            }
            coverFile
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } finally {
            Glide.with(app).clear(futureTarget)
        }
    }

    /**
     * Uploads a recorded audio file and reports the outcome without sending the chat message; the
     * caller sends it when uploadResult is true. The duration argument is only echoed back as
     * messageId. On failure the localPath argument is returned as content; both callers pass the
     * original JSON content string in that slot.
     */
    suspend fun postAudio(
        file: File,
        singleMsgObj: JSONObject,
        serialNumber: String,
        questionId: Long,
        duration: Long,
        localPath: String
    ): UploadFileInfo {
        // A new IO coroutine is launched for each progress callback, and it only logs the
        // progress.
        val requestBody = FileProgressRequestBody(file) { progress, total ->
            coroutineScope.launch(Dispatchers.IO) {
                LogcatUtils.d("upload progress: $progress/$total")
            }
        }
        // The local file's own name becomes the multipart filename.
        val uploadResult = uploadFile(file.name, requestBody)
        val remoteUrl = uploadResult.url
        if (remoteUrl != null) {
            // The old "src" is read before it is replaced, so the database can map that local path
            // to the uploaded URL. optString yields "" when the key is missing.
            val oldLocalPath = singleMsgObj.optString("src")
            val uploadFileDTO = UploadFileDTO()
            uploadFileDTO.localPath = oldLocalPath
            uploadFileDTO.remoteUrl = remoteUrl
            ChatDBHelper.insertUploadFileRecord(uploadFileDTO)

            singleMsgObj.remove("src")
            // 替换为上传后的 URL
            singleMsgObj.put("src", remoteUrl)
            // 重新构建 JSONArray 并转为字符串
            val contentArray = JSONArray().apply {
                put(singleMsgObj)
            }
            val audioContent = contentArray.toString()
            // 删除录制时的音频文件
            file.delete()
            // The stored content now holds the remote URL, so a later retry sees an "http" src and
            // skips the upload.
            ChatDBHelper.updateSendMsgContent(audioContent, serialNumber)
            return UploadFileInfo(
                messageId = duration,
                content = audioContent,
                questionId = questionId,
                serialNumber = serialNumber,
                uploadResult = true,
                code = uploadResult.code
            )
        } else {
            // Only the status of the local record changes here; its content keeps the local path
            // so a retry can upload it again.
            ChatDBHelper.updateSendMsgStatus(serialNumber, -1, 0, uploadResult.code)
            return UploadFileInfo(
                messageId = duration,
                content = localPath,
                questionId = questionId,
                serialNumber = serialNumber,
                uploadResult = false,
                code = uploadResult.code
            )
        }

    }

    /**
     * Sends an already prepared content string for one serial number. On code "00000" with data,
     * it stores the server's message id against that serial number. On any other code, it writes
     * status values 100 and -1 with that code and shows the server's message as a toast. If there
     * is no API or no response, the record is left as it was.
     */
    private suspend fun postContent(content: String, questionId: Long, serialNumber: String) {
        val requestBody = SendMsgReqBody(content, questionId, serialNumber)
        val sendMessageResp = fistApi?.sendMsg(requestBody)
        sendMessageResp?.also { resp ->
            if (resp.code == "00000" && resp.data != null) {
                val messageId = resp.data
                if (messageId != null) {
                    ChatDBHelper.updateSendMsgId(messageId, serialNumber)

                }

            } else {
                ChatDBHelper.updateSendMsgStatus(serialNumber, 100, -1, resp.code)
                toasty(resp.message)
            }
        }
    }

    /**
     * Same success and failure flow as postAudio, except that the body is streamed from a content
     * Uri rather than a File, and nothing is deleted. On failure the caller's content is returned
     * unchanged.
     */
    suspend fun postFile(
        fileUri: Uri,
        fileName: String,
        singleMsgObj: JSONObject,
        serialNumber: String,
        questionId: Long,
        messageId: Long,
        content: String
    ): UploadFileInfo {
        // UriProgressRequestBody reads the bytes through the Uri, so this works for documents that
        // have no file path.
        val requestBody = UriProgressRequestBody(fileUri) { progress, total ->
            coroutineScope.launch(Dispatchers.IO) {
                LogcatUtils.d("upload progress: $progress/$total")
            }
        }
        val uploadResult = uploadFile(fileName, requestBody)
        val remoteUrl = uploadResult.url
        if (remoteUrl != null) {
            val oldLocalPath = singleMsgObj.optString("src")
            val uploadFileDTO = UploadFileDTO()
            uploadFileDTO.localPath = oldLocalPath
            uploadFileDTO.remoteUrl = remoteUrl
            ChatDBHelper.insertUploadFileRecord(uploadFileDTO)
            singleMsgObj.remove("src")
            // 替换为上传后的 URL
            singleMsgObj.put("src", remoteUrl)
            // 重新构建 JSONArray 并转为字符串
            val contentArray = JSONArray().apply {
                put(singleMsgObj)
            }
            val contentString = contentArray.toString()
            ChatDBHelper.updateSendMsgContent(contentString, serialNumber)
            return UploadFileInfo(
                messageId = messageId,
                content = contentString,
                questionId = questionId,
                serialNumber = serialNumber,
                uploadResult = true,
                code = uploadResult.code
            )
        } else {
            ChatDBHelper.updateSendMsgStatus(serialNumber, -1, 0, uploadResult.code)
            return UploadFileInfo(
                messageId = messageId,
                content = content,
                questionId = questionId,
                serialNumber = serialNumber,
                uploadResult = false,
                code = uploadResult.code
            )
        }

    }

    /**
     * Same flow as postVideo, except that the path-to-URL mapping is stored through
     * ChatDBHelper.uploadFileRecord rather than by building an UploadFileDTO here.
     */
    suspend fun postImage(
        file: File,
        singleMsgObj: JSONObject,
        serialNumber: String,
        questionId: Long,
        messageId: Long,
        content: String
    ): UploadFileInfo {
        val requestBody = FileProgressRequestBody(file) { progress, total ->
            coroutineScope.launch(Dispatchers.IO) {
                LogcatUtils.d("upload progress: $progress/$total")
            }
        }
        val uploadResult = uploadFile(file.name, requestBody)
        val remoteUrl = uploadResult.url
        if (remoteUrl != null) {
            val oldLocalPath = singleMsgObj.optString("src")
            // Stores the same local-path-to-remote-URL pair that the other post methods insert by
            // hand.
            ChatDBHelper.uploadFileRecord(oldLocalPath, remoteUrl)
            singleMsgObj.remove("src")
            // 替换为上传后的 URL
            singleMsgObj.put("src", remoteUrl)
            // 重新构建 JSONArray 并转为字符串
            val contentArray = JSONArray().apply {
                put(singleMsgObj)
            }
            val contentString = contentArray.toString()
            ChatDBHelper.updateSendMsgContent(contentString, serialNumber)
            return UploadFileInfo(
                messageId = messageId,
                content = contentString,
                questionId = questionId,
                serialNumber = serialNumber,
                uploadResult = true,
                code = uploadResult.code
            )
        } else {
            ChatDBHelper.updateSendMsgStatus(serialNumber, -1, 0, uploadResult.code)
            return UploadFileInfo(
                messageId = messageId,
                content = content,
                questionId = questionId,
                serialNumber = serialNumber,
                uploadResult = false,
                code = uploadResult.code
            )
        }

    }

    /**
     * Replaces only "src". Any "cover" already set on singleMsgObj, such as one resendVideo has
     * just uploaded, is carried into the rewritten content as it stands.
     */
    suspend fun postVideo(
        file: File,
        singleMsgObj: JSONObject,
        serialNumber: String,
        questionId: Long,
        messageId: Long,
        content: String
    ): UploadFileInfo {
        val requestBody = FileProgressRequestBody(file) { progress, total ->
            coroutineScope.launch(Dispatchers.IO) {
                LogcatUtils.d("upload progress: $progress/$total")
            }
        }
        val uploadResult = uploadFile(file.name, requestBody)
        val remoteUrl = uploadResult.url
        if (remoteUrl != null) {
            val oldLocalPath = singleMsgObj.optString("src")
            val uploadFileDTO = UploadFileDTO()
            uploadFileDTO.localPath = oldLocalPath
            uploadFileDTO.remoteUrl = remoteUrl
            ChatDBHelper.insertUploadFileRecord(uploadFileDTO)
            singleMsgObj.remove("src")
            // 替换为上传后的 URL
            singleMsgObj.put("src", remoteUrl)
            // 重新构建 JSONArray 并转为字符串
            val contentArray = JSONArray().apply {
                put(singleMsgObj)
            }
            val contentString = contentArray.toString()
            ChatDBHelper.updateSendMsgContent(contentString, serialNumber)
            return UploadFileInfo(
                messageId = messageId,
                content = contentString,
                questionId = questionId,
                serialNumber = serialNumber,
                uploadResult = true,
                code = uploadResult.code
            )
        } else {
            ChatDBHelper.updateSendMsgStatus(serialNumber, -1, 0, uploadResult.code)
            return UploadFileInfo(
                messageId = messageId,
                content = content,
                questionId = questionId,
                serialNumber = serialNumber,
                uploadResult = false,
                code = uploadResult.code
            )
        }
    }

    /**
     * Reads one long column from the first row behind the Uri. Returns -1 when the cursor is null,
     * has no rows, or lacks the column. use closes the cursor on every path.
     */
    @SuppressLint("Range")
    fun Context.queryColumnLong(uri: Uri, column: String): Long {
        return contentResolver.query(uri, arrayOf(column), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val index = cursor.getColumnIndex(column)
                if (index != -1) cursor.getLong(index) else -1L
            } else -1L
        } ?: -1L
    }

    /**
     * String counterpart of queryColumnLong: returns null when the cursor is null, has no rows, or
     * lacks the column.
     */
    @SuppressLint("Range")
    private fun Context.queryColumnString(uri: Uri, column: String): String? {
        return contentResolver.query(uri, arrayOf(column), null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                val index = cursor.getColumnIndex(column)
                if (index != -1) cursor.getString(index) else null
            } else null
        }
    }

    /**
     * Tries name sources in order until one gives a non-empty result: the provider's DISPLAY_NAME,
     * then the file-system DATA path, then DocumentFile, and last the Uri's own path. It falls
     * back to "unknown_file" when all of them fail, so it never returns an empty name.
     */
    @SuppressLint("Range")
    public fun getFileNameRobust(context: Context, uri: Uri): String {
        context.queryColumnString(uri, OpenableColumns.DISPLAY_NAME)?.let {
            if (it.isNotEmpty()) return it
        }

        // The DATA column is read only on Android 9 and lower. The "." and ".." checks reject path
        // stubs that File.name can produce.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            context.queryColumnString(uri, MediaStore.MediaColumns.DATA)?.let {
                val name = File(it).name
                if (name.isNotEmpty() && name != "." && name != "..") return name
            }
        }

        DocumentFile.fromSingleUri(context, uri)?.name?.let {
            if (it.isNotEmpty()) return it
        }

        // Trims the last segment down to a plain name. For example, "primary:Download/report.pdf"
        // becomes "Download/report.pdf" after the ":" split, then "report.pdf" after the "/"
        // split, and stays "report.pdf" after the "#", "?" and "%" split. A segment such as
        // "doc%20a.txt" is cut to "doc".
        return uri.lastPathSegment
            ?.split(":")?.lastOrNull()
            ?.split("/")?.lastOrNull()
            ?.split("#", "?", "%")?.firstOrNull()
            ?.takeIf { it.isNotEmpty() }
            ?: "unknown_file"
    }

    /**
     * Returns the id of the last record in the search result whose status is 0 or 1. If the search
     * fails or finds no such record, it creates a question for the configured company name and
     * returns the new id. It returns -1 when both steps fail or there is no API.
     */
    private suspend fun fetchAvailableQuestionId(): Long {
        val searchQuestionReq = SearchQuestionReqBody()
        val searchQuestionResp = fistApi?.searchQuestion(searchQuestionReq)
        searchQuestionResp?.also { resp ->
            if (resp.code == "00000" && resp.data != null) {
                // A search that succeeds but finds no matching record does not toast; control
                // falls through to the create step.
                val records = resp.data as Records?
                val availableQuestionItem = records?.records?.findLast { it.status == 0 || it.status == 1 }
                if (availableQuestionItem != null) {
                    return availableQuestionItem.id
                }
            } else {
                toasty(resp.message)
            }
        }

        fistApi?.let {
            val createQuestionReq = CreateQuestionReq(KhyAppProvider.appBuildConfigData.companyName)
            val createQuestionResp = it.createQuestion(createQuestionReq)
            createQuestionResp?.also { resp ->
                if (resp.code == "00000" && resp.data != null) {
                    val questionId = resp.data
                    if (questionId != null) {
                        return questionId
                    }

                } else {
                    toasty(resp.message)
                }
            }
        }

        return -1L
    }

    /**
     * Resends a stored audio message. If its src already starts with "http", the upload succeeded
     * earlier and only the send step is repeated. Otherwise the recording at localPath is uploaded
     * again and then sent. A null localPath returns silently, and a missing file shows a toast.
     */
    private suspend fun resendAudio(sendMsgDTO: SendMsgDTO, questionId: Long) {
        var jsonObj: JSONObject? = null
        val jsonArray = JSONArray(sendMsgDTO.content)
        jsonObj = jsonArray.getJSONObject(0)
        val audioSrc = jsonObj.optString("src")
        // The "http" prefix also matches "https" URLs.
        if (audioSrc.startsWith("http")) {
            postContent(sendMsgDTO.content, questionId, sendMsgDTO.serialNumber)
        } else {
            if (sendMsgDTO.localPath == null) {
                return
            }
            val file = File(sendMsgDTO.localPath!!)
            if (!file.exists()) {
                toasty("语音文件不存在")
                return
            }
            // The current time fills the duration slot, which postAudio only echoes back. The
            // stored content fills the localPath slot, so it is what comes back on failure.
            val uploadFileInfo = postAudio(
                file,
                jsonObj,
                sendMsgDTO.serialNumber,
                questionId,
                System.currentTimeMillis(),
                sendMsgDTO.content
            )
            if (uploadFileInfo.uploadResult) {
                postContent(uploadFileInfo.content, questionId, sendMsgDTO.serialNumber)
            } else {
                LogcatUtils.d("语音上传失败: ${uploadFileInfo.code}")
            }
        }
    }

    /**
     * Resend path for documents. It uses the stored localUri rather than localPath, and it does
     * not check that the Uri still resolves before uploading.
     */
    private suspend fun resendFile(sendMsgDTO: SendMsgDTO, questionId: Long) {
        val originJsonArray = JSONArray(sendMsgDTO.content)
        val jsonObj = originJsonArray.getJSONObject(0)
        val audioSrc = jsonObj.optString("src")
        if (audioSrc.startsWith("http")) {
            postContent(sendMsgDTO.content, questionId, sendMsgDTO.serialNumber)
        } else {
            if (sendMsgDTO.localUri == null) {
                return
            }
            val fileUri = sendMsgDTO.localUri!!.toUri()
            // The name is queried again from the Uri, because the stored content is not read for
            // it.
            val fileName = getFileNameRobust(BaseApplication.sApp, fileUri)
            val uploadFileInfo = postFile(
                fileUri,
                fileName,
                jsonObj,
                sendMsgDTO.serialNumber,
                questionId,
                System.currentTimeMillis(),
                sendMsgDTO.content
            )
            if (uploadFileInfo.uploadResult) {
                postContent(uploadFileInfo.content, questionId, sendMsgDTO.serialNumber)
            } else {
                LogcatUtils.d("文件上传失败: ${uploadFileInfo.code}")
            }
        }
    }

    /**
     * Same decision as resendAudio, but for an image at localPath; the image file is not deleted
     * after upload.
     */
    private suspend fun resendImage(sendMsgDTO: SendMsgDTO, questionId: Long) {
        val originJsonArray = JSONArray(sendMsgDTO.content)
        val jsonObj = originJsonArray.getJSONObject(0)
        val audioSrc = jsonObj.optString("src")
        if (audioSrc.startsWith("http")) {
            postContent(sendMsgDTO.content, questionId, sendMsgDTO.serialNumber)
        } else {
            if (sendMsgDTO.localPath == null) {
                return
            }
            val file = File(sendMsgDTO.localPath!!)
            if (!file.exists()) {
                toasty("图片不存在")
                return
            }
            val uploadFileInfo = postImage(
                file,
                jsonObj,
                sendMsgDTO.serialNumber,
                questionId,
                System.currentTimeMillis(),
                sendMsgDTO.content
            )
            if (uploadFileInfo.uploadResult) {
                postContent(uploadFileInfo.content, questionId, sendMsgDTO.serialNumber)
            } else {
                LogcatUtils.d("图片上传失败: ${uploadFileInfo.code}")
            }
        }
    }

    /**
     * Text has nothing to upload, so the stored content is sent as it is.
     */
    private suspend fun resendText(sendMsgDTO: SendMsgDTO, questionId: Long) {
        postContent(sendMsgDTO.content, questionId, sendMsgDTO.serialNumber)
    }

    /**
     * Same decision as the other resend methods. In addition, before uploading the video, it tries
     * to regenerate and upload a cover when none has been uploaded yet.
     */
    private suspend fun resendVideo(sendMsgDTO: SendMsgDTO, questionId: Long) {
        val originJsonArray = JSONArray(sendMsgDTO.content)
        val jsonObj = originJsonArray.getJSONObject(0)
        val audioSrc = jsonObj.optString("src")
        if (audioSrc.startsWith("http")) {
            postContent(sendMsgDTO.content, questionId, sendMsgDTO.serialNumber)
        } else {
            if (sendMsgDTO.localPath == null) {
                return
            }
            val file = File(sendMsgDTO.localPath!!)
            if (!file.exists()) {
                toasty("视频不存在")
                return
            }
            // optString returns "" when there is no "cover" key, which is the case for records
            // made by uploadVideos, so those also enter the cover step.
            val cover = jsonObj.optString("cover")
            // 如果之前没上传成功 重新获取封面再上传
            if (!cover.startsWith("http")) {
                // The local video path is passed as the Glide source, and the first frame becomes
                // the cover image.
                val coverFile = fetchVideoCover(sendMsgDTO.localPath!!)
                if (coverFile != null) {
                    val requestBody = FileProgressRequestBody(coverFile) { progress, total ->
                        coroutineScope.launch(Dispatchers.IO) {
                            LogcatUtils.d("upload progress: $progress/$total")
                        }
                    }
                    val uploadResult = uploadFile(coverFile.name, requestBody)
                    val remoteUrl = uploadResult.url
                    // If the cover upload fails, the cover is left unchanged and the video upload
                    // still goes ahead.
                    if (remoteUrl != null) {
                        jsonObj.remove("cover")
                        // 替换为上传后的 URL
                        jsonObj.put("cover", remoteUrl)
                        val contentArray = JSONArray().apply {
                            put(jsonObj)
                        }
                        val contentString = contentArray.toString()
                        // The database is updated right away, so an uploaded cover URL is kept
                        // even if the video upload below fails. The same jsonObj then goes to
                        // postVideo, which keeps the cover in the final content.
                        ChatDBHelper.updateSendMsgContent(contentString, sendMsgDTO.serialNumber)
                    }
                }
            }
            val uploadFileInfo = postVideo(
                file,
                jsonObj,
                sendMsgDTO.serialNumber,
                questionId,
                System.currentTimeMillis(),
                sendMsgDTO.content
            )
            if (uploadFileInfo.uploadResult) {
                postContent(uploadFileInfo.content, questionId, sendMsgDTO.serialNumber)
            } else {
                LogcatUtils.d("视频上传失败: ${uploadFileInfo.code}")
            }
        }
    }

    /**
     * Creates a new text message record and sends it straight away. A fresh "msg_" plus UUID
     * serial number keys the record, and the current time serves as its local message id.
     */
    private suspend fun sendMsgContent(content: String, questionId: Long) {
        var serialNumber = "msg_" + UUID.randomUUID()
        var duration = System.currentTimeMillis()
        // Message type 1 is the text code that doWork's retry switch also uses; the media batches
        // use 2 to 5 in the same way.
        ChatDBHelper.sendMsgToDB(content, serialNumber, questionId, duration, 1, null, null, null, null, 0L, 100, 1)

        postContent(content, questionId, serialNumber)
    }

    /**
     * Sends the chat messages for a batch of uploads. Uploads that failed are skipped, because
     * their post method has already marked their records.
     */
    private suspend fun sendUploadMsgList(taskList: List<Deferred<UploadFileInfo>>) {
        // awaitAll rethrows the first exception thrown by any task; in that case no message in
        // this batch is sent.
        val uploadResults = taskList.awaitAll()
        // 上传成功再发送消息
        uploadResults.sortedBy { it.messageId }.forEach {
            if (it.uploadResult) {
                // Unlike postContent, a send failure here is logged instead of shown as a toast.
                fistApi?.let { api ->
                    val requestBody = SendMsgReqBody(it.content, it.questionId, it.serialNumber)
                    val sendMessageResp = api.sendMsg(requestBody)
                    sendMessageResp?.also { resp ->
                        if (resp.code == "00000" && resp.data != null) {
                            val messageId = resp.data
                            if (messageId != null) {
                                ChatDBHelper.updateSendMsgId(messageId, it.serialNumber)
                            }
                        } else {
                            ChatDBHelper.updateSendMsgStatus(it.serialNumber, 100, -1, resp.code)
                            LogcatUtils.d(resp.message)
                        }
                    }
                }
            }
        }
    }

    /**
     * Starts one upload task per recording. Each task inserts a type-5 record with status 0 before
     * uploading. durationArray must have at least as many entries as filePathArray. For example,
     * with a start time of 5000, three paths get the message ids 5000, 5001 and 5002.
     */
    private suspend fun uploadAudios(
        filePathArray: Array<out String>,
        durationArray: DoubleArray,
        questionId: Long
    ) {
        val duration = System.currentTimeMillis()
        val taskList = filePathArray.mapIndexed { index, path ->
            coroutineScope.async(Dispatchers.IO) {
                val serialNumber = "msg_" + UUID.randomUUID()
                val messageId = duration + index
                val singleMsgObj = JSONObject()
                singleMsgObj.put("type", "audio")
                singleMsgObj.put("src", path)
                singleMsgObj.put("duration", durationArray[index])
                val content = JSONArray().apply {
                    put(singleMsgObj)
                }.toString()
                ChatDBHelper.sendMsgToDB(content, serialNumber, questionId, messageId, 5, path, null, null, null, 0L, 0, 1)
                // The message id fills postAudio's duration slot, and the content fills its
                // localPath slot.
                postAudio(File(path), singleMsgObj, serialNumber, questionId, messageId, content)
            }
        }
        sendUploadMsgList(taskList)
    }

    /**
     * Wraps the body in a multipart form part named "file" and also passes the name to the API
     * separately. A code of "00000" with data yields that data's url, which can still be null;
     * callers treat a null url as a failed upload. With no response at all, the code is "".
     */
    suspend fun uploadFile(fileName: String, requestBody: RequestBody): UploadFileResult {
        val filePart = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("file", fileName, requestBody)
            .build()
        val uploadResp = fistApi?.uploadFile(fileName, filePart)
        uploadResp?.also { resp ->
            if (resp.code == "00000" && resp.data != null) {
                val uploadFileResp = resp.data as UploadFileResp?
                return UploadFileResult(uploadFileResp?.url, resp.code)
            } else {
                LogcatUtils.d("uploadFile 上传失败: ${resp.message}")
                return UploadFileResult(null, resp.code)
            }
        }

        return UploadFileResult(null, "")
    }

    /**
     * Each entry is a Uri string. The display name and size are read from the content resolver,
     * and the size is -1 when the provider does not report it. The Uri goes into the record's
     * localUri slot, which resendFile reads back.
     */
    private suspend fun uploadFiles(fileUriArray: Array<out String>, questionId: Long) {
        val duration = System.currentTimeMillis()
        val taskList = fileUriArray.mapIndexed { index, path ->
            coroutineScope.async(Dispatchers.IO) {
                val serialNumber = "msg_" + UUID.randomUUID()
                val messageId = duration + index
                val fileUri = path.toUri()
                val fileName = getFileNameRobust(BaseApplication.sApp, fileUri)
                val fileSize = BaseApplication.sApp.queryColumnLong(fileUri, OpenableColumns.SIZE)
                val singleMsgObj = JSONObject()
                singleMsgObj.put("type", "file")
                singleMsgObj.put("src", path)
                singleMsgObj.put("name", fileName)
                val content = JSONArray().apply {
                    put(singleMsgObj)
                }.toString()
                ChatDBHelper.sendMsgToDB(content, serialNumber, questionId, messageId, 3, null, path, null, null, fileSize, 0, 1)
                postFile(fileUri, fileName, singleMsgObj, serialNumber, questionId, messageId, content)
            }
        }
        sendUploadMsgList(taskList)
    }

    /**
     * Inserts a type-2 record for each image, sized from the entry at the same index in
     * fileSizeArray, then uploads the images concurrently.
     */
    private suspend fun uploadImages(
        filePathArray: Array<out String>,
        fileSizeArray: LongArray,
        questionId: Long
    ) {
        val duration = System.currentTimeMillis()
        val taskList = filePathArray.mapIndexed { index, path ->
            coroutineScope.async(Dispatchers.IO) {
                val serialNumber = "msg_" + UUID.randomUUID()
                val messageId = duration + index
                val singleMsgObj = JSONObject()
                singleMsgObj.put("type", "img")
                singleMsgObj.put("src", path)
                val content = JSONArray().apply {
                    put(singleMsgObj)
                }.toString()
                ChatDBHelper.sendMsgToDB(content, serialNumber, questionId, messageId, 2, path, null, null, null, fileSizeArray[index], 0, 1)
                postImage(File(path), singleMsgObj, serialNumber, questionId, messageId, content)
            }
        }
        sendUploadMsgList(taskList)
    }

    /**
     * Inserts a type-4 record for each video with its duration and size from the parallel arrays.
     * No cover is set here; a retry through resendVideo adds one.
     */
    private suspend fun uploadVideos(
        filePathArray: Array<out String>,
        fileSizeArray: LongArray,
        durationArray: DoubleArray,
        questionId: Long
    ) {
        val duration = System.currentTimeMillis()
        val taskList = filePathArray.mapIndexed { index, path ->
            coroutineScope.async(Dispatchers.IO) {
                val serialNumber = "msg_" + UUID.randomUUID()
                val messageId = duration + index
                val singleMsgObj = JSONObject()
                singleMsgObj.put("type", "video")
                singleMsgObj.put("src", path)
                singleMsgObj.put("duration", durationArray[index])
                val content = JSONArray().apply {
                    put(singleMsgObj)
                }.toString()
                ChatDBHelper.sendMsgToDB(content, serialNumber, questionId, messageId, 4, path, null, null, null, fileSizeArray[index], 0, 1)
                postVideo(File(path), singleMsgObj, serialNumber, questionId, messageId, content)
            }
        }
        sendUploadMsgList(taskList)
    }

    /**
     * Does all its work in the IO dispatcher, and returns failure only when the type is missing or
     * unknown on the non-retry path. Every other path, including ones that send nothing, returns
     * success, so WorkManager does not re-run them.
     */
    override suspend fun doWork(): Result {
        return withContext(Dispatchers.IO) {
            val retry = inputData.getBoolean("retry", false)
            // For a retry, the "type" in the input is ignored. The stored record's msgType selects
            // the resend method, using the codes 1 to 5 listed below.
            if (retry) {
                val serialNumber = inputData.getString("serialNumber") ?: return@withContext Result.success()
                var questionId = inputData.getLong("questionId", -1L)
                if (questionId == -1L) {
                    questionId = fetchAvailableQuestionId()
                }
                // If no question could be found or created, the retry ends as a success without
                // sending anything.
                if (questionId == -1L) {
                    return@withContext Result.success()
                }
                // An unknown serial number, or a msgType outside 1 to 5, also ends quietly as a
                // success.
                val sendMsgDTO = ChatDBHelper.findSendMsgBySerialNumber(serialNumber)
                if (sendMsgDTO != null) {
                    // 1 文本 2 图片 3 文件 4 视频 5 语音
                    when (sendMsgDTO.msgType) {
                        1 -> {
                            resendText(sendMsgDTO, questionId)
                        }
                        2 -> {
                            resendImage(sendMsgDTO, questionId)
                        }
                        3 -> {
                            resendFile(sendMsgDTO, questionId)
                        }
                        4 -> {
                            resendVideo(sendMsgDTO, questionId)
                        }
                        5 -> {
                            resendAudio(sendMsgDTO, questionId)
                        }
                        else -> {}
                    }
                }
                return@withContext Result.success()
            }

            // On this path the fetched id is passed on as it is, even when the fetch returned -1.
            var questionId = inputData.getLong("questionId", -1L)
            if (questionId == -1L) {
                questionId = fetchAvailableQuestionId()
            }
            val type = inputData.getString("type") ?: return@withContext Result.failure()

            when (type) {
                "text" -> {
                    // A missing text value sends nothing and still returns success.
                    val content = inputData.getString("text")
                    if (content != null) {
                        val singleMsgObj = JSONObject()
                        singleMsgObj.put("type", "text")
                        singleMsgObj.put("content", content)
                        // 将 JSONObject 添加到 JSONArray 中
                        val contentArray = JSONArray().apply {
                            put(singleMsgObj)
                        }
                        // 转换为字符串形式
                        val contentString = contentArray.toString()
                        sendMsgContent(contentString, questionId)
                    }
                }

                "audio" -> {
                    // Missing arrays end the work as a success without creating any records.
                    val localPathArray = inputData.getStringArray("localPathArray") ?: return@withContext Result.success()
                    val durationArray = inputData.getDoubleArray("durationArray") ?: return@withContext Result.success()

                    uploadAudios(localPathArray, durationArray, questionId)
                }

                "image" -> {
                    val localPathArray = inputData.getStringArray("localPathArray") ?: return@withContext Result.success()
                    val fileSizeArray = inputData.getLongArray("fileSizeArray") ?: return@withContext Result.success()

                    uploadImages(localPathArray, fileSizeArray, questionId)
                }

                "video" -> {
                    val localPathArray = inputData.getStringArray("localPathArray") ?: return@withContext Result.success()
                    val fileSizeArray = inputData.getLongArray("fileSizeArray") ?: return@withContext Result.success()
                    val durationArray = inputData.getDoubleArray("durationArray") ?: return@withContext Result.success()

                    uploadVideos(localPathArray, fileSizeArray, durationArray, questionId)
                }

                "file" -> {
                    val fileUriArray = inputData.getStringArray("localUriArray") ?: return@withContext Result.success()
                    uploadFiles(fileUriArray, questionId)
                }

                else -> return@withContext Result.failure()
            }

            Result.success()
        }
    }

    companion object {

        /**
         * Prefers originalPath, then realPath, then path. A non-blank compressPath overrides all
         * of them whenever the media is marked as compressed.
         */
        private fun getPath(media: LocalMedia): String {
            var path = media.originalPath ?: media.realPath ?: media.path

            if (media.isCompressed && !media.compressPath.isNullOrBlank()) {
                path = media.compressPath
            }

            return path
        }


        /**
         * Each call enqueues an independent one-time request with no unique name and no
         * constraints, so several batches can run at the same time.
         */
        private fun startUploadTask(context: Context, data: Data) {
            val uploadWorkRequest = OneTimeWorkRequest.Builder(UploadWorker::class.java)
                .setInputData(data)
                .build()
            WorkManager.getInstance(context.applicationContext).enqueue(uploadWorkRequest)
        }

        /**
         * Only the serial number and question id matter for a retry. The "file" type is not read
         * because retry is true.
         */
        fun reSendMsgTask(item: ChatMsgDTO, questionId: Long) {
            val data = Data.Builder()
                .putString("serialNumber", item.serialNumber)
                .putString("type", "file")
                .putLong("questionId", questionId)
                .putBoolean("retry", true)
                .build()
            startUploadTask(BaseApplication.sApp, data)
        }

        /**
         * Builds a single-item audio batch. The duration is converted from milliseconds to
         * seconds, so 2500 becomes 2.5.
         */
        fun startUploadAudioTask(context: Context, questionId: Long, duration: Long, filePath: String) {
            val data = Data.Builder()
                .putString("type", "audio")
                .putBoolean("retry", false)
                .putLong("questionId", questionId)
                .putDoubleArray("durationArray", doubleArrayOf(duration / 1000.00))
                .putStringArray("localPathArray", arrayOf(filePath))
                .build()
            startUploadTask(context, data)
        }

        /**
         * The Uris travel as strings, and uploadFiles parses them back with toUri.
         */
        fun startUploadFileTask(context: Context, questionId: Long, localUriList: List<Uri>) {
            val data = Data.Builder()
                .putString("type", "file")
                .putBoolean("retry", false)
                .putLong("questionId", questionId)
                .putStringArray("localUriArray", localUriList.map { it.toString() }.toTypedArray())
                .build()
            startUploadTask(context, data)
        }

        /**
         * The array initializer fills fileSizeArray as a side effect while it builds each path, so
         * both arrays line up index by index.
         */
        fun startUploadImageTask(context: Context, questionId: Long, mediaList: List<LocalMedia>) {
            val fileSizeArray = LongArray(mediaList.size)
            val filePathArray = Array<String>(mediaList.size) { index ->
                fileSizeArray[index] = mediaList[index].size
                getPath(mediaList[index])
            }
            val data = Data.Builder()
                .putString("type", "image")
                .putBoolean("retry", false)
                .putLong("questionId", questionId)
                .putLongArray("fileSizeArray", fileSizeArray)
                .putStringArray("localPathArray", filePathArray)
                .build()
            startUploadTask(context, data)
        }

        fun startUploadTextTask(context: Context, questionId: Long, text: String) {
            val data = Data.Builder()
                .putString("type", "text")
                .putBoolean("retry", false)
                .putLong("questionId", questionId)
                .putString("text", text)
                .build()
            startUploadTask(context, data)
        }

        /**
         * Fills the size and duration arrays alongside the paths in a single pass; each duration
         * is converted from milliseconds to seconds.
         */
        fun startUploadVideoTask(context: Context, questionId: Long, mediaList: List<LocalMedia>) {
            val fileSizeArray = LongArray(mediaList.size)
            val durationArray = DoubleArray(mediaList.size)
            val filePathArray = Array<String>(mediaList.size) { index ->
                durationArray[index] = mediaList[index].duration / 1000.00
                fileSizeArray[index] = mediaList[index].size
                getPath(mediaList[index])
            }
            val data = Data.Builder()
                .putString("type", "video")
                .putBoolean("retry", false)
                .putLong("questionId", questionId)
                .putDoubleArray("durationArray", durationArray)
                .putLongArray("fileSizeArray", fileSizeArray)
                .putStringArray("localPathArray", filePathArray)
                .build()
            startUploadTask(context, data)
        }
    }
}
