/*
 * Displays a bottom-anchored panel while a voice message is recorded, which the caller updates as
 * recording goes on. The views are looked up once and kept in nullable fields, so each setter does
 * nothing for a view absent from the layout. updateAmplitude pushes one level sample into the
 * waveform and replaces the duration text in one call.
 */
package com.zenvetra.driver.module.im.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.zenvetra.driver.module.im.R
import com.zenvetra.driver.module.im.widget.AudioVisualizerView
import razerdp.basepopup.BasePopupWindow

class RecordVoicePopup(context: Context) : BasePopupWindow(context) {

    private var bottomPaddingView: View? = null
    private var tvBtn: TextView? = null
    private var tvDuration: TextView? = null
    private var voiceWaveView: AudioVisualizerView? = null
    /**
     * Starts false, so the bottom padding stays hidden until setExpandStatus(true) is called.
     */
    private var mExpandFlag: Boolean = false
    init {
        setPopupGravity(Gravity.BOTTOM)
        setOutSideDismiss(false)
        bottomPaddingView = findViewById(R.id.bottom_padding)
        tvBtn = findViewById<TextView>(R.id.tv_chat_voice)
        tvDuration = findViewById<TextView>(R.id.tv_duration)
        voiceWaveView = findViewById(R.id.voiceWaveView)
        bottomPaddingView?.visibility = if (mExpandFlag) View.VISIBLE else View.GONE
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.pop_record_voice)
    }

    fun setExpandStatus(flag:Boolean) {
        mExpandFlag = flag
        bottomPaddingView?.visibility = if (mExpandFlag) View.VISIBLE else View.GONE
    }

    fun setText(text:String) {
        tvBtn?.text = text
    }

    fun updateAmplitude(amplitude: Float,time:String) {
        voiceWaveView?.pushAmplitude(amplitude)
        tvDuration?.setText(time)
    }
}
