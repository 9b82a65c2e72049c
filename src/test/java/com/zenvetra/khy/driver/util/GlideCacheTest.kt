package com.zenvetra.khy.driver.util

import android.graphics.Bitmap
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.zenvetra.driver.module.web.activity.RevealPdfActivityTest
import com.zenvetra.khy.module.resource.utils.GlideEngine
import com.zenvetra.test.OnStubBackend
import com.zenvetra.test.waitWhileTimePasses
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.ByteArrayOutputStream
import java.io.File

/** Glide runs with the app's module (GlideCache), so the pictures it fetches are kept in the cache's "glide" folder. */
@RunWith(RobolectricTestRunner::class)
class GlideCacheTest : OnStubBackend() {

    @Test
    fun picturesGlideFetchesAreKeptInTheAppsGlideFolder() {
        val app = RuntimeEnvironment.getApplication()
        // Glide starts once per process, here with the app of the first test that used it
        val folder = File(Glide.get(app).context.cacheDir, "glide")
        fun kept() = folder.list()?.count { it.endsWith(".0") } ?: 0
        val before = kept()
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val picture = RevealPdfActivityTest.serve("receipt.png", png.toByteArray())
        // into a view of a known size, as on a laid-out screen
        val view = ImageView(app).apply { layoutParams = ViewGroup.LayoutParams(64, 64) }
        GlideEngine.createGlideEngine().loadImage(app, picture, view)
        waitWhileTimePasses { kept() > before }
    }
}
