/*
 * Lets a web page set the status bar colour. It reads the "color" field from the JSON, paints the
 * given view with it and registers that view with ImmersionBar as the fragment's status bar view.
 */
package com.zenvetra.driver.module.web.interfaces.jsbridge

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.fragment.app.Fragment
import com.gyf.immersionbar.ImmersionBar
import com.smallbuer.jsbridge.core.CallBackFunction
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.module.web.R
import org.json.JSONObject

class StatusBarColorBridgeHandler(
    val fragment: Fragment,
    val view: View
) :
    BaseBridgeHandler() {
    override fun handler(view: Context?, data: String?, function: CallBackFunction?) {
        LogcatUtils.d(tag, "statusBarColor::$data")
        if (!data.isNullOrBlank()) {
            parseJsonStatusColor(data, function)
        } else {
            function?.onCallBack(
                jsonFailString(
                    ERROR,
                    getString(R.string.json_empty)
                )
            )
        }
    }

    private fun parseJsonStatusColor(data: String, function: CallBackFunction?) {
        try {
            val jsonColor = JSONObject(data)
            // A missing or blank "color" key falls to the failure reply.
            val color = jsonColor.optString("color", "")
            if (color.isNotBlank()) {
                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB". An unparsable
                // value throws and is answered by the catch below.
                view.setBackgroundColor(Color.parseColor(color))
                // The background is set first, so the view already has the new colour when
                // ImmersionBar takes it as the status bar view.
                ImmersionBar.with(fragment).statusBarView(view).init()
                function?.onCallBack(jsonString(SUCCESS))
            } else {
                function?.onCallBack(jsonFailString(ERROR, "the color is nul or empty"))
            }
        } catch (e: Exception) {
            function?.onCallBack(jsonExceptionString(e))
            LogcatUtils.e(tag, "jumpPage::${e.message}")
        }
    }

}
