/*
 * Handles callbacks from the GeTui push SDK for the driver app. A transparent message is first
 * acknowledged to the SDK, then its payload is decoded as UTF-8 JSON. That JSON can trigger a
 * notification, spoken text and stopping a waybill's report task, each decided separately. When a
 * client id arrives, the driver's phone number is bound as the push alias. Command results are
 * routed by action code to handlers that turn the numeric result into a localized string and log
 * it. The notification arrival and click callbacks only log the message fields.
 */
package com.zenvetra.khy.driver.services.push

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.igexin.sdk.GTIntentService
import com.igexin.sdk.PushManager
import com.igexin.sdk.message.BindAliasCmdMessage
import com.igexin.sdk.message.FeedbackCmdMessage
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage
import com.igexin.sdk.message.SetTagCmdMessage
import com.igexin.sdk.message.UnBindAliasCmdMessage
import com.zenvetra.driver.common.base.BaseApplication
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.common.utils.NotifyManager
import com.zenvetra.driver.provider.KhyAppProvider
import com.zenvetra.khy.baidutts.util.SpeakManager
import com.zenvetra.khy.driver.R
import com.zenvetra.khy.driver.broadcasts.NotifyClickReceiver
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.khy.module.resource.utils.TaskHelper
import org.json.JSONObject
import kotlin.text.Charsets

class MyPushIntentService : GTIntentService() {
    private val TAG = "GT-PUSH"

    override fun onReceiveServicePid(context: Context, pid: Int) {
        LogcatUtils.d(TAG, "onReceiveServicePid -> $pid")
    }

    override fun onReceiveOnlineState(context: Context, online: Boolean) {
        LogcatUtils.d(TAG, "onReceiveOnlineState -> ${if (online) "online" else "offline"}")
    }

    private var cnt: Int = 0

    /**
     * Sends feedback and parses the payload, handing non-blank text to showNotification.
     */
    override fun onReceiveMessageData(context: Context, msg: GTTransmitMessage) {

        val appid = msg.appid
        val taskid = msg.taskId
        val messageid = msg.messageId
        val payload = msg.payload
        val pkgName = msg.pkgName
        val clientId = msg.clientId

        // The feedback with action id 90001 is sent before the payload is checked, so every
        // delivered message is acknowledged, including ones whose payload is null or blank.
        val result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001)
        LogcatUtils.d(TAG, "call sendFeedbackMessage = " + if (result) "success" else "failed")

        LogcatUtils.d(TAG, """
            onReceiveMessageData -> appid = $appid
            taskid = $taskid
            messageid = $messageid
            pkg = $pkgName
            cid = $clientId
            """.trimIndent())

        if (payload == null) {
            LogcatUtils.e(TAG, "receiver payload = null")
        } else {
            // Any non-blank text goes to showNotification, which parses it with JSONObject. Text
            // that is not a JSON object makes that constructor throw JSONException out of this
            // callback.
            val data = String(payload, Charsets.UTF_8)
            LogcatUtils.d(TAG, "receiver payload = $data")
            if (!data.isNullOrBlank()) {
                //这里处理业务。
                showNotification(context, data)
            }
        }

