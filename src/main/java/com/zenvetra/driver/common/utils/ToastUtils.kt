/*
 * Shows any object's string form as a short toast through the app context, skipping blank text.
 */
package com.zenvetra.driver.common.utils

import android.widget.Toast

import com.zenvetra.driver.common.base.BaseApplication

object ToastUtils {

    fun makeText(obj: Any) {
        if (obj.toString().isNotBlank())
            Toast.makeText(BaseApplication.sApp, obj.toString(), Toast.LENGTH_SHORT).show()
    }


}
