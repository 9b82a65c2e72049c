/*
 * Binds media saving to a host activity or fragment and hands out `MediaBuilder` instances for
 * bitmaps, views, or files. The host is held only through weak references; `MediaBuilder` reads
 * `baseActivity` when it needs to request permission. The companion object builds fresh UUID-named
 * `.png` paths under the app image directory or the external image directory.
 */
package com.zenvetra.driver.common.utils.media

import android.graphics.Bitmap
import android.view.View

import com.zenvetra.driver.common.base.BaseActivity
import com.zenvetra.driver.common.base.BaseFragment
import com.zenvetra.driver.common.constant.AppFileDir
import com.zenvetra.driver.common.utils.FileUtils

import java.io.File
import java.lang.ref.WeakReference

class MediaManager {
    companion object {
        /**
         * Passing null here reaches the constructor with no fragment either, so it throws.
         */
        fun create(activity: BaseActivity?): MediaManager {
            return MediaManager(activity)
        }

        fun create(fragment: BaseFragment<*, *>): MediaManager {
            return MediaManager(fragment = fragment)
        }

        // cache file
        fun getCachedPath() =
            AppFileDir.imagePath() + FileUtils.getUUID() + MediaBuilder.MEDIA_PNG

        // external file
        fun getExternalPath() =
            AppFileDir.externalImagePathUnderQ() + FileUtils.getUUID() + MediaBuilder.MEDIA_PNG

        /**
         * Property form of [getExternalPath]; a new file name on every read.
         */
        val externalPath: String
            @JvmName("externalPathValue") get() = getExternalPath()
    }


    /**
     * Weak references mean a builder that outlives its screen sees null here instead of keeping
     * the screen alive.
     */
    private val baseActivityRef: WeakReference<BaseActivity?>
    private val baseFragmentRef: WeakReference<BaseFragment<*, *>?>

    constructor(activity: BaseActivity? = null, fragment: BaseFragment<*, *>? = null) {
        if (activity == null && fragment == null) {
            throw Exception("activity must nullable")
        }
        // When only a fragment is given, its activity is used and must be a `BaseActivity` for the
        // cast to succeed.
        val actualActivity = activity ?: fragment!!.requireActivity() as BaseActivity
        baseActivityRef = WeakReference(actualActivity)
        // When created from an activity, this wraps null, so `baseFragment` always returns null.
        baseFragmentRef = WeakReference(fragment)
    }

    val baseActivity: BaseActivity?
        get() = baseActivityRef.get()

    val baseFragment: BaseFragment<*, *>?
        get() = baseFragmentRef.get()


    /**
     * view to bitmap
     */
    fun saveMediaView(view: View): MediaBuilder {
        // Renders the view to a bitmap now, so later changes to the view do not affect what gets
        // saved.
        val bitmap = FileUtils.viewConversionBitmap(view)
        return saveMediaBitmap(bitmap)
    }


    /**
     * save bitmap
     */
    fun saveMediaBitmap(bitmap: Bitmap): MediaBuilder {
        return MediaBuilder(this, MediaBuilder.MODE_MEDIA_SAVE_BITMAP, bitmap)
    }


    /**
     * save file
     */
    fun saveMediaFile(mediaFile: File): MediaBuilder {
        return MediaBuilder(this, MediaBuilder.MODE_MEDIA_COPY_FILE, mediaFile)
    }

}
