/*
 * Shows the privacy consent popup centered, with back press, outside touch and outside dismissal
 * all turned off, so only its two buttons act. The body text from the privacy string gets its two
 * link phrases coloured and made clickable, each opening a web page through WebManager with a
 * title bar. Disagree and agree clicks go, debounced, to the DialogClickListener set by
 * setDialogListener, and the popup never dismisses itself.
 */
package com.zenvetra.khy.module.resource.dialog

import android.content.Context
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.zenvetra.driver.common.R as AppResources
import com.zenvetra.khy.module.resource.R as ResourceIds
import com.zenvetra.khy.module.resource.callback.DialogClickListener
import com.zenvetra.khy.module.resource.utils.WebManager
import razerdp.basepopup.BasePopupWindow
import kotlin.math.abs

class PrivacyPopWindow(context: Context) : BasePopupWindow(context) {

    private var dialogListener: DialogClickListener? = null


    init {
        setPopupGravity(Gravity.CENTER)
        setOutSideTouchable(false)
        setBackPressEnable(false)
        setOutSideDismiss(false)
        contentView.findViewById<TextView>(ResourceIds.id.tv_app_name).text =
            "亲爱的用户，欢迎使用示例物流司机端！"
        val textView = contentView.findViewById<TextView>(ResourceIds.id.tv_content)
        // Linked phrases are located in this string, so privacy must contain the text of
        // privacy_item_1 and privacy_item_2.
        val content = context.getString(ResourceIds.string.privacy)
        val ss: SpannableString = SpannableString(content)
        // Two colour spans are needed because setting one span object a second time on the same
        // text moves it to the new range instead of adding it there.
        val colorSpan =
            ForegroundColorSpan(
                context.resources.getColor(
                    AppResources.color.light_blue_a700
                )
            )
        val colorSpan2 =
            ForegroundColorSpan(
                context.resources.getColor(
                    AppResources.color.light_blue_a700
                )
            )
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebManager.jumpWebPage("privacy_user", Bundle().apply { putBoolean("show_title", true) })
            }

            // Overriding without calling super drops both the underline and the default link
            // colour, which is why separate colour spans are applied.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }

        }
        val clickableSpan2 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebManager.jumpWebPage("privacy_private", Bundle().apply { putBoolean("show_title", true) })
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }

        }
        val s1 = context.getString(ResourceIds.string.privacy_item_1)
        val s2 = context.getString(ResourceIds.string.privacy_item_2)
        // Each phrase range is found by searching the full text, e.g. content "Read terms and
        // policy" with s1 "terms" gives start 5 and end 10; only the first occurrence is linked.
        val start = content.indexOf(s1)
        val end = start + s1.length
        val start2 = content.indexOf(s2)
        val end2 = start2 + s2.length
        // INCLUSIVE_EXCLUSIVE makes text inserted at the start of a range join the span while text
        // inserted at its end stays outside.
        ss.setSpan(
            clickableSpan,
            start,
            end,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        ss.setSpan(
            clickableSpan2,
            start2,
            end2,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        ss.setSpan(colorSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        ss.setSpan(
            colorSpan2,
            start2,
            end2,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        textView.text = ss
        // Without LinkMovementMethod the TextView would not route taps to the clickable spans.
        textView.movementMethod = LinkMovementMethod.getInstance()

        findViewById<View>(ResourceIds.id.tv_disagree)
            .setOnClickListener(object : View.OnClickListener {
                private var lastTime = 0L
                private val interval = 500

                override fun onClick(v: View?) {
                    val currentTimeMillis = System.currentTimeMillis()
                    // Same 500 ms debounce as the agree button but with its own lastTime, so a
                    // disagree tap does not block an agree tap right after.
                    if (abs(currentTimeMillis - lastTime) < interval) {
                        return
                    }
                    else {
                        lastTime = currentTimeMillis
                        dialogListener?.cancelClick()
                    }
                }

            })
        findViewById<View>(ResourceIds.id.tv_agree).setOnClickListener(object :
            View.OnClickListener {

            private var lastTime = 0L
            private val interval = 500

            override fun onClick(v: View?) {
                val currentTimeMillis = System.currentTimeMillis()
                if (abs(currentTimeMillis - lastTime) < interval) {
                    return
                }
                else {
                    lastTime = currentTimeMillis
                    dialogListener?.sureClick()
                }
            }

        })
    }

    fun setDialogListener(l: DialogClickListener) {
        dialogListener = l
    }

    override fun showPopupWindow() {
        super.showPopupWindow()
        contentView?.requestFocus()
    }

    override fun onCreateContentView(): View {
        return createPopupById(ResourceIds.layout.popup_privacy)
    }

}
