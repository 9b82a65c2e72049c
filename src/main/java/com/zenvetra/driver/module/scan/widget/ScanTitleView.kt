package com.zenvetra.driver.module.scan.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.zenvetra.driver.module.scan.R

/**
 * Title bar of activity_scan. Its children come from the layout: the back button (iv_title_back),
 * the title and the album button (iv_title_album). ScanActivity sets both clicks in one chain.
 */
class ScanTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /** Runs onBack when the back button is clicked; returns this view for the next call. */
    fun onBackClick(onBack: () -> Unit): ScanTitleView {
        findViewById<View>(R.id.iv_title_back)?.setOnClickListener { onBack() }
        return this
    }

    /** Runs onAlbum when the album button is clicked; returns this view for the next call. */
    fun onAlbumClick(onAlbum: () -> Unit): ScanTitleView {
        findViewById<View>(R.id.iv_title_album)?.setOnClickListener { onAlbum() }
        return this
    }
}
