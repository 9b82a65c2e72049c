package com.zenvetra.driver.module.im.activity

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.VideoView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.luck.picture.lib.PictureSelectorActivity
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.module.im.LocalMqttBroker
import com.zenvetra.driver.module.im.R
import com.zenvetra.driver.module.im.service.AudioPlayerService
import com.zenvetra.driver.provider.KhyAppRouter
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.LoginManager
import com.zenvetra.test.OnStubBackend
import com.zenvetra.test.StubBackend
import com.zenvetra.test.latestToast
import com.zenvetra.test.launchStarted
import com.zenvetra.test.forgetEarlierActivities
import com.zenvetra.test.loginAsNewDriver
import com.zenvetra.test.screenTexts
import com.zenvetra.test.startMain
import com.zenvetra.test.startedIntent
import com.zenvetra.test.stubCall
import com.zenvetra.test.tap
import com.zenvetra.test.waitFor
import com.zenvetra.test.waitForAppBackgroundWork
import com.zenvetra.test.waitWhileTimePasses
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/**
 * The help-desk chat against the stand-in server and a local mosquitto: the IM connection that the home screen
 * starts after login (session, then MQTT over TLS websockets), the chat screen the centre's "运营专家" item opens,
 * messages sent through UploadWorker, the desk's replies and events over MQTT, and the media previews.
 */
@RunWith(RobolectricTestRunner::class)
class ChatActivityTest : OnStubBackend() {

    companion object {
        @BeforeClass
        @JvmStatic
        fun servers() {
            LocalMqttBroker.start()
        }

        @AfterClass
        @JvmStatic
        fun stopBroker() {
            LocalMqttBroker.stop()
        }

        /** a 1×1 PNG */
        private val PNG = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==", 0)
    }

    /** A driver with a chat of their own, signed in, on the home screen, once its IM connection is up. */
    private fun signIn(phone: String) {
        loginAsNewDriver(phone)
        forgetEarlierActivities()
        startMain()
        waitFor(30) { BaseApplication.sApp.gIMClient?.mqttConnectState == true }
        // the voice player service that the chat screen binds
        val app = RuntimeEnvironment.getApplication()
        val player = Intent(app, AudioPlayerService::class.java)
        val binder = Robolectric.setupService(AudioPlayerService::class.java).onBind(player)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(player, player.component, binder)
    }

    private val chats = mutableListOf<ActivityController<ChatActivity>>()

    /** The chat screen as the centre's "运营专家" item opens it, once it shows the conversation it loads on opening. */
    private fun openChat(): ActivityController<ChatActivity> {
        KhyAppRouter.jumpChat(Bundle())
        val chat = Robolectric.buildActivity(ChatActivity::class.java, startedIntent(ChatActivity::class.java)).setup()
        chats.add(chat)
        waitFor(20) { chat.get().mViewModel.currentMsgListLiveData.value != null }
        return chat
    }

    /** The user leaves the chat, so its screen stops listening before the next test's. */
    @After
    fun leaveChats() {
        chats.forEach { it.pause().stop().destroy() }
    }

