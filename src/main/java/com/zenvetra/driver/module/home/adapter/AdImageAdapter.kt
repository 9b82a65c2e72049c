/*
 * Shows one rounded-corner banner GIF on the home page and reports taps on it through the
 * constructor's callback. The bound item is ignored, and the image always comes from a fixed URL
 * with a date query parameter added.
 */
package com.zenvetra.driver.module.home.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter4.BaseSingleItemAdapter
import com.chad.library.adapter4.viewholder.QuickViewHolder
import com.luck.picture.lib.tools.ScreenUtils
import com.zenvetra.driver.common.utils.DateUtils
import com.zenvetra.driver.module.home.R
import com.zenvetra.khy.module.resource.utils.GlideUtils

/**
 * 首页广告位-圆角图片
 */
class AdImageAdapter(val callback: () -> Unit = {}) : BaseSingleItemAdapter<String, QuickViewHolder>() {

    init {
        // Any click on the iv child runs callback; the adapter and position arguments are not
        // used.
        addOnItemChildClickListener(R.id.iv) { adp, view, position ->
            callback()
        }
    }

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        return QuickViewHolder(R.layout.item_round_corner_image_layout, parent)
    }

    override fun onBindViewHolder(holder: QuickViewHolder, item: String?) {
        // The current time, formatted by DateUtils with style 2, becomes the date parameter, so
        // the URL changes whenever that string changes and Glide's URL-keyed cache misses instead
        // of showing an old image.
        val date = DateUtils.timeStamp2Date(System.currentTimeMillis(), 2)
        val url = "https://cdn.example/public/media/pic/banner.gif?date=$date"
        val context = holder.itemView.context
        holder.getViewOrNull<ImageView>(R.id.iv)?.let {
            // The target width is the screen width minus 24dp; on a 1080px screen at density 3
            // that is 1080 − 72 = 1008px.
            GlideUtils.loadGif(it, url, ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 24f))
        }
    }
}
