/*
 * Shows one chat conversation in a reversed RecyclerView, where adapter index 0 is the newest
 * message and is drawn at the bottom, and keeps that list in step with ChatViewModel, local
 * broadcasts and a bound AudioPlayerService. The first, older and newer pages arrive through
 * LiveData observers set up in initData. The scroll listener posts delayed handler messages that
 * ask the view model for the next page once either end of the list is fully visible. Send, upsert
 * and question broadcasts are received only between onResume and onPause, and are merged into the
 * adapter by serialNumber or messageId. Playback state flows back from the service callbacks to
 * the row whose serialNumber is held in selectedMsgKey.
 */
package com.zenvetra.driver.module.im.activity

import android.Manifest
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.net.Uri
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.base.BaseVMActivity
import com.zenvetra.driver.common.ext.repeatWhenStarted
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.module.im.R
import com.zenvetra.driver.module.im.adapter.MixedChatItemAdapter
import com.zenvetra.driver.module.im.adapter.OnActionListener
import com.zenvetra.driver.module.im.data.ChatMsgItem
import com.zenvetra.driver.module.im.databinding.ActivityChatBinding
import com.zenvetra.driver.module.im.db.entity.ChatMsgDTO
import com.zenvetra.driver.module.im.dialog.QuestionRatingPopup
import com.zenvetra.driver.module.im.dialog.SelectAlbumPopup
import com.zenvetra.driver.module.im.dialog.SelectCameraPopup
import com.zenvetra.driver.module.im.service.AudioPlayerService
import com.zenvetra.driver.module.im.utils.ChatDBHelper
import com.zenvetra.driver.module.im.utils.DebouncedUpdater
import com.zenvetra.driver.module.im.utils.KeyboardObserverHelper
import com.zenvetra.driver.module.im.utils.MediaUtils
import com.zenvetra.driver.module.im.viewmodel.ChatViewModel
import com.zenvetra.driver.module.im.widget.InputView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *  会话消息
 *  一定要注意用的是哪个msgId，当前会话消息是 serialNumber，方便取消息匹配
 *    而其他接口都是用的 messageId
 *
 */
class ChatActivity : BaseVMActivity<ChatViewModel, ActivityChatBinding>() {

    private var autoScrollBottom = false

    // ----- 绑定后台播放服务用 -----
    private var audioPlayerService: AudioPlayerService? = null
    /**
     * True only between onServiceConnected and either onServiceDisconnected or the unbind in
     * onDestroy; while it is false, playAudio and stopAudio fall back to startService intents.
     */
    private var isBound: Boolean = false
    /**
     * Assigned in initView, and onDestroy calls stopListening on it, so initView must have run
     * before the activity is destroyed.
     */
    private lateinit var keyboardObserver: KeyboardObserverHelper

    // AudioPlayerService 播放音频的唯一标识，用于更新语音消息信息、动画播放
    private var selectedMsgKey: String? = null // serialNumber

    /**
     * Maps service events onto the selected row's mediaStatus through handleMsgMediaStatus: 1 when
     * prepared, 2 when playback starts, 0 on stop or completion and 3 on error; progress, pause
     * and resume events change no row.
     */
    private val audioPlayerCallback = object : AudioPlayerService.AudioPlayerCallback {
        override fun onProgress(position: Long, duration: Long) {
        }

        override fun onPrepared(durationMs: Long) {
            handleMsgMediaStatus(1)
            runOnUiThread {
                val duration = (durationMs / 1000).toInt()
                val minutes = duration / 60
                val remainingSeconds = duration % 60
                val timeString = String.format("%02d:%02d", minutes, remainingSeconds)
                Log.d("ChatActivity", "Audio prepared. Duration: ${durationMs}ms")
            }
        }

        override fun onPlaybackStarted() {
            handleMsgMediaStatus(2)
            runOnUiThread {
            }
        }

        override fun onPlaybackStopped() {
            // The status is written before selectedMsgKey is cleared because handleMsgMediaStatus
            // returns at once when the key is null; swapping these two lines would leave the row
            // showing its old status.
            handleMsgMediaStatus(0)
            selectedMsgKey = null

            runOnUiThread {
            }
        }

        override fun onPlaybackCompleted() {
            handleMsgMediaStatus(0)
            selectedMsgKey = null

            runOnUiThread {
            }
        }

        override fun onError(error: String) {
            // Same order as above: the row is marked 3 first, then the key is released so the next
            // tap starts playback afresh.
            handleMsgMediaStatus(3)
            selectedMsgKey = null
            runOnUiThread {
                Log.d("ChatActivity", "Playback error: $error")
            }
        }

        override fun onPlaybackPaused() {
            runOnUiThread {
            }
        }

        override fun onPlaybackResumed() {
            runOnUiThread {
            }
        }
    }