        LogcatUtils.d(TAG, "----------------------------------------------------------------------------------------------")
    }

    override fun onReceiveClientId(context: Context, clientid: String) {
        LogcatUtils.d(TAG, "onReceiveClientId -> clientid = $clientid")
        // A null or empty phone skips binding, so no alias is set for a driver whose phone is not
        // yet known. Binding is attempted again each time a client id is delivered.
        val phone = AppUtils.getDriverPhone()
        if (!TextUtils.isEmpty(phone)) {
            //绑定别名
            val code = PushManager.getInstance().bindAlias(context.applicationContext, phone)
            LogcatUtils.d(TAG, "bindAlias = $code,phone = $phone")
        }
    }

    override fun onReceiveCommandResult(context: Context, cmdMessage: GTCmdMessage) {
        LogcatUtils.d(TAG, "onReceiveCommandResult -> " + cmdMessage)

        val action = cmdMessage.action

        //命令回执类型：10009 设置标签，10010 绑定别名，10011 解绑别名，10006 第三方回执
        when (action) {
            10009 -> {
                setTagResult(cmdMessage as SetTagCmdMessage)
            }
            10010 -> {
                bindAliasResult(cmdMessage as BindAliasCmdMessage)
            }
            10011 -> {
                unbindAliasResult(cmdMessage as UnBindAliasCmdMessage)
            }
            10006 -> {
                feedbackResult(cmdMessage as FeedbackCmdMessage)
            }
        }
    }

    override fun onNotificationMessageClicked(context: Context, message: GTNotificationMessage) {
        LogcatUtils.d(TAG, """
            onNotificationMessageClicked -> appid = ${message.appid}
            taskid = ${message.taskId}
            messageid = ${message.messageId}
            pkg = ${message.pkgName}
            cid = ${message.clientId}
            title = ${message.title}
            content = ${message.content}
            """.trimIndent()
        )
    }

    override fun onNotificationMessageArrived(context: Context, message: GTNotificationMessage) {
        LogcatUtils.d(TAG, """
            onNotificationMessageArrived -> appid = ${message.appid}
            taskid = ${message.taskId}
            messageid = ${message.messageId}
            pkg = ${message.pkgName}
            cid = ${message.clientId}
            title = ${message.title}
            content = ${message.content}
            """.trimIndent())
    }

    private fun setTagResult(cmdMessage: SetTagCmdMessage) {
        val sn = cmdMessage.sn
        val code = cmdMessage.code
        // The code arrives as a string. A null code throws at !! and a non-numeric one throws
        // NumberFormatException. Unlisted codes, such as 20007, fall through to the same text as
        // 20005. For example, "20008" resolves to push_settag_failed_exceed. The resolved text is
        // only written to the log.
        val text: String = when (code!!.toInt()) {
            0 -> {
                resources.getString(R.string.push_settag_success)
            }
            20001 -> {
                resources.getString(R.string.push_settag_error_frequency)
            }
            20002 -> {
                resources.getString(R.string.push_settag_failed_repeat)
            }
            20003 -> {
                resources.getString(R.string.push_settag_failed_bindall)
            }
            20004 -> {
                resources.getString(R.string.push_settag_failed_notonline)
            }
            20005 -> {
                resources.getString(R.string.push_settag_failed_server)
            }
            20006 -> {
                resources.getString(R.string.push_settag_failed_illegal)
            }
            20008 -> {
                resources.getString(R.string.push_settag_failed_exceed)
            }
            20009 -> {
                resources.getString(R.string.push_settag_failed_invalid)
            }
            20010 -> {
                resources.getString(R.string.push_settag_failed_uncertified)
            }
            20011 -> {
                resources.getString(R.string.push_settag_failed_unknown)
            }
            else -> {
                resources.getString(R.string.push_settag_failed_server)
            }
        }
        LogcatUtils.d(TAG, "settag result sn = $sn, code = $code, text = $text");
    }

    private fun bindAliasResult(cmdMessage: BindAliasCmdMessage) {
        val sn = cmdMessage.sn
        val code = cmdMessage.code

        // This uses the same null and parse rules as setTagResult. 30004 is not listed, so it and
        // any other unmatched code log the unknown-exception text.
        val text: String = when (code!!.toInt()) {
            0 -> {
                resources.getString(R.string.bind_alias_success)
            }
            30001 -> {
                resources.getString(R.string.bind_alias_error_frequency)
            }
            30002 -> {
                resources.getString(R.string.bind_alias_error_sendmsg)
            }
            30003 -> {
                resources.getString(R.string.bind_alias_error_network)
            }
            30005 -> {
                resources.getString(R.string.bind_alias_error_exist)
            }
            30006 -> {
                resources.getString(R.string.bind_alias_error_invalid)
            }
            30007 -> {
                resources.getString(R.string.bind_alias_error_cid)
            }
            30008 -> {
                resources.getString(R.string.bind_alias_error_server)
            }
            else -> {
                resources.getString(R.string.bind_alias_unknown_exception)
            }
        }
        LogcatUtils.d(TAG, "bindAlias result sn = $sn, code = $code, text = $text")
    }

    private fun unbindAliasResult(cmdMessage: UnBindAliasCmdMessage) {
        val sn = cmdMessage.sn
        val code = cmdMessage.code

        // The numeric codes match those in bindAliasResult, but they map to unbind-specific
        // strings. For example, 30006 means the alias does not exist here, whereas in
        // bindAliasResult it means the alias is invalid.
        val text: String = when (code!!.toInt()) {
            0 -> {
                resources.getString(R.string.unbind_alias_success)
            }
            30001 -> {
                resources.getString(R.string.unbind_alias_error_alias_frequency)
            }
            30002 -> {
                resources.getString(R.string.unbind_alias_error_sendmsg)
            }
            30003 -> {
                resources.getString(R.string.unbind_alias_error_network)
            }
            30005 -> {
                resources.getString(R.string.unbind_alias_error_cid_not_exist)
            }
            30006 -> {
                resources.getString(R.string.unbind_alias_error_alias_not_exist)
            }
            30007 -> {
                resources.getString(R.string.unbind_alias_error_cid_not_exist_alias)
            }
            30008 -> {
                resources.getString(R.string.unbind_alias_error_server)
            }
            else -> {
                resources.getString(R.string.unbind_alias_unknown_exception)
            }
        }
        LogcatUtils.d(TAG, "unbindAlias result sn = $sn, code = $code, text = $text")
    }

    private fun feedbackResult(cmdMessage: FeedbackCmdMessage) {
        val appid = cmdMessage.appid
        val taskid = cmdMessage.taskId
        val actionid = cmdMessage.actionId
        val result = cmdMessage.result
        val timestamp = cmdMessage.timeStamp
        val cid = cmdMessage.clientId

        // The header reuses the onReceiveCommandResult name, so feedback receipts appear under
        // that label in the log.
        LogcatUtils.d(TAG, """
            onReceiveCommandResult -> appid = $appid
            taskid = $taskid
            actionid = $actionid
            result = $result
            cid = $cid
            timestamp = $timestamp
            """.trimIndent())
    }

    private fun showNotification(context: Context, body: String) {
        // optString returns an empty string for missing keys, so the blank checks below also cover
        // absent fields. A missing action defaults to 0, which stops nothing.
        val jsonObject = JSONObject(body)

        val title = jsonObject.optString("title")
        val msg = jsonObject.optString("msg")
        val voice = jsonObject.optString("voice")
        val uri = jsonObject.optString("uri")
        val transportId = jsonObject.optString("transportId")
        val action = jsonObject.optInt("action", 0)
        // The notification, the voice prompt and the stop action are checked separately. For
        // example, {"voice":"x","action":1,"transportId":"T1"} shows no notification (title and
        // msg are missing), speaks "x" and stops reporting for T1.
        if (!title.isNullOrBlank() && !msg.isNullOrBlank()) {
            NotifyManager.show(context, title, msg, getPendIntent(context, uri))
        }
        //语音提示
        if (!voice.isNullOrBlank()) {
            speakVoice(voice)
        }
        //1 为停止上传，
        if (action == 1) {
            if (!transportId.isNullOrBlank()) {
                //停止该运单的上报任务
                TaskHelper.stopOrderReportTask(applicationContext, transportId)
            }
        }
    }

    private fun getPendIntent(context: Context, uri: String): Intent {
        LogcatUtils.d(TAG, "getPendIntent::uri = $uri")
        // This is an explicit intent addressed to NotifyClickReceiver. Its "uri" extra may be an
        // empty string when the payload had none, and the phone number is read when the intent is
        // built, not when the notification is tapped.
        return Intent(context, NotifyClickReceiver::class.java).apply {
            putExtra("uri", uri)
            putExtra("phone_number", AppUtils.getDriverPhone())
        }
    }

    private fun speakVoice(text: String) {
        // This repeats the caller's blank check, so the method is also safe to call directly with
        // empty text.
        if (!text.isNullOrBlank()) {
            //语音播报
            val appData = KhyAppProvider.getAppBuildConfigData()
            // The TTS credentials are fetched from the build configuration on every call. The
            // application-wide context is used instead of the service's own context, and log
            // output from the speech layer is enabled only in debug builds.
            SpeakManager.instance.speak(BaseApplication.sApp, printable = AppUtils.isDebug(), ttsAppId = appData.ttsAppId, ttsAppKey = appData.ttsAppKey, ttsSecretKey = appData.ttsSecretKey, text = text)
        }
    }
}
