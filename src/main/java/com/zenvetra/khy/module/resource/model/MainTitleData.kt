/*
 * Holds title bar settings: text, a color resource ID, start and end View visibility flags (both
 * GONE by default), and an optional click listener.
 */
package com.zenvetra.khy.module.resource.model

import android.view.View
import com.zenvetra.driver.common.R
import com.zenvetra.driver.common.callback.OnSafeClickListener

data class MainTitleData(
        val title: String = "",
        val titleColor: Int = R.color.grey_900,
        val startShow: Int = View.GONE,
        val endShow: Int = View.GONE,
        val listener: OnSafeClickListener? = null)
