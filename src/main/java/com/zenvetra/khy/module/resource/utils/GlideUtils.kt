/*
 * Wraps the Glide requests used by the resource module. Most methods load a URL into an ImageView,
 * with optional placeholder and error drawables and a center-crop plus rounded-corner transform.
 * The GIF load and the aspect-ratio load also resize the view to match the image. The save
 * overloads download a URL's source file and pass the result to a RequestListener<File>. Radii and
 * widths given in dp are turned into pixels by multiplying by the display density.
 */
package com.zenvetra.khy.module.resource.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.tools.ScreenUtils
import com.zenvetra.khy.module.resource.R
import com.zenvetra.khy.module.resource.callback.ImageDownloadListener
import java.io.File

/**
 * glide 配置都在这里
 */
object GlideUtils {

    /**
     * 适配加载 GIF 表情包宽高（加载成功后得到 GIF宽高 设置到控件上）
     */
    fun loadGif(imageView: ImageView, url: String, width: Int = -1) {
        val context = imageView.context
        // A non-positive width means the full screen width; w is both the decode width and the
        // width later given to the view.
        val w = if (width <= 0) {
            ScreenUtils.getScreenWidth(context)
        } else {
            width
        }
        Glide.with(context)
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .override(w, Target.SIZE_ORIGINAL)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    e?.printStackTrace()
                    // On failure the view is hidden; a later successful load makes it visible
                    // again, so a reused view recovers.
                    imageView.visibility = View.GONE
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    imageView.visibility = View.VISIBLE
                    if (resource != null) {
                        val resourceWidth = resource.intrinsicWidth
                        val resourceHeight = resource.intrinsicHeight
                        // Zero or negative intrinsic sizes leave the layout params unchanged,
                        // which also avoids dividing by zero.
                        if (resourceWidth > 0 && resourceHeight > 0) {
                            val params = imageView.layoutParams
                            params.width = w
                            // Height follows the image ratio: with w = 1080, a 200x100 GIF gives
                            // 1080 * 0.5 = 540.
                            params.height = (w * (resourceHeight.toFloat() / resourceWidth)).toInt()
                            imageView.layoutParams = params
                        }
                    }
                    // Returning false lets Glide still put the drawable into the ImageView.
                    return false
                }
            })
            .into(imageView)
    }

    /**
     * 加载网络图片(defaultPic可以为空)
     */
    fun loadImage(context: Context, imageview: ImageView, url: String?, defaultPic: Int?) {
        try {
            val options = RequestOptions()
            // A null defaultPic leaves both placeholder and error unset.
            defaultPic?.let {
                options.placeholder(defaultPic)
                options.error(defaultPic)
            }
            Glide.with(context)
                .load(url)
                .apply(options)
                .into(imageview)
        } catch (e: Exception) {
            // Exceptions thrown while starting the request, such as Glide.with refusing a
            // destroyed Activity, are printed instead of reaching the caller.
            e.printStackTrace()
        }
    }

    fun loadImageWithAspectRatio(
        imageView: ImageView,
        imageUrl: String,
        radiusDp: Int = 16,
        widthDp: Int = 180
    ) {
        val scale = imageView.context.resources.displayMetrics.density

        Glide.with(imageView.context)
            .asBitmap()
            .load(imageUrl)
            .override(Int.MIN_VALUE)
            .transform(MultiTransformation(CenterCrop(), RoundedCorners((radiusDp * scale).toInt())))
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    val widthPx = (widthDp * scale).toInt()
                    // The view width is fixed in dp and the height follows the bitmap: 180 dp at
                    // density 3 is 540 px, and an 800x600 bitmap gives 540 * 600 / 800 = 405,
                    // using integer division.
                    val heightPx = (widthPx * resource.height) / resource.width
                    // The changed params are assigned back so that the view picks up the new size.
                    imageView.layoutParams = imageView.layoutParams?.apply {
                        width = widthPx
                        height = heightPx
                    }
                    imageView.setImageBitmap(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    fun loadImageCenterCropWithCache(
        imageView: ImageView,
        imageUrl: String,
        url: String? = null,
        radiusDp: Int = 6,
        @DrawableRes placeholder: Int? = null
    ) {
        val options = RequestOptions()
        // One drawable serves as both the placeholder and the error image; null sets neither.
        placeholder?.let {
            options.placeholder(it)
            options.error(it)
        }
        val scale = imageView.context.resources.displayMetrics.density

        Glide.with(imageView.context)
            .load(url ?: imageUrl)
            .apply(options)
            .transform(MultiTransformation(CenterCrop(), RoundedCorners((radiusDp * scale).toInt())))
            .into(imageView)
    }

    fun loadImageWithCenterCrop(
        imageView: ImageView,
        imageUrl: String,
        radiusDp: Int = 16,
        @DrawableRes error: Int? = null
    ) {
        val options = RequestOptions()
        // Only an error drawable is set, so nothing is shown while the image loads.
        error?.let { options.error(it) }
        val scale = imageView.context.resources.displayMetrics.density

        Glide.with(imageView.context)
            .load(imageUrl)
            .apply(options)
            .transform(MultiTransformation(CenterCrop(), RoundedCorners((radiusDp * scale).toInt())))
            .into(imageView)
    }

    /**
     * Placeholder and error default to this module's drawables; passing null for either one drops
     * it.
     */
    fun loadRoundCornerImage(
        imageview: ImageView,
        url: String,
        radiusDp: Int,
        placeholderResID: Int? = R.mipmap.img_placeholder,
        errorResID: Int? = R.mipmap.img_error
    ) {
        val options = RequestOptions().apply {
            placeholderResID?.let {
                placeholder(it)
            }
            errorResID?.let {
                error(it)
            }
        }
        val scale = imageview.context.resources.displayMetrics.density
        Glide.with(imageview.context)
            .load(url)
            .apply(options)
            .transform(MultiTransformation(CenterCrop(), RoundedCorners((radiusDp * scale).toInt())))
            .into(imageview)
    }

    /**
     * 下载一个地址的文件，结果交给 requestListener
     */
    fun save(context: Context?, url: String?, requestListener: RequestListener<File>) {
        // Passes an empty file name together with the caller's listener, which is used as it is;
        // DownloadManager reaches Glide through this overload.
        save(context, url, "", requestListener)
    }

    /**
     * 保存一个地址的图片到相册，如果fileName为空表示加载到内存默认路径
     */
    fun save(context: Context?, url: String?, fileName: String? = "") {
        // Same as the next overload, with toast set to false.
        save(context, url, fileName, false)
    }

    /**
     * 保存一个地址的图片到相册，如果fileName为空表示加载到内存默认路径
     */
    fun save(context: Context?, url: String?, fileName: String? = "", toast : Boolean= false) {
        // Builds an ImageDownloadListener from fileName and toast to receive the downloaded file.
        save(context, url, fileName, ImageDownloadListener(fileName,toast))
    }

    private fun save(
        context: Context?,
        url: String?,
        fileName: String?,
        listener: RequestListener<File>?
    ) {
        // Without a listener, an ImageDownloadListener built from fileName alone is used.
        val requestListener = listener ?: ImageDownloadListener(fileName)
        // A null context starts no request, so no listener callback ever fires.
        context?.let {
            Glide.with(it)
                .download(url)
                .listener(requestListener)
                .submit()
        }
    }

}
