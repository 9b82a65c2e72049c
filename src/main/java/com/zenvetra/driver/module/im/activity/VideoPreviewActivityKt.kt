/*
 * Opens VideoPreviewActivity with a shared-element transition from the tapped view, passing the
 * video path and, only when it is not blank, the cover path as extras.
 */
@file:JvmName("VideoPreviewActivityKt")

package com.zenvetra.driver.module.im.activity

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.core.app.ActivityOptionsCompat

import com.zenvetra.driver.module.im.R

/**
 * These strings must equal the keys VideoPreviewActivity.initData reads, or the preview gets null
 * paths.
 */
private const val VIDEO_PATH_KEY = "video_path"
private const val COVER_PATH_KEY = "cover_path"

/**
 * 预览视频
 */
fun startVideoPreview(
    activity: Activity,
    view: View,
    videoPath: String,
    coverPath: String?=null
) {
    val mIntent = Intent(activity, VideoPreviewActivity::class.java).apply {
        putExtra(VIDEO_PATH_KEY, videoPath)
        if (!coverPath.isNullOrBlank()) {
            putExtra(COVER_PATH_KEY, coverPath)
        }
    }

    // The shared element is matched by the transition name in R.string.view_video, so the target
    // view in the preview layout needs the same name for the animation to connect.
    val mOptionsCompat =
        ActivityOptionsCompat.makeSceneTransitionAnimation(
            activity,
            view,
            activity.getString(R.string.view_video)
        )
    activity.startActivity(mIntent, mOptionsCompat.toBundle())
}