    /**
     * Binding starts in initView with BIND_AUTO_CREATE; the cast expects the service to return an
     * AudioPlayerBinder, and the callback is registered as soon as the service instance is known.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as AudioPlayerService.AudioPlayerBinder
            audioPlayerService = binder.service
            isBound = true

            // 注册回调
            audioPlayerService?.registerCallback(audioPlayerCallback)
        }
        
        // Android calls this when the service connection is lost, not on unbindService; the
        // callback is removed from the old instance before the reference is dropped.
        override fun onServiceDisconnected(arg0: ComponentName) {
            isBound = false
            // 取消注册回调
            audioPlayerService?.unregisterCallback(audioPlayerCallback)
            audioPlayerService = null
        }
    }
    // ---- end -----------------

    internal val mAdapter = MixedChatItemAdapter(object : OnActionListener {
        override fun read(item: ChatMsgDTO, position: Int) {
            mViewModel.readMsg(item)
        }

        override fun retry(item: ChatMsgDTO, position: Int) {
            val chatMsgDTOSerialNumber = item.serialNumber

            // reSendKeySet holds the serialNumbers whose resend is in flight; another tap on the
            // same row is ignored until an imUpsertMsg broadcast with that serialNumber removes
            // the key.
            if (!(reSendKeySet.contains(chatMsgDTOSerialNumber))) {
                reSendKeySet.add(chatMsgDTOSerialNumber)
                mViewModel.reSendMsg(item)
            }
        }

        // Three cases, keyed by serialNumber: with nothing playing this row starts; tapping the
        // playing row stops it; tapping another row stops the current one and starts this one. A
        // row whose src is blank or missing does nothing.
        override fun playAudio(chatMsgDTO: ChatMsgDTO?, chatMsgItem: ChatMsgItem, position: Int, animationView: ImageView) {
            val src = chatMsgItem.jsonObject.optString("src", "")
            
            if (src.isBlank()) return

            if (selectedMsgKey == null) {
                selectedMsgKey = chatMsgItem.key      // serialNumber
                this@ChatActivity.playAudio(src)
            } else {
                if (selectedMsgKey == chatMsgItem.key) {
                    stopAudio()
                    selectedMsgKey = null
                } else {
                    // stopAudio runs before selectedMsgKey changes, so its handleMsgMediaStatus(0)
                    // resets the previously playing row and not the newly tapped one.
                    stopAudio()
                    selectedMsgKey = chatMsgItem.key
                    this@ChatActivity.playAudio(src)
                }
            }
        }

        override fun playVideo(chatMsgDTO: ChatMsgDTO?, chatMsgItem: ChatMsgItem, position: Int, view: View) {
            // A missing src or cover comes through as an empty string and is passed unchanged to
            // startVideoPreview.
            val src = chatMsgItem.jsonObject.optString("src", "")
            val cover = chatMsgItem.jsonObject.optString("cover", "")

            startVideoPreview(this@ChatActivity, view, src, cover)
        }

        override fun viewPhoto(chatMsgDTO: ChatMsgDTO?, chatMsgItem: ChatMsgItem, position: Int, view: View) {
            var src = chatMsgItem.jsonObject.optString("src", "")
            // When the item has a local image path, it replaces the remote src.
            chatMsgItem.localImgPath?.let {
                src = it
            }

            startImagePreview(this@ChatActivity, view, src)
        }
    })
    /**
     * reverseLayout = true puts adapter position 0 at the bottom, so the newest message is index 0
     * and older history sits at higher indices; stackFromEnd keeps a short list against the bottom
     * edge.
     */
    private val layoutManager: LinearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, true).apply {
        stackFromEnd = true
    }
    /**
     * scrollToBottom passes the call time as the value. The block ignores it and posts a scroll to
     * position 0, which in the reversed layout is the bottom of the screen, so the scroll runs on
     * a later main-loop turn than the change that asked for it.
     */
    private val scrollBottomDebouncedUpdater: DebouncedUpdater<Long> = DebouncedUpdater(delayMillis = 64L, lifecycleScope) {
        mDataBinding?.recyclerView?.let { recyclerView ->
            recyclerView.post {
                (recyclerView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(0, 0)
            }
        }
    }

    /**
     * Handles the ACTION_GET_CONTENT result from openFilePicker. A multi-select answer arrives in
     * clipData and a single pick in data; either way the URIs reach handleSelectedFiles as one
     * list. A cancelled or empty result sends nothing.
     */
    private val filePickerLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK && result.data != null) {
            val data: Intent = result.data!!

            if (data.clipData != null) {
                // 多个文件选择
                val clipData = data.clipData!!
                val fileUris = ArrayList<Uri>()
                for (i in 0 until clipData.itemCount) {
                    val fileUri = clipData.getItemAt(i).uri
                    fileUris.add(fileUri)
                }
                handleSelectedFiles(fileUris)
            } else if (data.data != null) {
                // 单个文件选择
                data.data?.let {
                    val fileUris = ArrayList<Uri>()
                    fileUris.add(it)
                    handleSelectedFiles(fileUris)
                }
            }
        }
    }

    companion object {
        /**
         * Message.what codes for mainHandler; the scroll listener removes any pending copy before
         * posting a new one, so at most one of each is queued.
         */
        const val UPLOAD_PREVIOUS_MSG = 10
        const val UPLOAD_NEWEST_MSG = 11
    }

    // 查询历史消息用 DTO 的 messageId
    // 会话消息重发区分：是按 serialNumber 区分，滑动区分是 已发送用 messageId，待发送用 serialNumber
    internal val reSendKeySet = HashSet<String>()

    /**
     * Runs page requests on the main thread after the 100 ms delay set by the scroll listener; the
     * list is read when the message is dispatched, not when it was posted.
     */
    private val mainHandler = object : Handler(Looper.getMainLooper()) {
        override fun dispatchMessage(msg: Message) {
            super.dispatchMessage(msg)
            when (msg.what) {
                UPLOAD_PREVIOUS_MSG -> {
                    LogcatUtils.d("滑到顶了")

                    // 使用列表中最早一条消息的 messageId 拉取更早的会话消息
                    if (mAdapter.items.isNotEmpty()) {
                        // In the reversed layout the last index holds the oldest loaded message,
                        // so its messageId is the anchor for the previous page.
                        val messageId = (mAdapter.items[mAdapter.items.size - 1] as ChatMsgDTO).messageId
                        mViewModel.fetchPreviousMsgList(msgId = messageId)
                    }
                }
                UPLOAD_NEWEST_MSG -> {
                    LogcatUtils.d("滑到底了")

                    // 取列表中第一条 tempFlag 为 0 的消息，查询之后的消息
                    var messageId: Long? = null
                    // offset counts the unsent rows ahead of the first sent one, and adding it to
                    // 20 lets the page cover them. Example: rows 0 and 1 are pending (tempFlag !=
                    // 0) and row 2 is sent, so messageId comes from row 2 and pageSize is 22. With
                    // no sent row, or an empty list, messageId stays null and pageSize is 20.
                    var offset = 0

                    if (mAdapter.items.isNotEmpty()) {
                        val size = mAdapter.items.size

                        for (i in 0 until size) {
                            val dto = mAdapter.items[i] as ChatMsgDTO
                            if (dto.tempFlag == 0) {
                                messageId = dto.messageId
                                offset = i
                                break
                            }
                        }
                    }

                    mViewModel.fetchNewestMsgList(msgId = messageId, pageSize = offset + 20)
                }
            }
        }
    }
    private val mUpsertMsgBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return

            if (intent.action == "khy.action.imSendMsg" && intent.hasExtra("khy.key.imSendMsg")) {
                val chatMsgDTO = intent.getParcelableExtra<ChatMsgDTO>("khy.key.imSendMsg")
                chatMsgDTO ?: return
                LogcatUtils.d("mUpsertMsgBroadcastReceiver SEND_MSG_ACTION chatMsgDTO=${chatMsgDTO}")

                // A sent message goes to index 0, the bottom of the screen, and the list scrolls
                // there before the row is stored through ChatDBHelper.
                mAdapter.add(0, chatMsgDTO)
                scrollToBottom()
                ChatDBHelper.insertSendMsgToDB(chatMsgDTO)
            } else if (intent.action == "khy.action.imUpsertMsg" && intent.hasExtra("khy.key.imUpsertMsg")) {
                val chatMsgDTO = intent.getParcelableExtra<ChatMsgDTO>("khy.key.imUpsertMsg")
                chatMsgDTO ?: return
                LogcatUtils.d("mUpsertMsgBroadcastReceiver UPSERT_MSG_ACTION chatMsgDTO=${chatMsgDTO}")

                // The resend key is released first, so a later retry tap on this serialNumber is
                // accepted again; adapter access then moves to the main thread.
                lifecycleScope.launch(Dispatchers.Default) {
                    val chatMsgDTOSerialNumber = chatMsgDTO.serialNumber
                    if (reSendKeySet.contains(chatMsgDTOSerialNumber)) {
                        reSendKeySet.remove(chatMsgDTOSerialNumber)
                    }
                    val messageId = chatMsgDTO.messageId

                    // 在主线程查找并更新UI：同一 serialNumber 的行就地替换，否则按 messageId 插入（空列表也插入）
                    withContext(Dispatchers.Main) {
                        val items = mAdapter.items.map { it as ChatMsgDTO }
                        val same = items.indexOfFirst { it.serialNumber == chatMsgDTOSerialNumber }
                        if (same >= 0) {
                            mAdapter.set(same, chatMsgDTO)
                        } else {
                            // Example: rows with messageIds [30, 20, 10] and no serialNumber
                            // match. An upsert with 25 lands at index 1; 40 lands at index 0 and
                            // triggers a scroll; 5 finds no smaller row and is appended at index
                            // 3.
                            val i = items.indexOfFirst { messageId > it.messageId }.let { if (it < 0) items.size else it }
                            mAdapter.add(i, chatMsgDTO)
                            if (i == 0) {
                                scrollToBottom()
                            }
                        }
                    }
                    // Runs after withContext returns, back on the Default dispatcher, so the
                    // database write follows the adapter update.
                    ChatDBHelper.insertSendMsgToDB(chatMsgDTO)
                }
            } else if (intent.action == "khy.action.imUpsertMsgList" && intent.hasExtra("khy.key.imUpsertMsgList")) {
                val chatMsgList = intent.getParcelableArrayListExtra<ChatMsgDTO>("khy.key.imUpsertMsgList")

                if (chatMsgList != null) {
                    // Each incoming message walks the rows from index 0: an equal messageId
                    // replaces that row, and the first smaller messageId gets the message inserted
                    // before it. A message older than every row, or any message while the list is
                    // empty, is not added.
                    for (chatMsgDTO in chatMsgList) {
                        val size = mAdapter.items.size
                        for (i in 0 until size) {
                            val dto = mAdapter.items[i] as ChatMsgDTO
                            if (chatMsgDTO.messageId == dto.messageId) {
                                mAdapter.set(i, chatMsgDTO)
                                break
                            } else if (chatMsgDTO.messageId > dto.messageId) {
                                mAdapter.add(i, chatMsgDTO)
                                break
                            }
                        }
                    }
                }
            }
        }
    }

    private val mQuestionBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return

            if (intent.action == "khy.action.imQuestionRating" && intent.hasExtra("khy.key.imQuestionRating")) {
                val chatMsgDTO = intent.getParcelableExtra<ChatMsgDTO>("khy.key.imQuestionRating")
                chatMsgDTO ?: return
                LogcatUtils.d("mQuestionRatingBroadcastReceiver QUESTION_RATING_ACTION chatMsgDTO=${chatMsgDTO}")

                // The popup's submit passes the rating and the message to createRating; the answer
                // comes back through ratingResultLiveData, observed in initData.
                QuestionRatingPopup(this@ChatActivity, chatMsgDTO, submit = { rating, ratedMsgDTO ->
                    mViewModel.createRating(rating, ratedMsgDTO)
                }).showPopupWindow()
            } else if (intent.action == "khy.action.imQuestionClosed" && intent.hasExtra("khy.key.imQuestionIdClosed")) {
                // -1 is the fallback when the extra holds no long, and it is passed to both view
                // model calls unchanged.
                val questionId = intent.getLongExtra("khy.key.imQuestionIdClosed", -1L)
                mViewModel.closeQuestionId(questionId)
                mViewModel.addShowQuestionRating(questionId)
                LogcatUtils.d("mQuestionRatingBroadcastReceiver QUESTION_CLOSE_ACTION questionId=${questionId}")
            }
        }
    }

    /**
     * 选择图片或视频
     */
    private fun openImagePicker() {
        // 选择相册
        SelectAlbumPopup(this,
            selectPhoto = {
                MediaUtils.selectPhoto(this) {
                    mViewModel.sendImgMsg(it)
                }
            },
            selectVideo = {
                MediaUtils.selectVideo(this) {
                    mViewModel.sendVideoMsg(it)
                }
            }
        ).showPopupWindow()
    }

    /**
     * Works like openImagePicker but captures new media through MediaUtils; photos and videos go
     * to the same sendImgMsg and sendVideoMsg as picked media.
     */
    private fun takePhoto() {
        // 拍照或录像
        SelectCameraPopup(this,
            takePhoto = {
                MediaUtils.takePhoto(this) {
                    mViewModel.sendImgMsg(it)
                }
            },
            takeVideo = {
                MediaUtils.takeVideo(this) {
                    mViewModel.sendVideoMsg(it)
                }
            }
        ).showPopupWindow()
    }

    /**
     * Any single file over 10 MB (10 * 1024 * 1024 = 10,485,760 bytes) rejects the whole batch
     * with one toast; otherwise all URIs are sent together. A file of exactly 10,485,760 bytes
     * passes, because the check is strictly greater.
     */
    private fun handleSelectedFiles(fileUris: ArrayList<Uri>) {
        // 获取文件信息并校验
        var showSizeError = false
        for (uri in fileUris) {
            val fileInfo = mViewModel.getFileInfo(contentResolver, uri)
            if (fileInfo.size > 10 * 1024 * 1024) { // 10MB
                showSizeError = true
            }
            LogcatUtils.d(fileInfo.toString())
        }

        if (showSizeError) {
            toasty("文件最大支持10MB")
        } else {
            mViewModel.sendFilesMsg(fileUris)
        }
    }

    private fun openFilePicker() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "*/*"
            putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            val mimeTypes: MutableList<String> = ArrayList()
            mimeTypes.add("application/pdf") // PDF
            mimeTypes.add("application/vnd.ms-excel") // xls
            mimeTypes.add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") // xlsx
            mimeTypes.add("application/msword") // doc
            mimeTypes.add("application/vnd.openxmlformats-officedocument.wordprocessingml.document") // docx
            mimeTypes.add("application/zip") // zip
            putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toTypedArray())
            addCategory(Intent.CATEGORY_OPENABLE)
            putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        }

        // launch throws when no installed app handles ACTION_GET_CONTENT; the exception becomes a
        // toast instead of a crash.
        try {
            filePickerLauncher.launch(intent)
        } catch (e: Exception) {
            toasty("未找到文件管理器应用")
        }
    }

    /**
     * Wires every view model output to the adapter, then clears stored MQTT messages through
     * ChatDBHelper; the same clean-up runs again in each onPause.
     */
    override fun initData() {
        // 在 STARTED 状态下收集 showQuestionRatingFlow
        repeatWhenStarted {
            mViewModel.showQuestionRatingFlow.collect(ShowQuestionRatingCollector(activity = this@ChatActivity))
        }

        mViewModel.currentMsgListLiveData.observe(this) { result ->
            result.list?.let {
                // The current page replaces the whole list instead of merging into it, then the
                // list scrolls to the newest row.
                mAdapter.submitList(it)
                scrollToBottom()
            }
        }

        mViewModel.previousMsgListLiveData.observeInActivity(this) { result ->
            result.list?.let {
                mViewModel.fetchQuestions(chatMsgList = it)
                // Older messages are appended at the end of the adapter, which the reversed layout
                // shows above the existing rows; no scroll is requested, so the reader keeps their
                // place.
                mAdapter.addAll(it)
            }
        }

        mViewModel.newestMsgListLiveData.observeInActivity(this) { result ->
            val msgId: Long = result.msgId ?: -1L
            result.list?.let { list ->
                mViewModel.fetchQuestions(chatMsgList = list)

                list.sortedByDescending { it.messageId }
                // Each message is merged by walking rows from index 0: an equal messageId replaces
                // the row, and the first smaller one gets an insert before it. The walk stops
                // after checking the row whose messageId equals the anchor msgId (-1 when
                // result.msgId is null). Example: rows [50, 40, 30] with anchor 40; message 45 is
                // inserted at index 1, while message 20 checks 50 and 40, stops, and is not added.
                list.forEach { chatMsgDTO ->
                    val size = mAdapter.items.size
                    for (i in 0 until size) {
                        val dto = mAdapter.items[i] as ChatMsgDTO
                        if (chatMsgDTO.messageId == dto.messageId) {
                            mAdapter.set(i, chatMsgDTO)
                            break
                        } else if (chatMsgDTO.messageId > dto.messageId) {
                            mAdapter.add(i, chatMsgDTO)
                            break
                        }

                        if (dto.messageId == msgId) {
                            break
                        }
                    }
                }
                // Scrolls whenever the result carries a list, even one that changed nothing.
                scrollToBottom()
            }
        }

        mViewModel.ratingResultLiveData.observeInActivity(this) { result ->
            if (result.result) {
                // On success the question leaves the view model's set, and only the first row with
                // the rated messageId is copied with showRating = 0, which hides its rating entry.
                // On failure only the result's message, or the fallback text, is shown.
                mViewModel.removeQuestionId(result.chatMsgDTO.questionId)
                // 隐藏对应消息的评价入口
                val messageId = result.chatMsgDTO.messageId
                val size = mAdapter.items.size

                for (i in 0 until size) {
                    val dto = mAdapter.items[i] as ChatMsgDTO

                    if (dto.messageId == messageId) {
                        val msg = dto.copy(showRating = 0)
                        mAdapter.set(i, msg)
                        break
                    }
                }
                toasty("评价成功")
            } else {
                toasty(result.message ?: "请求异常，请稍后重试")
            }
        }

        // 默认清理
        ChatDBHelper.deleteAllMqttMsg()
    }

    override fun initView() {
        // The non-null assertion means the layout must contain root_layout, or initView throws.
        keyboardObserver = KeyboardObserverHelper(rootView = findViewById<ViewGroup>(R.id.root_layout)!!)
        keyboardObserver.setKeyboardListener { }

        findViewById<ImageView>(R.id.img_back).setOnClickListener {
            finish()
        }
        mDataBinding?.recyclerView?.let { d ->
            val defaultItemAnimator = DefaultItemAnimator()
            // Change animations are off so that the frequent in-place set calls (send status,
            // media status, rating flags) redraw a row without a cross-fade.
            defaultItemAnimator.supportsChangeAnimations = false
            d.itemAnimator = defaultItemAnimator
        }
        mDataBinding?.recyclerView?.let { d -> d.layoutManager = layoutManager }
        mAdapter.setStateViewLayout(this, R.layout.chat_no_msg_layout)
        mDataBinding?.recyclerView?.let { d -> d.adapter = mAdapter }
        mDataBinding?.recyclerView?.let { d ->
            d.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Both ends are checked only when scrolling settles. Index 0 fully visible means
                // the newest row sits at the bottom, so a newer page is requested if
                // newestFlagLiveData is true. The last index fully visible means the oldest row is
                // at the top, so an older page is requested if previousFlagLiveData is true. Each
                // request removes its pending message before posting again with a 100 ms delay.
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    when (newState) {
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            val firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition()
                            
                            if (firstPosition == 0) {
                                if (mViewModel.newestFlagLiveData.value == true) {
                                    mainHandler.removeMessages(UPLOAD_NEWEST_MSG)
                                    mainHandler.sendEmptyMessageDelayed(UPLOAD_NEWEST_MSG, 100)
                                }
                            } else {
                                autoScrollBottom = false
                            }

                            LogcatUtils.d("onScrollStateChanged firstPosition=${layoutManager.findFirstVisibleItemPosition()} lastPosition=${layoutManager.findLastVisibleItemPosition()}")
                            val lastPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                            // On an empty list both sides are -1 (RecyclerView.NO_POSITION and
                            // itemCount - 1), so the previous-page message can still be posted;
                            // mainHandler then finds no items and fetches nothing.
                            if (lastPosition == layoutManager.itemCount - 1) {
                                if (mViewModel.previousFlagLiveData.value == true) {
                                    mainHandler.removeMessages(UPLOAD_PREVIOUS_MSG)
                                    mainHandler.sendEmptyMessageDelayed(UPLOAD_PREVIOUS_MSG, 100)
                                }
                            }
                        }
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Reports to the view model only when the visibility of row 0 flips: a scroll
                    // that hides the newest row sets false, and one that brings it back sets true,
                    // so repeated onScrolled calls do not repeat updateScrollBottom.
                    if (mViewModel.scrollBottomLiveData.value == true) {
                        if (layoutManager.findFirstVisibleItemPosition() > 0) {
                            LogcatUtils.d("@@最后一项不可见")
                            mViewModel.updateScrollBottom(false)
                        }
                    }
                    if (mViewModel.scrollBottomLiveData.value == false) {
                        if (layoutManager.findFirstVisibleItemPosition() == 0) {
                            LogcatUtils.d("@@最后一项可见")
                            mViewModel.updateScrollBottom(true)
                        }
                    }
                }
            })
        }

        // The takePhoto slot opens the album popup and onTakePhoto opens the camera popup. Each
        // attachment action first requests its permission through launcher and opens its picker
        // only when every requested permission was granted; otherwise a toast asks the user to
        // enable it.
        mDataBinding?.inputLayout?.let { b ->
            b.onCallback(
                takePhoto = {
                    launcher(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)) { allGranted, _, _ ->
                        if (allGranted) {
                            openImagePicker()
                        } else {
                            toasty("请开启读取文件权限")
                        }
                    }
                },
                onTakePhoto = {
                    launcher(arrayOf(Manifest.permission.CAMERA)) { allGranted, _, _ ->
                        if (allGranted) {
                            takePhoto()
                        } else {
                            toasty("请开启相机权限")
                        }
                    }
                },
                onSendFile = {
                    launcher(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)) { allGranted, _, _ ->
                        if (allGranted) {
                            openFilePicker()
                        } else {
                            toasty("请开启读取文件权限")
                        }
                    }
                },
                onSendVoice = object : InputView.OnLongPressListener {
                    // Runs when the hold-to-record gesture lacks RECORD_AUDIO; the permission is
                    // requested, and the grant callback only logs.
                    override fun noPermission(permission: String) {
                        // 按压时提示申请权限
                        toasty("请开启录音权限")
                        requestionSinglePermission(Manifest.permission.RECORD_AUDIO) {
                            LogcatUtils.d("已获取 RECORD_AUDIO 权限")
                        }
                    }

                    override fun onRecordOver(
                        recordTime: Long,
                        recordFileName: String?
                    ) {
                        // 录音结束后发送语音
                        recordFileName?.let {
                            // A null file name skips sending; recordTime is forwarded as given.
                            mViewModel.sendAudioMsg(recordTime, it)
                        }
                    }

                    override fun stopPlaying() {
                        // 录音前先停止播放
                        stopAudio()
                    }
                },
                onSendMsg = { content ->
                    if (content.isNotBlank()) {
                        // Blank text, including input that is only whitespace, is never sent.
                        mViewModel.sendTxtMsg(content)
                    }
                }
            )
        }
        // 绑定播放服务
        bindService(Intent(this, AudioPlayerService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun layoutId(): Int {
        return R.layout.activity_chat
    }

    /**
     * Each call hands the current time to scrollBottomDebouncedUpdater, whose block performs the
     * scroll to index 0; ShowQuestionRatingCollector calls this as well.
     */
    fun scrollToBottom() {
        scrollBottomDebouncedUpdater.setValue(System.currentTimeMillis())
    }

    override fun onDestroy() {
        keyboardObserver.stopListening()
        // Stored successful chat messages are cleared through ChatDBHelper when the screen is
        // destroyed.
        ChatDBHelper.deleteAllChatSuccMsg()
        super.onDestroy()

        // 解除绑定
        if (isBound) {
            // The callback is removed before unbinding, so the service does not keep calling into
            // the destroyed activity.
            audioPlayerService?.unregisterCallback(audioPlayerCallback)
            unbindService(serviceConnection)
            isBound = false
        }
    }

    override fun onPause() {
        // Receivers and the adapter observer exist only between onResume and onPause;
        // LocalBroadcastManager does not queue broadcasts, so any sent while the screen is paused
        // never reach this list.
        LocalBroadcastManager.getInstance(BaseApplication.sApp).unregisterReceiver(mUpsertMsgBroadcastReceiver)
        LocalBroadcastManager.getInstance(BaseApplication.sApp).unregisterReceiver(mQuestionBroadcastReceiver)
        mAdapter.unregisterAdapterDataObserver(mAdapterDataObserver)

        // Stored MQTT messages are cleared through ChatDBHelper on every pause, as well as once in
        // initData.
        ChatDBHelper.deleteAllMqttMsg()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        LocalBroadcastManager.getInstance(BaseApplication.sApp).registerReceiver(mUpsertMsgBroadcastReceiver, IntentFilter().apply {
            addAction("khy.action.imSendMsg")
            addAction("khy.action.imUpsertMsg")
        })
        LocalBroadcastManager.getInstance(BaseApplication.sApp).registerReceiver(mQuestionBroadcastReceiver, IntentFilter().apply {
            addAction("khy.action.imQuestionRating")
            addAction("khy.action.imQuestionClosed")
        })

        // Registered after the receivers and removed in onPause, so adapter changes are logged
        // only while the screen is in front.
        mAdapter.registerAdapterDataObserver(mAdapterDataObserver)
    }

    override fun onStart() {
        super.onStart()

        // Only an empty list triggers a fetch, so returning to the activity keeps the rows already
        // loaded and merged.
        if (mAdapter.items.isEmpty()) {
            // 列表为空时拉取当前会话消息
            mViewModel.fetchCurrentMsgList()
        }
    }

    /**
     * Replaces the first row whose serialNumber equals selectedMsgKey with a copy carrying the new
     * mediaStatus; with no key, or no matching row, nothing changes.
     */
    private fun handleMsgMediaStatus(mediaStatus: Int) {
        if (selectedMsgKey == null) {
            return
        }
        
        // 按 serialNumber = selectedMsgKey 找到正在播放的语音消息，更新其播放状态
        val size = mAdapter.items.size
        for (i in 0 until size) {
            val dto = mAdapter.items[i] as ChatMsgDTO
            if (dto.serialNumber == selectedMsgKey) {
                val newChatMsgDTO = dto.copy(mediaStatus = mediaStatus)
                mAdapter.set(i, newChatMsgDTO)
                return
            }
        }
    }

    fun playAudio(audioUrl: String) {
        // Before onServiceConnected has run, the URL goes to the service in a PLAY intent with an
        // audio_url extra instead of through a direct call.
        if (isBound && audioPlayerService != null) {
            audioPlayerService?.playAudio(audioUrl)
        } else {
            // 如果服务未绑定，发送Intent
            val intent = Intent(this, AudioPlayerService::class.java)
            intent.action = "PLAY"
            intent.putExtra("audio_url", audioUrl)
            startService(intent)
        }
    }

    fun stopAudio() {
        // The selected row is reset to 0 here, before the service is told to stop.
        handleMsgMediaStatus(0)
        
        if (isBound && audioPlayerService != null) {
            audioPlayerService?.stopAudio()
        } else {
            // 如果服务未绑定，发送Intent
            val intent = Intent(this, AudioPlayerService::class.java)
            intent.action = "STOP"
            startService(intent)
        }
    }

    /**
     * Created after mAdapter during construction, so it exists by the first onResume; it only logs
     * adapter notifications.
     */
    val mAdapterDataObserver: RecyclerView.AdapterDataObserver = ChatAdapterDataObserver()
}
