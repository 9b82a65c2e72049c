/*
 * Opens ImagePreviewActivity for an image path, animating the tapped view into the preview as a
 * shared element.
 */
@file:JvmName("ImagePreviewActivityKt")

package com.zenvetra.driver.module.im.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.core.app.ActivityOptionsCompat
import com.zenvetra.driver.module.im.R

/**
 * Must equal the "path" key that ImagePreviewActivity.initData reads.
 */
private const val PATH_KEY = "path"

fun startImagePreview(activity: Activity, view: View, path: String) {
    Intent(activity, ImagePreviewActivity::class.java).apply {
        putExtra(PATH_KEY, path)
        // The transition name comes from R.string.view_picture. The preview's image view needs the
        // same name for the shared-element animation to pair the two views.
        val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
            activity,
            view,
            activity.getString(R.string.view_picture)
        )
        activity.startActivity(this, options.toBundle())
    }
}