    private fun send(chat: ChatActivity, text: String) {
        tap(chat.findViewById(R.id.iv_keyboard))
        chat.findViewById<EditText>(R.id.et_chat_input).setText(text)
        tap(chat.findViewById(R.id.iv_send))
        // A device's main thread puts the message on the list at once, before the server answers; so here too.
        val end = System.nanoTime() + 20_000_000_000
        while (chat.mAdapter.items.none { text in it.content }) {
            check(System.nanoTime() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(1)
        }
    }

    /**
     * Waits until the app has the user's last message as the server keeps it: its id from the answer, and 200 ms
     * later its copy over MQTT. The screen places rows from a snapshot of its list, so rows that change at one
     * moment can be misplaced; the desk answers after that.
     */
    private fun delivered(chat: ChatActivity, phone: String) {
        val id = serverMessages(phone).last()["messageId"].asLong
        waitWhileTimePasses(20) { chat.mAdapter.items.any { it.messageId == id } }
        val echoed = System.nanoTime() + 1_000_000_000
        waitFor { System.nanoTime() > echoed }
    }

    /** The conversation as the server keeps it, oldest first. */
    private fun serverMessages(phone: String): List<JsonObject> =
        stubCall("stub/desk/messages?phone=$phone")["data"].asJsonArray.map { it.asJsonObject }

    private fun serverTexts(phone: String) = serverMessages(phone).map { it["content"].asString }

    /** The row of the chat list that shows [text]. */
    private fun row(chat: ChatActivity, text: String): View? {
        fun shows(view: View): Boolean = view is TextView && view.text.toString() == text ||
                view is ViewGroup && (0 until view.childCount).any { shows(view.getChildAt(it)) }
        val list = chat.findViewById<RecyclerView>(R.id.rv)
        return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { shows(it) }
    }

    private fun failedMark(chat: ChatActivity, text: String) = row(chat, text)?.findViewById<View>(R.id.iv_refresh)?.visibility

    /** The view [id] of the popup on screen (waiting for it to show). */
    private fun popupView(id: Int): View {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        waitFor { app.latestPopupWindow?.isShowing == true && app.latestPopupWindow.contentView.findViewById<View>(id) != null }
        return app.latestPopupWindow.contentView.findViewById(id)
    }

    @Test
    fun sendsATextAndTwoPicturesAndSeesTheDeskReplyArriveOverMqtt() {
        val phone = "13800000201"
        signIn(phone)
        val chat = openChat().get()

        send(chat, "货物到了吗")
        waitFor(20) { serverTexts(phone).any { "货物到了吗" in it } }
        waitFor { "货物到了吗" in screenTexts(chat) }
        delivered(chat, phone)

        // a moment later the desk answers with a text and a picture
        val receipt = StubBackend.start() + "stub/files/receipt.png"
        stubCall("stub/desk/send", """{"phone":"$phone","content":"[{\"type\":\"text\",\"content\":\"已到达，请查收\"},{\"type\":\"img\",\"src\":\"$receipt\"}]"}""")
        waitWhileTimePasses(20) { "已到达，请查收" in screenTexts(chat) }
        // shown to the user, so marked read on the server
        waitFor(20) { serverMessages(phone).last()["status"].asInt == 1 }

        // "+", the album item, "photo"; the picker hands back the two pictures the user picked
        val pictures = listOf("goods.png", "seal.png").map { File(chat.cacheDir, it).apply { writeBytes(PNG) } }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        tap(chat.findViewById(R.id.iv_plus))
        tap(chat.findViewById(R.id.ll_menu_photo))
        tap(popupView(R.id.picture_tv_photo))
        startedIntent(PictureSelectorActivity::class.java)
        PictureSelectionConfig.listener.onResult(pictures.map { picture ->
            LocalMedia().apply {
                path = picture.path
                realPath = picture.path
                size = picture.length()
                mimeType = "image/png"
            }
        })
        waitFor(20) { serverTexts(phone).count { "\"img\"" in it && "\"src\":\"http" in it } == 3 }
        // each message shows once, as the server keeps it
        delivered(chat, phone)
        assertEquals(serverMessages(phone).map { it["messageId"].asLong }.sorted(), chat.mAdapter.items.map { it.messageId }.sorted())
    }

    @Test
    fun afterALogoutTheNextDriverChatsInTheirOwnSession() {
        signIn("13800000205")
        val first = BaseApplication.sApp.gIMClient
        LoginManager.loginExit()
        waitForAppBackgroundWork()
        val phone = "13800000206"
        signIn(phone)
        assertTrue(BaseApplication.sApp.gIMClient !== first)

        // a new user's first chat has no rows; the desk's reply shows while it is open
        val chat = openChat().get()
        assertTrue(chat.mAdapter.items.isEmpty())
        stubCall("stub/desk/send", """{"phone":"$phone","text":"您好，有什么可以帮您"}""")
        waitWhileTimePasses(20) { "您好，有什么可以帮您" in screenTexts(chat) }
    }

    @Test
    fun aMessageTheServerRefusesIsMarkedFailedAndTheRetrySendsIt() {
        val phone = "13800000202"
        signIn(phone)
        val controller = openChat()
        val chat = controller.get()
        send(chat, "第一条")
        waitFor(20) { serverMessages(phone).size == 1 }

        // while the user is away from the screen, the desk closes the question
        var closed = false
        LocalBroadcastManager.getInstance(chat).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                closed = true
            }
        }, IntentFilter("khy.action.imQuestionClosed"))
        controller.pause()
        stubCall("stub/desk/event", """{"phone":"$phone","event":"QUESTION_CLOSE_NOTIFY"}""")
        waitFor(20) { closed }
        controller.resume()

        send(chat, "还在吗")
        waitWhileTimePasses(20) { failedMark(chat, "还在吗") == View.VISIBLE }
        assertEquals("该问题已结束", latestToast())
        assertTrue(serverTexts(phone).none { "还在吗" in it })

        tap(row(chat, "还在吗")!!.findViewById(R.id.iv_refresh))
        waitFor(20) { serverTexts(phone).any { "还在吗" in it } }
        waitWhileTimePasses(20) { failedMark(chat, "还在吗") == View.GONE }
    }

    @Test
    fun aClosedQuestionAsksForARatingThatReachesTheServer() {
        val phone = "13800000203"
        signIn(phone)
        val chat = openChat().get()
        send(chat, "谢谢")
        waitFor(20) { serverMessages(phone).size == 1 }
        delivered(chat, phone)
        stubCall("stub/desk/send", """{"phone":"$phone","text":"不客气"}""")
        waitWhileTimePasses(20) { "不客气" in screenTexts(chat) }

        stubCall("stub/desk/event", """{"phone":"$phone","event":"QUESTION_CLOSE_NOTIFY"}""")
        waitWhileTimePasses(20) { "本次回答是否解决了您的问题？去评价" in screenTexts(chat) }
        tap(row(chat, "不客气")!!.findViewById(R.id.tv_rating))

        tap(popupView(R.id.txt_submit))
        assertEquals("您还没有评价", latestToast())
        tap(popupView(R.id.rb_5))
        tap(popupView(R.id.txt_submit))
        waitFor(20) { latestToast() == "评价成功" }
        assertTrue("本次回答是否解决了您的问题？去评价" !in screenTexts(chat))
        val questions = stubCall("fist-im/question/search", "{}", AppUtils.getAccessToken())["data"].asJsonObject["records"].asJsonArray
        assertEquals(10, questions[0].asJsonObject["rating"].asJsonObject["score"].asInt)
    }

    @Test
    fun picturesAndVideosOfTheChatOpenInTheirPreviews() {
        val phone = "13800000204"
        signIn(phone)
        val files = StubBackend.start() + "stub/files/"
        val video = files + "route.mp4"
        val picture = files + "receipt.png"
        stubCall("stub/desk/send", """{"phone":"$phone","content":"[{\"type\":\"video\",\"src\":\"$video\",\"cover\":\"${files}cover.jpg\"}]"}""")
        stubCall("stub/desk/send", """{"phone":"$phone","content":"[{\"type\":\"img\",\"src\":\"$picture\"}]"}""")

        // the history the chat loads on opening
        val chat = openChat().get()
        val list = chat.findViewById<RecyclerView>(R.id.rv)
        waitFor(20) { list.findViewById<View>(R.id.img) != null && list.findViewById<View>(R.id.iv_play) != null }

        tap(list.findViewById(R.id.img))
        val imagePreview = launchStarted(ImagePreviewActivity::class.java)
        assertEquals(picture, imagePreview.imgPath)
        tap(imagePreview.findViewById(R.id.img_back))
        assertTrue(imagePreview.isFinishing)

        tap(list.findViewById(R.id.iv_play))
        val videoPreview = launchStarted(VideoPreviewActivity::class.java)
        assertEquals(video, shadowOf(videoPreview.findViewById<VideoView>(R.id.video_view)).videoPath)
        assertEquals(View.VISIBLE, videoPreview.findViewById<View>(R.id.rl_video_cover).visibility)
        tap(videoPreview.findViewById(R.id.iv_play))
        assertEquals(View.GONE, videoPreview.findViewById<View>(R.id.rl_video_cover).visibility)
    }
}
