/*
 * Backs a support chat screen: it resolves a question id, hands outgoing text, audio, image,
 * video, file and resend jobs to UploadWorker, pages messages from FistApi into ChatMsgDTO lists,
 * and publishes results through LiveData, EventLiveData and a StateFlow. Sends that need an id
 * take questionIdMutex, so two sends cannot run the search-or-create step at the same time.
 * Messages passed to readMsg are batched, filtered to unread ones from other senders, and posted
 * as read receipts, with readMsgIdSet ensuring each id is in flight only once. Rating prompts live
 * in showQuestionRatingSet, which fetchQuestionRatingMapData refills before the first page load
 * and fetchQuestions extends; each change is published as a copied snapshot. The helpers at the
 * end read a picked Uri's name, size and MIME type, with several fallbacks.
 */
package com.zenvetra.driver.module.im.viewmodel

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.chad.library.adapter4.loadState.LoadState
import com.luck.picture.lib.entity.LocalMedia
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.callback.event.EventLiveData
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.module.im.core.CreateQuestionReq
import com.zenvetra.driver.module.im.core.IDReq
import com.zenvetra.driver.module.im.core.MsgItem
import com.zenvetra.driver.module.im.core.QuestionItem
import com.zenvetra.driver.module.im.core.RatingReqBody
import com.zenvetra.driver.module.im.core.ReadMsgReqBody
import com.zenvetra.driver.module.im.core.SearchMessageReqBody
import com.zenvetra.driver.module.im.core.SearchQuestionReqBody
import com.zenvetra.driver.module.im.core.http.FistApi
import com.zenvetra.driver.module.im.data.ChatMsgListResult
import com.zenvetra.driver.module.im.data.RatingResult
import com.zenvetra.driver.module.im.data.ReadMsgResult
import com.zenvetra.driver.module.im.data.SetWrapper
import com.zenvetra.driver.module.im.db.entity.ChatMsgDTO
import com.zenvetra.driver.module.im.utils.ChatDBHelper
import com.zenvetra.driver.module.im.utils.IndependentBatchProcessor
import com.zenvetra.driver.module.im.worker.UploadWorker
import com.zenvetra.driver.provider.KhyAppProvider
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.viewmodel.CommonViewModel
import java.io.File
import java.text.DecimalFormat
import java.util.Locale
import kotlin.math.log10
import kotlin.math.pow
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ChatViewModel : CommonViewModel() {

    /**
     * Plain holder filled by getFileInfo; size stays 0 and the strings stay null when the provider
     * gives no matching column.
     */
    class FileInfo {
        var name: String? = null
        var size: Long = 0
        var mimeType: String? = null

        private fun formatFileSize(size: Long): String {
            // Sizes of zero or below return early because log10 of them is not finite.
            if (size <= 0) return "0"

            val units = arrayOf("B", "KB", "MB", "GB", "TB")
            // digitGroups is the floor of the size's base-1024 logarithm: 1536 bytes gives about
            // 1.06, so 1, and 1536 / 1024 = 1.5 formats as "1.5 KB" with at most one decimal.
            val digitGroups = (log10(size.toDouble()) / log10(1024.0)).toInt()

            val formatter = DecimalFormat("#,##0.#")
            return "${formatter.format(size / 1024.0.pow(digitGroups.toDouble()))} ${units[digitGroups]}"
        }

        override fun toString(): String {
            return "FileInfo{" +
                    "name='" + name + '\'' +
                    ", size=" + size + " bytes (" + formatFileSize(size) + ')' +
                    ", mimeType='" + mimeType + '\'' +
                    '}'
        }
    }

    /**
     * fetchPreviousMsgList sets this to Complete when a page came back shorter than requested and
     * to Incomplete otherwise, so observers can tell whether older pages may remain.
     */
    val previousLoadLiveData: MutableLiveData<LoadState> = MutableLiveData(LoadState.None)

    /**
     * Starts true, and every send method sets it back to true through updateScrollBottom.
     */
    val scrollBottomLiveData: MutableLiveData<Boolean> = MutableLiveData(true)

    /**
     * Receives copies of showQuestionRatingSet taken under its lock, so collectors never hold the
     * live set while it is being changed.
     */
    val showQuestionRatingFlow = MutableStateFlow<SetWrapper<Long>>(SetWrapper())
    /**
     * Question ids whose rating prompt should show; every access in this class synchronizes on the
     * set itself.
     */
    val showQuestionRatingSet = HashSet<Long>()

    /**
     * When null, each network method here takes its failure path: -1, null, a false read result, a
     * failed RatingResult, or no onSuccess call.
     */
    val fistApi: FistApi?

    var currentQuestionId: Long = -1

    /**
     * Guards the check-and-fetch of a question id and stays held across the network calls made
     * inside fetchAvailableQuestionId.
     */
    private val questionIdMutex = Mutex()

    init {
        fistApi = BaseApplication.sApp.fistApi()
    }

    /**
     * Each flag is false while its load is running and goes back to true from onFinish, whether
     * the load succeeded or not.
     */
    val previousFlagLiveData: MutableLiveData<Boolean> = MutableLiveData(true)
    val newestFlagLiveData: MutableLiveData<Boolean> = MutableLiveData(true)

    val currentMsgListLiveData: MutableLiveData<ChatMsgListResult> = MutableLiveData()
    val previousMsgListLiveData: EventLiveData<ChatMsgListResult> = EventLiveData()
    val newestMsgListLiveData: EventLiveData<ChatMsgListResult> = EventLiveData()

    /**
     * Gathers messages passed to readMsg and hands them over in batches; each batch keeps only
     * status 0 messages not sent by the local contact, keyed by messageId, so duplicates within a
     * batch collapse into one entry.
     */
    private val mIndependentBatchProcessor = IndependentBatchProcessor<ChatMsgDTO>(500L, viewModelScope) { batchId, items ->
        println("处理批次 $batchId: $items (大小: ${items.size})")
        // If the IM client or its contact id is missing, the whole batch is dropped and nothing is
        // marked read.
        BaseApplication.sApp.gIMClient?.config?.contactId?.let { contactId ->
            val data = mutableMapOf<Long, Long>()
            for (item in items) {
                if (item.status == 0 && item.senderContactId != contactId) {
                    data[item.messageId] = item.questionId
                }
            }
            if (data.isNotEmpty()) {
                readMsgs(data)
            }
        }
    }

    /**
     * 获取可用的工单ID，没有进行中的工单时创建一个新工单
     */
    suspend fun fetchAvailableQuestionId(): Long {
        // Returns the first question with status 0 or 1 from the default search; if there is none,
        // or the search response is null, control falls through to creating one.
        fistApi?.let { fistApi ->
            fistApi.searchQuestion(SearchQuestionReqBody())?.run {
                if (code == "00000" && data != null) {
                    val questionItem = data?.records?.firstOrNull { it.status == 0 || it.status == 1 }
                    if (questionItem != null) {
                        return questionItem.id
                    }
                } else {
                    // A failed search only shows a toast; a new question is still created below.
                    toasty(message)
                }
            }
        }
        val api = fistApi ?: return -1L
        // The creator name falls back to the configured company name when no user data is stored.
        val userName = AppUtils.getUserData()?.userName ?: KhyAppProvider.getAppBuildConfigData().companyName
        api.createQuestion(CreateQuestionReq(userName))?.run {
            if (code == "00000" && data != null) {
                // Returns the new id, or -1 when the success response carries no data.
                return data ?: -1L
            }
            toasty(message)
        }
        return -1L
    }

    // 已提交已读的消息ID集合
    val readMsgIdSet = HashSet<Long>()

    val ratingResultLiveData: EventLiveData<RatingResult> = EventLiveData()

    /**
     * 发送文本消息
     */
    fun sendTxtMsg(content: String) = viewModelScope.async(Dispatchers.IO) {
        // Fetches only when no id is cached, so consecutive text sends reuse one question until
        // closeQuestionId resets it to -1.
        questionIdMutex.withLock {
            if (currentQuestionId == -1L) {
                currentQuestionId = fetchAvailableQuestionId()
            }
        }
        // If fetching gave -1, nothing is uploaded, but the scroll flag is still set.
        if (currentQuestionId != -1L) {
            UploadWorker.startUploadTextTask(BaseApplication.sApp, currentQuestionId, content)
        }
        updateScrollBottom(true)
    }

    /**
     * 重发消息
     *
     * @param chatMsgDTO 原消息
     */
    fun reSendMsg(chatMsgDTO: ChatMsgDTO) = viewModelScope.launch(Dispatchers.IO) {
        // Unlike sendTxtMsg, this always runs the search-or-create step and overwrites
        // currentQuestionId with the result, even -1.
        currentQuestionId = questionIdMutex.withLock { fetchAvailableQuestionId() }
        UploadWorker.reSendMsgTask(chatMsgDTO, currentQuestionId)
        updateScrollBottom(true)
    }

    /**
     * 发送语音消息
     *
     * @param audioMaxTime 最大录制时间
     * @param filePath  语音文件路径
     */
    fun sendAudioMsg(audioMaxTime: Long, filePath: String): Deferred<Unit> = viewModelScope.async(Dispatchers.IO) {
        // The fetched id is kept local, so currentQuestionId is left unchanged here.
        val questionId = questionIdMutex.withLock { fetchAvailableQuestionId() }
        if (filePath.isNotBlank() && questionId != -1L) {
            UploadWorker.startUploadAudioTask(BaseApplication.sApp, questionId, audioMaxTime, filePath)
        }
        updateScrollBottom(true)
    }

    /**
     * 发送图片消息
     *
     * @param localMediaList 图片文件列表
     */
    fun sendImgMsg(localMediaList: List<LocalMedia>?) {
        localMediaList?.forEachIndexed { index, localMedia ->
            LogcatUtils.d("sendImgMsg index=$index media=${localMedia}")
        }
        if (localMediaList != null) {
            // Uses currentQuestionId as it stands without fetching; a null list skips the upload
            // but still sets the scroll flag.
            UploadWorker.startUploadImageTask(BaseApplication.sApp, currentQuestionId, localMediaList)
        }
        updateScrollBottom(true)
    }

    /**
     * 发送视频消息
     *
     * @param localMediaList 视频文件列表
     */
    fun sendVideoMsg(localMediaList: List<LocalMedia>?) {
        localMediaList?.forEachIndexed { index, localMedia ->
            LogcatUtils.d("sendVideoMsg index=$index media=${localMedia}")
        }
        if (localMediaList != null) {
            // Like sendImgMsg, this uses the cached currentQuestionId without fetching.
            UploadWorker.startUploadVideoTask(BaseApplication.sApp, currentQuestionId, localMediaList)
        }
        updateScrollBottom(true)
    }

    fun sendFilesMsg(uriList: ArrayList<Uri>) {
        // Passes the cached currentQuestionId straight through, with no fetch and no -1 check.
        UploadWorker.startUploadFileTask(BaseApplication.sApp, currentQuestionId, uriList)
        updateScrollBottom(true)
    }

    /**
     * 拉取当前会话框的消息列表
     *
     * @param pageSize 每页数量
     */
    fun fetchCurrentMsgList(pageSize: Int = 20) {
        // Refreshes the rating set first, then loads the latest page (msgId null, previous true);
        // after loading, a non-empty rating snapshot is emitted again so the page shown can
        // display pending prompts.
        fetchQuestionRatingMapData {
            loadMsgList(
                msgId = null,
                previous = true,
                pageSize = pageSize,
                onSuccess = { currentMsgListLiveData.postValue(it) },
                onFinish = {
                    val snapshot = synchronized(showQuestionRatingSet) { HashSet(showQuestionRatingSet) }
                    if (snapshot.isNotEmpty()) {
                        showQuestionRatingFlow.tryEmit(SetWrapper(snapshot, 0L, true))
                    }
                })
        }
    }

    /**
     * 拉取下一页消息
     *
     * @param pageSize 每页数量
     */
    fun fetchNewestMsgList(msgId: Long? = null, pageSize: Int = 10) {
        // Cleared before the request and set again in onFinish, so observers can hold back
        // overlapping loads.
        newestFlagLiveData.postValue(false)
        loadMsgList(
            msgId = msgId,
            previous = false,
            pageSize = pageSize,
            onSuccess = { newestMsgListLiveData.postValue(it) },
            onFinish = { newestFlagLiveData.postValue(true) })
    }

    /**
     * 拉取上一页消息
     *
     * @param msgId 消息ID
     * @param pageSize 每页数量
     */
    fun fetchPreviousMsgList(msgId: Long? = null, pageSize: Int = 20) {
        LogcatUtils.d("fetchPreviousMsgList msgId=${msgId}")
        previousFlagLiveData.postValue(false)
        loadMsgList(
            msgId = msgId,
            previous = true,
            pageSize = pageSize,
            onSuccess = {
                val list = it.list
                if (list != null && list.size != pageSize) {
                    previousLoadLiveData.postValue(LoadState.NotLoading.Complete)
                } else {
                    previousLoadLiveData.postValue(LoadState.NotLoading.Incomplete)
                }
                previousMsgListLiveData.postValue(it)
            },
            onFinish = { previousFlagLiveData.postValue(true) })
    }

    /**
     * Clears the cached id only when it matches, so closing an older question keeps the current
     * one.
     */
    fun closeQuestionId(questionId: Long) {
        if (questionId == currentQuestionId) {
            currentQuestionId = -1L
        }
    }

    /**
     * 拉取工单信息
     *
     * @param questionId 工单ID
     */
    suspend fun fetchQuestion(questionId: Long): QuestionItem? {
        // Returns the question only for a success code with non-null data, and null otherwise.
        val resp = fistApi?.getQuestion(IDReq(questionId))
        if (resp != null && resp.code == "00000" && resp.data != null) {
            return resp.data
        }
        return null
    }

    /**
     * Fetches each distinct question id one after another and queues a rating prompt for questions
     * with status 2 or 10 that have no rating yet.
     */
    fun fetchQuestions(chatMsgList: List<ChatMsgDTO>) = viewModelScope.launch(Dispatchers.IO) {
        chatMsgList.map { it.questionId }.distinct().forEach { questionId ->
            val question = fetchQuestion(questionId)
            if (question != null && question.status in arrayOf(2, 10) && question.rating == null) {
                addShowQuestionRating(question.id)
            }
        }
    }

    fun readMsg(chatMsgDTO: ChatMsgDTO) {
        // Only queues the message; the batch callback above decides whether a receipt is sent.
        mIndependentBatchProcessor.submit(chatMsgDTO)
    }

    /**
     * 读取消息
     *
     * @param readMsgMap 需要标记已读的消息ID与工单ID映射
     */
    private fun readMsgs(readMsgMap: Map<Long, Long>) =
        viewModelScope.launch(Dispatchers.IO) {
            // add returns false for an id already submitted, so a message is posted at most once
            // while it is pending or done; a failed post removes the id so a later batch can try
            // again.
            readMsgMap.forEach { (messageId, questionId) ->
                if (synchronized(readMsgIdSet) { readMsgIdSet.add(messageId) }) {
                    val result = postMsgRead(questionId, messageId)
                    if (result.readResult) {
                        // A confirmed receipt also updates the stored row's temp flag through its
                        // messageId.
                        ChatDBHelper.updateChatMsgTempFlagByMessageId(messageId)
                    } else {
                        synchronized(readMsgIdSet) { readMsgIdSet.remove(messageId) }
                    }
                }
            }
        }

    /**
     * readResult is true only for a success code whose data is exactly true; a null API or null
     * response counts as a failure.
     */
    suspend fun postMsgRead(questionId: Long, messageId: Long): ReadMsgResult {
        val resp = fistApi?.readMsg(ReadMsgReqBody(messageId, questionId))
        return ReadMsgResult(
            questionId,
            messageId,
            resp != null && resp.code == "00000" && resp.data == true
        )
    }

    /**
     * Shows the loading dialog, posts a RatingResult for the message's question, then dismisses
     * the dialog on every path that does not throw.
     */
    fun createRating(score: Int, chatMsgDTO: ChatMsgDTO) = viewModelScope.launch(Dispatchers.IO) {
        loadingChange.showDialog.postValue("")
        val resp = fistApi?.createRating(RatingReqBody(chatMsgDTO.questionId, 1, score))
        if (resp != null) {
            if (resp.code == "00000") {
                // The response data falls back to -1 when it is null.
                ratingResultLiveData.postValue(RatingResult(chatMsgDTO, resp.data ?: -1, true, "succ"))
            } else {
                ratingResultLiveData.postValue(
                    RatingResult(
                        chatMsgDTO,
                        resp.data ?: -1,
                        false,
                        resp.message.ifEmpty { "请求异常，请稍后重试" })
                )
            }
        } else {
            // A null response gives the same failure message as a server error that has an empty
            // message.
            ratingResultLiveData.postValue(RatingResult(chatMsgDTO, -1, false, "请求异常，请稍后重试"))
        }
        loadingChange.dismissDialog.postValue(true)
    }

    /**
     * 更新滚到底的开关
     *
     * @param bottom 是否滚到底
     */
    fun updateScrollBottom(bottom: Boolean) {
        // Skips posting when the current value already matches, so observers are not notified
        // again with the same value.
        if (scrollBottomLiveData.value != bottom) {
            scrollBottomLiveData.postValue(bottom)
        }
    }

    /**
     * Runs on IO; onSuccess receives either the mapped list or a result carrying errorMsg, while
     * onFinish in the finally block runs even when fistApi or the response is null or the call
     * throws, which is what resets the flag LiveData.
     */
    private fun loadMsgList(
        msgId: Long? = null,
        previous: Boolean = true,
        pageSize: Int = 20,
        onSuccess: (result: ChatMsgListResult) -> Unit,
        onFinish: () -> Unit
    ) = viewModelScope.async(Dispatchers.IO) {
        try {
            fistApi?.let { fistApi ->
                fistApi.searchMsg(SearchMessageReqBody(msgId, previous, pageSize))?.run {
                    val items = data
                    if (code == "00000" && items != null) {
                        val result = mutableListOf<ChatMsgDTO>()
                        val contactId = BaseApplication.sApp.gIMClient?.config?.contactId
                        for (item in items) {
                            // A message counts as read when its sender is the local contact; if
                            // the contact id is null, only items with a null sender id match.
                            val dto = msgItem2ChatMsgDto(item, item.senderContactId == contactId)
                            result.add(dto)
                        }
                        onSuccess(ChatMsgListResult(msgId, previous, pageSize, result))
                    } else {
                        onSuccess(ChatMsgListResult(msgId, previous, pageSize, errorMsg = message))
                        toasty(message)
                    }
                }
            }
        } finally {
            onFinish()
        }
    }

    /**
     * The stored row is looked up by serialNumber only to carry over sendImgPath; every other
     * field comes from the server item, plus fixed values for the chat type, upload progress and
     * send result.
     */
    suspend fun msgItem2ChatMsgDto(item: MsgItem, read: Boolean): ChatMsgDTO {
        val databaseMsg = ChatDBHelper.findOneChatMsgBySerialNumber(item.serialNumber)
        return ChatMsgDTO().apply {
            serialNumber = item.serialNumber
            questionId = item.questionId
            messageId = item.messageId
            messageType = item.messageType
            senderContactId = item.senderContactId
            senderName = item.sender?.name ?: ""
            chatMsgType = "P2P"
            receiverContactId = item.receiverContactId
            type = item.type
            content = item.content
            status = item.status
            readTime = item.readTime
            // tempFlag is 1 for read messages and 0 for the rest.
            tempFlag = if (read) 1 else 0
            uploadProgress = 100
            sendMsgResult = 1
            sendImgPath = databaseMsg?.sendImgPath
        }
    }

    /**
     * Emits only when the id is new, so repeated calls for the same question produce no extra
     * emissions.
     */
    fun addShowQuestionRating(questionId: Long) = viewModelScope.launch(Dispatchers.IO) {
        synchronized(showQuestionRatingSet) {
            if (!showQuestionRatingSet.contains(questionId)) {
                showQuestionRatingSet.add(questionId)
                showQuestionRatingFlow.tryEmit(SetWrapper(HashSet(showQuestionRatingSet), 0L, true))
            }
        }
    }

    /**
     * Removes the id without emitting, so collectors keep the last snapshot until the next
     * emission.
     */
    fun removeQuestionId(questionId: Long) {
        synchronized(showQuestionRatingSet) { showQuestionRatingSet.remove(questionId) }
    }

    /**
     * On a success response, clears the set and refills it with records of status 2 or 10 that
     * have no rating; on failure the previous set is kept, and callback runs in both cases.
     */
    fun fetchQuestionRatingMapData(callback: () -> Unit) = viewModelScope.launch(Dispatchers.IO) {
        fistApi?.let { fistApi ->
            fistApi.searchQuestion(SearchQuestionReqBody(0, 100, false))?.run {
                if (code == "00000" && data != null) {
                    synchronized(showQuestionRatingSet) {
                        showQuestionRatingSet.clear()
                        data?.records?.forEach { item ->
                            if (item.status in arrayOf(2, 10) && item.rating == null) {
                                showQuestionRatingSet.add(item.id)
                            }
                        }
                    }
                }
            }
        }
        callback()
    }

    fun cleanCache() {
        ChatDBHelper.cleanChatMsgCache()
    }

    /**
     * Reads name, size and MIME type from the query's first row; every column is also logged as a
     * string, a long and an int, each in its own try block, since a column may not convert to
     * every type.
     */
    fun getFileInfo(contentResolver: ContentResolver, uri: Uri): FileInfo {
        val fileInfo = FileInfo()

        // 查询文件名和大小
        val cursor = contentResolver.query(uri, null, null, null, null)

        cursor?.use {
            val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            val sizeIndex = it.getColumnIndex(OpenableColumns.SIZE)
            val mimeTypeIndex = it.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)

            it.moveToFirst()

            var i = 0
            for (columnName in it.columnNames) {
                val index = it.getColumnIndex(columnName)
                if (index != -1) {
                    try {
                        LogcatUtils.d("columnName => $columnName($i) ${if (it.isNull(index)) null else it.getString(index)}")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    try {
                        LogcatUtils.d("columnName => $columnName($i) ${if (it.isNull(index)) null else it.getLong(index)}")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    try {
                        LogcatUtils.d("columnName => $columnName($i) ${if (it.isNull(index)) null else it.getInt(index)}")
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                i++
            }

            if (nameIndex != -1) {
                fileInfo.name = it.getString(nameIndex)
            }
            if (sizeIndex != -1) {
                fileInfo.size = it.getLong(sizeIndex)
            }
            if (mimeTypeIndex != -1) {
                fileInfo.mimeType = it.getString(mimeTypeIndex)
            }
        }

        // Also covers a name column that exists but holds null.
        if (fileInfo.name == null) {
            fileInfo.name = getFileNameRobust(BaseApplication.sApp, uri)
        }

        // 优先使用 ContentResolver 的 MIME 类型，否则通过扩展名推断
        fileInfo.name?.let { nameWithExt ->
            fileInfo.mimeType = contentResolver.getType(uri) ?: run {
                // 通过文件扩展名获取MIME类型
                val extension = MimeTypeMap.getFileExtensionFromUrl(nameWithExt)
                // getFileNameRobust never returns null, so this block always runs and replaces any
                // MIME type read from the cursor: the resolver's type comes first, otherwise the
                // extension is used, e.g. "report.PDF" gives "PDF", lowercased to "pdf" before the
                // lookup.
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase(Locale.getDefault()))
            }
        }

        return fileInfo
    }

    /**
     * Tries the display name, then on API 28 and lower the DATA path, then DocumentFile, then the
     * Uri itself: a last segment "primary:Download/a.txt?x" is cut after the last ':' and '/',
     * then before the first '#', '?' or '%', giving "a.txt"; if nothing is left, "unknown_file" is
     * returned.
     */
    fun getFileNameRobust(context: Context, uri: Uri): String {
        // 1. 首先尝试查询 OpenableColumns.DISPLAY_NAME
        val displayName = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME)
        if (!displayName.isNullOrEmpty()) {
            return displayName
        }

        // 2. 尝试查询 MediaStore.MediaColumns.DATA (仅 Android 9 及以下)
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            val dataPath = queryColumn(context, uri, MediaStore.MediaColumns.DATA)
            if (!dataPath.isNullOrEmpty()) {
                val fileName = File(dataPath).name
                // "." and ".." are rejected because they name directories, not files.
                if (fileName.isNotEmpty() && fileName != "." && fileName != "..") {
                    return fileName
                }
            }
        }

        // 3. 使用 DocumentFile API
        val docName = DocumentFile.fromSingleUri(context, uri)?.name
        if (!docName.isNullOrEmpty()) {
            return docName
        }

        // 4. 如果还是失败，从 URI 路径获取
        return uri.lastPathSegment
            ?.split(":")
            ?.lastOrNull()
            ?.split("/")
            ?.lastOrNull()
            ?.split("#", "?", "%")
            ?.firstOrNull()
            ?.takeIf { it.isNotEmpty() }
            ?: "unknown_file" // 最终降级方案
    }

    // 通用的查询辅助方法
    private fun queryColumn(context: Context, uri: Uri, columnName: String): String? {
        // Projects only the requested column and returns null when the cursor is null, has no
        // rows, or lacks that column.
        val cursor = context.contentResolver.query(uri, arrayOf(columnName), null, null, null) ?: return null
        return cursor.use {
            if (it.moveToFirst()) {
                val index = it.getColumnIndex(columnName)
                if (index != -1) it.getString(index) else null
            } else {
                null
            }
        }
    }
}
