/*
 * Sets up Glide's disk cache in a "glide" folder under the app's internal cache directory, capped
 * at 250 MB. Glide modules declared in the manifest are not read.
 */
package com.zenvetra.khy.driver.util

import android.content.Context
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory
import com.bumptech.glide.module.AppGlideModule
import java.io.File

@GlideModule
class GlideCache : AppGlideModule() {

    /**
     * 250 * 1024 * 1024 = 262,144,000 bytes; the L suffix makes the product a Long.
     */
    private val diskCacheSize = 250 * 1024 * 1024L

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        builder.setDiskCache(
            DiskLruCacheFactory(
                //缓存目录为内部缓存下的 glide 目录
                object : DiskLruCacheFactory.CacheDirectoryGetter {
                    // The factory calls this getter to find the folder when it builds the cache.
                    override fun getCacheDirectory(): File = File(context.cacheDir, "glide")
                },
                //容量大小为250M
                diskCacheSize
            )
        )
    }


    //不解析AndroidManifest中的配置
    override fun isManifestParsingEnabled(): Boolean = false

}
