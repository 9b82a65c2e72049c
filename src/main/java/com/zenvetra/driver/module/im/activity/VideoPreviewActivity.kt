/*
 * Shows one video full screen, taking its source from the "video_path" extra and an optional cover
 * image from "cover_path". initData reads both extras, and initView reads coverPath, so initView
 * relies on initData having filled it first. initView then sets up the back and download buttons,
 * the cover overlay, the play button and the VideoView listeners. Each time the screen becomes
 * visible, onStart loads the source and starts playback. onPause saves the position and stops, and
 * onResume seeks back to it. When the first frame renders, the cover is hidden, and the play icon
 * comes back once the video ends.
 */
package com.zenvetra.driver.module.im.activity

import android.Manifest
import android.media.MediaPlayer
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.MediaController
import android.widget.RelativeLayout
import android.widget.VideoView

import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.SdkVersionUtils
import com.zenvetra.driver.common.base.BaseActivity
import com.zenvetra.driver.common.ext.immersionBar
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.driver.module.im.R
import com.zenvetra.driver.module.im.utils.IMFileUtils
import com.zenvetra.khy.module.resource.utils.GlideUtils

/**
 *      描述  : 视频预览页
 */
class VideoPreviewActivity : BaseActivity(), MediaPlayer.OnErrorListener,
    MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    var mVideoView: VideoView? = null
    var mMediaController: MediaController? = null
    var ivPlay: ImageView? = null
    var ivVideoCover: ImageView? = null
    var rlVideoCover: RelativeLayout? = null

    var videoPath: String? = null
    var coverPath: String? = null
    /**
     * -1 means no saved position; onPause stores the current position (or -1 if the view is gone),
     * and onResume seeks to it once and then resets it to -1.
     */
    private var mPositionWhenPaused = -1

    override fun layoutId() = R.layout.activity_video_preview

    override fun initData() {
        // These keys must match the ones startVideoPreview writes; cover_path is left out there
        // when the cover is blank, so coverPath is null in that case.
        videoPath = intent.getStringExtra("video_path")
        coverPath = intent.getStringExtra("cover_path")
    }

    override fun initView() {
        findViewById<ImageView>(R.id.img_back).setOnClickListener {
            onBackPressed()
        }

        //下载视频
        findViewById<ImageView>(R.id.img_download).setOnClickListener {
            // Nothing happens without a path; the download runs only inside the permission
            // callback, and the file name carries the current time in milliseconds so repeated
            // downloads get different names.
            videoPath?.let { url ->
                requestionSinglePermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                    IMFileUtils.download(
                        url,
                        "视频_${System.currentTimeMillis()}.MP4",
                        "下载视频",
                        "正在下载视频, 请耐心等待"
                    )
                    toasty("已开始下载")
                }
            }
        }

        rlVideoCover = findViewById(R.id.rl_video_cover)
        // With no cover path the overlay is hidden at once, so the VideoView shows through from
        // the start.
        rlVideoCover?.apply {
            visibility =
                if (coverPath.isNullOrBlank()) View.GONE
                else View.VISIBLE
        }
        ivVideoCover = findViewById(R.id.iv_video_cover)
        coverPath?.let {
            ivVideoCover?.let { iv ->
                GlideUtils.loadImageCenterCropWithCache(iv, it, it, 6, R.mipmap.bg_video_cover)
            }

        }
        ivPlay = findViewById(R.id.iv_play)
        mVideoView = findViewById(R.id.video_view)
        // The MediaController attached below gives the VideoView its standard play, pause and seek
        // controls.
        mMediaController = MediaController(this)
        mVideoView?.setOnCompletionListener(this)
        mVideoView?.setOnPreparedListener(this)
        mVideoView?.setMediaController(mMediaController)
        // A manual start hides both the play icon and the cover right away, without waiting for
        // the first rendered frame.
        ivPlay?.setOnClickListener {
            mVideoView?.start()
            ivPlay?.visibility = View.INVISIBLE
            rlVideoCover?.visibility = View.GONE
        }
    }

    override fun initImmersionBar() {
        immersionBar {
            statusBarColor(R.color.black)
            statusBarDarkFont(false)
            findViewById<View>(R.id.view_status)?.let { statusBarView(it) }
        }
    }

    override fun onError(mp: MediaPlayer?, what: Int, extra: Int) = false

    override fun onCompletion(mp: MediaPlayer?) {
        ivPlay?.visibility = View.VISIBLE
    }

    /**
     * The cover stays up until MEDIA_INFO_VIDEO_RENDERING_START, so it is removed only once a real
     * frame is on screen; returning true marks that event as handled, and every other info code
     * returns false.
     */
    override fun onPrepared(mp: MediaPlayer?) {
        mp?.setOnInfoListener { _, what, extra ->
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                rlVideoCover?.visibility = View.GONE
                mVideoView?.setBackgroundColor(0x00000000)
                return@setOnInfoListener true
            }
            false
        }
    }

    /**
     * Because the source is set here and not in initView, every return to the foreground reloads
     * the video and starts it again; onResume, which runs after onStart, then seeks to the saved
     * position.
     */
    override fun onStart() {
        videoPath?.let {
            if (SdkVersionUtils.isQ() && PictureMimeType.isContent(it)) {
                // 如果资源为content类型，就需要以下代码进行转换
                mVideoView?.setVideoURI(Uri.parse(it))
            } else {
                mVideoView?.setVideoPath(it)
            }
            mVideoView?.start()
        }
        super.onStart()
    }

    override fun onPause() {
        // The position is read before stopPlayback, since stopping releases the player and the
        // position would be lost.
        mPositionWhenPaused = mVideoView?.currentPosition ?: -1
        mVideoView?.stopPlayback()
        super.onPause()
    }

    override fun onResume() {
        if (mPositionWhenPaused >= 0) {
            mVideoView?.seekTo(mPositionWhenPaused)
            mPositionWhenPaused = -1
        }
        super.onResume()
    }

    override fun onDestroy() {
        // The view and controller fields are cleared so the destroyed activity's views are no
        // longer referenced from these fields.
        mMediaController = null
        mVideoView = null
        ivPlay = null
        ivVideoCover = null
        rlVideoCover = null
        super.onDestroy()
    }

}
