/*
 * Shows one image full screen from the "path" extra, loaded through GlideUtils into a zoomable
 * PhotoView. Tapping the photo or the back icon leaves the screen. The download icon first
 * requests write-storage permission, then starts a download through IMFileUtils and shows a toast.
 * The status bar is drawn black with light icons.
 */
package com.zenvetra.driver.module.im.activity

import android.Manifest
import android.view.View
import android.widget.ImageView
import com.github.chrisbanes.photoview.PhotoView
import com.zenvetra.driver.common.base.BaseActivity
import com.zenvetra.driver.common.ext.immersionBar
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.module.im.R
import com.zenvetra.driver.module.im.utils.IMFileUtils
import com.zenvetra.khy.module.resource.utils.GlideUtils

class ImagePreviewActivity : BaseActivity() {

    /**
     * Set from the intent in initData and read by the download click. If the extra is missing it
     * stays null, and tapping download does nothing.
     */
    var imgPath: String? = null

    override fun initImmersionBar() {
        immersionBar {
            statusBarColor(R.color.black)
            statusBarDarkFont(false)
            // The status bar view is optional, and ?.let skips it when the layout has no such
            // view.
            findViewById<View>(R.id.view_status)?.let {
                statusBarView(it)
            }
        }
    }

    override fun initData() {
        val photoView = findViewById<PhotoView>(R.id.iv_photo)
        imgPath = intent.getStringExtra("path")
        GlideUtils.loadImage(this, photoView, imgPath, null)
        photoView.setOnClickListener { onBackPressed() }
    }

    override fun initView() {
        findViewById<ImageView>(R.id.img_back).setOnClickListener { onBackPressed() }
        findViewById<ImageView>(R.id.img_download).setOnClickListener {
            imgPath?.let { path ->
                requestionSinglePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                    // The current time in milliseconds makes each downloaded file name distinct.
                    IMFileUtils.download(
                        path,
                        "图片_${System.currentTimeMillis()}",
                        "下载图片",
                        "正在下载图片, 请耐心等待"
                    )
                    // The toast only confirms that the download was started, not that it finished.
                    toasty("已开始下载")
                }
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.activity_image_preview
    }
}
