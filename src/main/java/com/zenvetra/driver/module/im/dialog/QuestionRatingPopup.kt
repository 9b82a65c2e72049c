/*
 * Shows a bottom-anchored sheet where the user rates one chat message, then reports the chosen
 * score to the caller. The radio group's listener turns the checked button into a score stored in
 * mScore, and the submit button reads that field, so a score exists only after a button is
 * checked. Close and cancel both dismiss the popup, but only cancel runs the cancel callback, and
 * submit runs its callback only once a score is chosen.
 */
package com.zenvetra.driver.module.im.dialog

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.module.im.R
import com.zenvetra.driver.module.im.db.entity.ChatMsgDTO
import razerdp.basepopup.BasePopupWindow

/**
 * 问答挂送评分
 *
 */
class QuestionRatingPopup(val activity: Activity, val chatMsgDTO: ChatMsgDTO, submit: (score: Int, chatMsgDTO: ChatMsgDTO) -> Unit = { _, _ -> }, cancel: () -> Unit = {}) :
    BasePopupWindow(activity) {

    // Zero means nothing has been chosen yet, and the submit handler relies on this to refuse
    // submission.
    var mScore = 0
    var rg: RadioGroup? = null

    private fun setScore(score: Int) {
        mScore = score
    }

    init {
        setPopupGravity(Gravity.BOTTOM)
        setOutSideDismiss(false)
        findViewById<LinearLayout>(R.id.ll_close).setOnClickListener(object : com.zenvetra.driver.common.callback.OnSafeClickListener() {
            override fun singleClick(position: Int) {
                dismiss()
            }
        })
        rg = findViewById<RadioGroup>(R.id.rg_rating)
        rg?.apply {
            setOnCheckedChangeListener { group, checkedId ->
                LogcatUtils.d("checkedId = $checkedId")
                when (checkedId) {
                    // Button N maps to a score of 2×N, e.g. rb_3 gives 6, so scores run from 2 to
                    // 10; an unlisted id, such as -1 when the check is cleared, leaves the
                    // previous score in place.
                    R.id.rb_1 -> setScore(2)
                    R.id.rb_2 -> setScore(4)
                    R.id.rb_3 -> setScore(6)
                    R.id.rb_4 -> setScore(8)
                    R.id.rb_5 -> setScore(10)
                }
            }
        }
        findViewById<TextView>(R.id.txt_cancel).setOnClickListener(object : com.zenvetra.driver.common.callback.OnSafeClickListener() {
            override fun singleClick(position: Int) {
                dismiss()
                cancel()
            }
        })
        findViewById<TextView>(R.id.txt_submit).setOnClickListener(object : com.zenvetra.driver.common.callback.OnSafeClickListener() {
            override fun singleClick(position: Int) {
                // Without a score, a toast is shown and the popup stays open.
                if (mScore > 0) {
                    dismiss()
                    submit(mScore, chatMsgDTO)
                } else {
                    "您还没有评价".toasty()
                }
            }
        })
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.pop_question_rating)
    }
}
