/*
 * A chat input bar that switches between a text field and a hold-to-talk voice button, and sends
 * typed text, voice clips or attachment actions through callbacks set in onCallback. Pressing the
 * voice button checks the record permission and the microphone, then starts an M4AAudioEncoder
 * that writes to a new file and reports amplitude and elapsed time back to a RecordVoicePopup.
 * Sliding the finger up marks the clip as cancelled, and on release or at the 60 s limit the clip
 * is either handed to OnLongPressListener or deleted. A ValueAnimator opens and closes the
 * attachment panel, and showMoreFlag tracks whether it is open.
 */
package com.zenvetra.driver.module.im.widget

import android.Manifest
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.MediaRecorder
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.content.ContextCompat
import com.zenvetra.driver.common.utils.DensityUtils
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.module.im.R
import com.zenvetra.driver.module.im.dialog.RecordVoicePopup
import com.zenvetra.driver.module.im.utils.M4AAudioEncoder
import java.io.File
import java.util.concurrent.TimeUnit

@Keep
class InputView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * Full height in pixels of the attachment panel; the animator scales it by a 0 to 1 fraction.
     */
    private val dp84: Int = DensityUtils.dp2px(84f)
    /**
     * Runs from 0 to 1 over 100 ms. start() opens the attachment panel and reverse() closes it.
     */
    private val mAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(100)
    private lateinit var mAnimatorUpdateListener: ValueAnimator.AnimatorUpdateListener

    private lateinit var mEtInput: EditText
    private lateinit var mTvVoice: TextView
    private lateinit var mIvKeyboard: ImageView
    private lateinit var mIvVoice: ImageView
    private lateinit var mIvSend: ImageView
    private lateinit var mIvPlus: ImageView
    private lateinit var mLlInputLayout: LinearLayout
    private lateinit var mLlInputMore: LinearLayout

    private var mLlPhoto: LinearLayout? = null
    private var mLlCamera: LinearLayout? = null
    private var mLlFile: LinearLayout? = null

    private var mOnSendPhotoListener: (() -> Unit)? = null
    private var mOnTakePhotoListener: (() -> Unit)? = null
    private var mOnSendFileListener: (() -> Unit)? = null
    private var mOnSendMsgListener: ((String) -> Unit)? = null
    private var mOnSendVoiceListener: OnLongPressListener? = null
    private var mRecordVoicePopup: RecordVoicePopup? = null

    /**
     * Starts in voice mode, so the hold-to-talk label is shown instead of the text field.
     */
    private var keyboardMode: Boolean = false // 初始为false，使用语音功能
    /**
     * True while the attachment panel is open or opening. Every place that calls reverse() also
     * clears it, so it stays in step with the animator.
     */
    private var showMoreFlag = false
    /**
     * Set once the current press's recording has ended (time limit, error, missing permission or
     * release). The touch handler and the popup use it to ignore further updates.
     */
    private var viewStop: Boolean = false
    /**
     * True while the finger is more than 50 px above the voice button. A clip flagged this way is
     * deleted instead of sent.
     */
    private var isCancel: Boolean = false
    private var enableClickFlag: Boolean = true
    private var mAudioEncoder: M4AAudioEncoder? = null
    /**
     * Holds the latest duration in milliseconds reported by the encoder callbacks, and is reset to
     * 0 at each new press.
     */
    private var mCurrentDur = 0L

    /**
     * Updates the popup while recording, or dismisses it if recording has stopped. The cancel hint
     * takes priority over the countdown, which is shown only in the last 8 seconds. For example,
     * at duration 52300 the remaining 7700 ms rounds up to 8, so the popup shows "8".
     */
    private fun checkPopupRemainTime(maxTime: Float, duration: Long) {
        if (!viewStop) {
            mRecordVoicePopup?.let { popup ->
                if (!popup.isShowing) {
                    popup.setExpandStatus(showMoreFlag)
                    popup.showPopupWindow()
                }
            }
            val remainTime: Long = getRemainTime(RECORD_TIME_MAX - duration)
            when {
                isCancel -> {
                    mRecordVoicePopup?.setText("松手取消发送")
                }

                remainTime <= 8 -> {
                    if (remainTime <= 0) {
                        mRecordVoicePopup?.setText("正在停止录制")
                    } else {
                        mRecordVoicePopup?.setText(remainTime.toString())
                    }
                }

                else -> {
                    mRecordVoicePopup?.setText("上滑取消")
                }
            }
            mRecordVoicePopup?.updateAmplitude(maxTime, getDuration(duration))
        } else {
            mRecordVoicePopup?.dismiss()
        }
    }

    /**
     * Zero-pads a single digit, so 5 becomes "05" and 12 stays "12".
     */
    private fun formatTime(value: Long): String {
        return if (value < 10) {
            "0$value"
        } else {
            "$value"
        }
    }

    /**
     * Formats elapsed milliseconds as mm:ss, or hh:mm:ss once an hour is reached. For 75000 ms: 75
     * s, 0 h, 1 min, 15 s, giving "01:15". For 3725000 ms: 1 h, 2 min, 5 s, giving "01:02:05".
     * Anything under one second is "00:00".
     */
    private fun getDuration(ms: Long): String {
        val sb = StringBuilder()
        val secondCount = TimeUnit.MILLISECONDS.toSeconds(ms)
        if (secondCount < 1) {
            return "00:00"
        }
        val hours = TimeUnit.SECONDS.toHours(secondCount)
        val minutes =
            TimeUnit.SECONDS.toMinutes(secondCount) - TimeUnit.HOURS.toMinutes(hours)
        val seconds =
            secondCount - TimeUnit.HOURS.toSeconds(hours) - TimeUnit.MINUTES.toSeconds(minutes)
        if (hours != 0L) {
            sb.append(formatTime(hours)).append(":")
        }
        sb.append(formatTime(minutes)).append(":")
        sb.append(formatTime(seconds))
        return sb.toString()
    }

    /**
     * Rounds milliseconds up to whole seconds. 7700 becomes 8 and 7000 stays 7, so the countdown
     * only reaches 0 when no time is left at all.
     */
    private fun getRemainTime(ms: Long): Long {
        val second: Long = TimeUnit.MILLISECONDS.toSeconds(ms)
        return if (ms - TimeUnit.SECONDS.toMillis(second) != 0L) {
            second + 1
        } else {
            second
        }
    }

    init {
        orientation = VERTICAL
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.input_view, this, true)
        inputViewChildView()
    }

    private fun inputViewChildView() {
        mLlInputLayout = findViewById(R.id.inputLayout)
        mEtInput = findViewById(R.id.et_chat_input)
        mTvVoice = findViewById(R.id.tv_chat_voice)
        mIvKeyboard = findViewById(R.id.iv_keyboard)
        mIvVoice = findViewById(R.id.iv_voice)
        mIvSend = findViewById(R.id.iv_send)
        mIvPlus = findViewById(R.id.iv_plus)
        mLlInputMore = findViewById(R.id.ll_input_more)
        mRecordVoicePopup = RecordVoicePopup(context)
        setVoiceBtnTouchListener()
        // Tapping or focusing the field opens the keyboard, which also closes the attachment
        // panel.
        mEtInput.setOnClickListener { showOrHideSoftInput(true) }
        mEtInput.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                showOrHideSoftInput(true)
            }
        }
        updateInputMode()
        mIvKeyboard.setOnClickListener {
            keyboardMode = true
            updateInputMode()
        }
        mIvVoice.setOnClickListener {
            keyboardMode = false
            updateInputMode()
        }
        mEtInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Typing any text closes an open attachment panel, and the send icon replaces the plus
            // icon while text is present.
            override fun afterTextChanged(s: Editable?) {
                s?.run {
                    val isEmpty = TextUtils.isEmpty(s.toString())
                    if (!isEmpty && showMoreFlag) {
                        mAnimator.reverse()
                        showMoreFlag = false
                    }
                    mIvSend.visibility = if (isEmpty) View.GONE else View.VISIBLE
                    mIvPlus.visibility = if (isEmpty) View.VISIBLE else View.GONE
                }
            }
        })
        mEtInput.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == KeyEvent.KEYCODE_BACK) {
                    mOnSendMsgListener?.invoke(mEtInput.text.toString())
                    mEtInput.setText("")
                    return true
                }
                return false
            }
        })

        // Sends the current text, even if empty, and clears the field. Clearing triggers the
        // watcher above, which shows the plus icon again.
        mIvSend.setOnClickListener {
            mOnSendMsgListener?.invoke(mEtInput.text.toString())
            mEtInput.setText("")
        }

        mIvPlus.setOnClickListener {
            updateMoreMenu()
        }
        // The fraction drives the plus icon's rotation (0 to 45 degrees) and the panel height (0
        // to dp84). enableClickFlag is true only at the two end points.
        mAnimatorUpdateListener = ValueAnimator.AnimatorUpdateListener { animation ->
            val rate = animation.animatedValue as Float
            enableClickFlag = rate == 0f || rate == 1f
            mIvPlus.rotation = 45 * rate
            val layoutParams = mLlInputMore.layoutParams
            layoutParams.height = (dp84 * rate).toInt()
            mLlInputMore.layoutParams = layoutParams
        }
        mAnimator.addUpdateListener(mAnimatorUpdateListener)
    }

    /**
     * Broadcasts a pause command to music players and requests transient audio focus on the
     * voice-call stream. The focus is given back by abandonAudioFocus on release or cancel.
     */
    private fun pauseMusic(context: Context) {
        val service = Intent()
        service.action = "com.android.music.musicservicecommand.pause"
        service.putExtra("command", "pause")
        context.sendBroadcast(service)

        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        audioManager?.requestAudioFocus(audioFocusListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
    }

    /**
     * Makes the view visible only if at least 1000 ms have passed since the last accepted press.
     */
    private fun release() {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            visibility = View.VISIBLE
        }
    }

    private fun reset() {
        viewStop = false
        release()
    }

    /**
     * Dismisses the popup early if recording has stopped, then hands off to checkPopupRemainTime
     * for the text and amplitude update.
     */
    private fun setDuration(maxTime: Float, duration: Long) {
        if (viewStop) {
            mRecordVoicePopup?.dismiss()
        }
        checkPopupRemainTime(maxTime, duration)
    }

    /**
     * Ends the current press: it marks recording as stopped, clears the pressed state and restores
     * the hold-to-talk label.
     */
    private fun setStop() {
        viewStop = true
        isPressed = false
        mTvVoice.text = "按住说话"
        release()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setVoiceBtnTouchListener() {
        mTvVoice.setOnTouchListener { view, motionEvent ->
            when (motionEvent.action) {
                // lastClickTime is shared by all instances. A press within 1000 ms of the last
                // accepted one is swallowed without recording. If the clock has moved backwards,
                // the stored time is reset so presses are not blocked.
                MotionEvent.ACTION_DOWN -> {
                    pauseMusic(view.context)
                    val currentTimeMillis = System.currentTimeMillis()
                    if (currentTimeMillis < lastClickTime) {
                        lastClickTime = 0
                    }
                    if (currentTimeMillis - lastClickTime < MIN_CLICK_DELAY_TIME) {
                        return@setOnTouchListener true
                    }
                    lastClickTime = currentTimeMillis
                    isCancel = false
                    viewStop = false
                    mCurrentDur = 0L
                    startLongPress()
                }

                // If recording already stopped on its own (time limit, error, missing permission),
                // only the flag is cleared. Otherwise the press ends here and the encoder is
                // stopped.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    mRecordVoicePopup?.dismiss()
                    abandonAudioFocus(view.context)
                    if (viewStop) {
                        viewStop = false
                        return@setOnTouchListener false
                    }
                    setStop()
                    mAudioEncoder?.stop()
                }

                MotionEvent.ACTION_MOVE -> {
                    if (viewStop) {
                        abandonAudioFocus(view.context)
                        return@setOnTouchListener false
                    }
                    //手指上滑，取消发送
                    if (motionEvent.y < -50 && !isCancel) {
                        isCancel = true
                        mTvVoice.text = "松手取消发送"
                    } else {
                        //手指下滑，恢复正常状态
                        if (motionEvent.y > -50 && isCancel) {
                            isCancel = false
                            mTvVoice.text = "松开发送"
                        }
                    }
                }
            }
            return@setOnTouchListener true
        }
    }

    /**
     * Showing the keyboard also collapses the attachment panel, so the two never stay open
     * together.
     */
    private fun showOrHideSoftInput(show: Boolean) {
        val inputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        if (show) {
            mEtInput.requestFocus()
            inputMethodManager?.showSoftInput(mEtInput, 0)
            if (showMoreFlag) {
                mAnimator.reverse()
                showMoreFlag = false
            }
        } else {
            inputMethodManager?.hideSoftInputFromWindow(
                mEtInput.windowToken, InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    /**
     * Order matters: playback is stopped and permission is checked first. Without permission the
     * press ends with viewStop set, so the following ACTION_UP does not stop an encoder.
     */
    private fun startLongPress() {
        mOnSendVoiceListener?.stopPlaying()
        // 检查录音权限
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
            != PackageManager.PERMISSION_GRANTED
        ) {
            setStop()
            mOnSendVoiceListener?.noPermission(Manifest.permission.RECORD_AUDIO)
            return
        }
        // When the microphone is busy, viewStop is set and then cleared again by reset(). The
        // press then ends quietly without a new encoder.
        if (!validateMicAvailability()) {
            stop()
            mAudioEncoder?.stop()
            reset()
        } else {
            reset()
            mTvVoice.text = "松开发送"
            isPressed = true
            // Shows the popup right away with the slide-up hint and "00:00", before the encoder
            // reports anything.
            setDuration(0f, 0L)
            // 确保之前所有录音实例已释放
            mAudioEncoder?.let {
                if (it.isRecording()) it.stop()
                mAudioEncoder = null
            }
            mCurrentDur = 0L
            // Each clip gets its own file in app-private storage, named by the current time in
            // milliseconds.
            val outputPath = File(context.filesDir, "im_audio_${System.currentTimeMillis()}.m4a").absolutePath
            val listener = object : M4AAudioEncoder.OnRecordListener {
                override fun onRecordComplete(
                    waveformAudioEncoder: M4AAudioEncoder,
                    outputPath: String,
                    duration: Long,
                ) {
                    LogcatUtils.d("onRecordComplete outputPath=$outputPath duration=$duration")
                    mCurrentDur = duration
                    // A clip that reached the 60 s cap is finished on the UI thread: it is sent,
                    // or deleted if the finger was in the cancel zone. Shorter clips are sent only
                    // if they reach 1000 ms; otherwise a too-short toast is shown.
                    if (duration >= RECORD_TIME_MAX) {
                        post {
                            mRecordVoicePopup?.dismiss()
                            setStop()
                            waveformAudioEncoder.stop()
                            if (!isCancel()) {
                                mOnSendVoiceListener?.onRecordOver(duration, outputPath)
                            } else {
                                val pathFile = File(outputPath)
                                if (pathFile.exists()) pathFile.delete()
                            }
                        }
                    } else if (!isCancel()) {
                        if (duration >= RECORD_TIME_MIN) {
                            mOnSendVoiceListener?.onRecordOver(duration, outputPath)
                        } else {
                            toasty("语音时间太短，请重新录制")
                        }
                    } else {
                        // 已取消发送，删除录音文件
                        mAudioEncoder?.outputPath?.let {
                            val file = File(it)
                            if (file.exists()) file.delete()
                        }
                    }
                }

                override fun onError(error: String) {
                    post {
                        toasty("录音出错，请稍后再试")
                        setStop()
                    }
                }

                override fun onRecording(amplitude: Float, estimatedDuration: Long) {
                    LogcatUtils.d("onRecording amplitude=$amplitude estimatedDuration=$estimatedDuration")
                    // The stored duration is updated on the calling thread, while the UI work is
                    // posted. Once the estimate reaches 60000 ms, recording is stopped here
                    // instead of updating the popup.
                    mCurrentDur = estimatedDuration
                    // 更新UI显示
                    post {
                        if (estimatedDuration >= RECORD_TIME_MAX) {
                            mRecordVoicePopup?.dismiss()
                            setStop()
                            mAudioEncoder?.stop()
                            LogcatUtils.d("onRecording amplitude=$amplitude duration=$estimatedDuration stop Record")
                        } else {
                            setDuration(amplitude, estimatedDuration)
                        }
                    }
                }
            }
            mAudioEncoder = com.zenvetra.driver.module.im.utils.M4AAudioEncoder(outputPath, listener)
            try {
                // If start throws, the encoder reference is cleared and the press is ended, so the
                // next ACTION_UP finds viewStop set and does nothing more.
                mAudioEncoder!!.start()
            } catch (e: Exception) {
                e.printStackTrace()
                mAudioEncoder = null
                mRecordVoicePopup?.dismiss()
                setStop()
                toasty("录音出错，请稍后再试")
            }
        }
    }

    private fun stop() {
        viewStop = true
        release()
    }

    /**
     * Voice mode hides the keyboard and always shows the plus icon. Keyboard mode shows plus or
     * send depending on whether the field has text, and when text exists it reopens the keyboard
     * with the cursor at the end.
     */
    private fun updateInputMode() {
        mEtInput.visibility = if (keyboardMode) View.VISIBLE else View.GONE
        mTvVoice.visibility = if (keyboardMode) View.GONE else View.VISIBLE
        mIvKeyboard.visibility = if (keyboardMode) View.GONE else View.VISIBLE
        mIvVoice.visibility = if (keyboardMode) View.VISIBLE else View.GONE
        if (keyboardMode.not()) {
            showOrHideSoftInput(false)
            mIvPlus.visibility = View.VISIBLE
            mIvSend.visibility = View.GONE
        } else {
            val emptyContent = mEtInput.text?.length == 0
            mIvPlus.visibility = if (emptyContent) View.VISIBLE else View.GONE
            mIvSend.visibility = if (emptyContent) View.GONE else View.VISIBLE
            if (!emptyContent) {
                showOrHideSoftInput(true)
                mEtInput.text?.let {
                    try {
                        mEtInput.setSelection(it.length)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * The menu items are looked up once and kept, but their click listeners are set again on every
     * toggle. The flag is flipped after choosing between start and reverse, so it reflects the new
     * panel state.
     */
    private fun updateMoreMenu() {
        if (mLlPhoto == null) {
            mLlPhoto = findViewById(R.id.ll_menu_photo)
        }
        if (mLlCamera == null) {
            mLlCamera = findViewById(R.id.ll_menu_camera)
        }
        if (mLlFile == null) {
            mLlFile = findViewById(R.id.ll_menu_file)
        }
        mLlPhoto?.setOnClickListener {
            mOnSendPhotoListener?.invoke()
        }
        mLlCamera?.setOnClickListener {
            mOnTakePhotoListener?.invoke()
        }
        mLlFile?.setOnClickListener {
            mOnSendFileListener?.invoke()
        }
        if (showMoreFlag) {
            mAnimator.reverse()
        } else {
            mAnimator.start()
            if (keyboardMode) {
                showOrHideSoftInput(false)
            }
        }
        showMoreFlag = !showMoreFlag
    }

    @SuppressLint("MissingPermission")
    private fun validateMicAvailability(): Boolean {
        val minBufferSize = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        val recorder: AudioRecord = AudioRecord(
            MediaRecorder.AudioSource.MIC,
            44100, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize
        )
        var available = true
        try {
            available = recorder.recordingState == AudioRecord.RECORDSTATE_STOPPED
            recorder.startRecording()
            if (recorder.recordingState != AudioRecord.RECORDSTATE_RECORDING) {
                available = false
            }
        } catch (e: Exception) {
            available = false
        } finally {
            if (recorder.state == AudioRecord.STATE_INITIALIZED) recorder.stop()
            recorder.release()
        }
        return available
    }

    /**
     * Read by the encoder listener to decide between sending and deleting a clip.
     */
    fun isCancel(): Boolean {
        return isCancel
    }

    /**
     * 设置回调函数
     */
    fun onCallback(
        takePhoto: (() -> Unit)? = null,
        onTakePhoto: (() -> Unit)? = null,
        onSendFile: (() -> Unit)? = null,
        onSendVoice: OnLongPressListener? = null,
        onSendMsg: ((String) -> Unit)? = null,
    ) {
        mOnSendPhotoListener = takePhoto
        mOnTakePhotoListener = onTakePhoto
        mOnSendFileListener = onSendFile
        mOnSendVoiceListener = onSendVoice
        mOnSendMsgListener = onSendMsg
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing first keeps the update listener from being added twice. Re-adding is needed
        // because onDetachedFromWindow removes all update listeners.
        mAnimator.removeUpdateListener(mAnimatorUpdateListener)
        mAnimator.addUpdateListener(mAnimatorUpdateListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels any running panel animation and drops all listeners once the view leaves the
        // window.
        mAnimator.cancel()
        mAnimator.removeAllListeners()
        mAnimator.removeAllUpdateListeners()
    }

    /**
     * Lets a caller set the cancel state that decides whether the finished clip is sent or
     * deleted.
     */
    fun setCancel(isCancel: Boolean) {
        this.isCancel = isCancel
    }

    companion object {
        /**
         * Static, so the 1000 ms press debounce applies across every InputView instance.
         */
        private var lastClickTime: Long = 0
        private const val MIN_CLICK_DELAY_TIME: Int = 1000
        /**
         * A single no-op listener, so the focus released in abandonAudioFocus is the same request
         * made in pauseMusic.
         */
        private val audioFocusListener = AudioManager.OnAudioFocusChangeListener { _ -> }
        /**
         * Recording limits in milliseconds: 60 s maximum, and clips under 1 s are not sent.
         */
        const val RECORD_TIME_MAX: Long = 60000L
        const val RECORD_TIME_MIN: Long = 1000L

        private fun abandonAudioFocus(context: Context) {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            audioManager?.abandonAudioFocus(audioFocusListener)
        }
    }

    /**
     * onRecordOver receives the clip duration in milliseconds and its file path. stopPlaying is
     * called before each recording starts, and noPermission receives the missing permission's
     * name.
     */
    interface OnLongPressListener {
        fun onRecordOver(dur: Long, path: String?)
        fun stopPlaying()
        fun noPermission(permission: String)
    }
}
