/*
 * Builds a portrait camera page in code: a black FrameLayout holding the PreviewView, an optional
 * subclass overlay and a 120dp bottom bar with cancel and shutter buttons. startCamera binds
 * preview and capture to this activity's lifecycle once the provider is ready; only then can the
 * shutter take a picture. A capture writes a jpg and runs handlePicture off the main thread.
 * finishWith then returns the path, while a failed capture deletes the file and lets the user try
 * again.
 */
package com.zenvetra.khy.module.camera

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Environment
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.PictureSelectionConfig
import java.io.File

/**
 * Camera page that PictureSelector opens through bindCustomCameraInterfaceListener (request code
 * PictureConfig.REQUEST_CAMERA). The photo is taken with CameraX into a jpg file; its path is put
 * into PictureSelectionConfig.cameraPath and the "mediaPath" extra, which is how
 * PictureSelectorCameraEmptyActivity reads the result. Back or an error gives RESULT_CANCELED.
 */
abstract class BaseCameraActivity : AppCompatActivity() {

    protected lateinit var rootView: FrameLayout
    protected lateinit var previewView: PreviewView
    /**
     * Null until the camera provider has bound the use cases, so a shutter tap before then does
     * nothing.
     */
    private var imageCapture: ImageCapture? = null
    /**
     * Guards against a second tap while a shot is in flight.
     */
    private var capturing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        rootView = FrameLayout(this).apply { setBackgroundColor(Color.BLACK) }
        previewView = PreviewView(this).apply { scaleType = PreviewView.ScaleType.FILL_CENTER }
        rootView.addView(previewView, matchParent())
        // The overlay is added after the preview and before the bottom bar, so in the FrameLayout
        // it draws over the preview but under the buttons.
        addOverlay(rootView)
        rootView.addView(bottomBar(), FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, dp(120), Gravity.BOTTOM
        ))
        setContentView(rootView)
        startCamera()
    }

    /**
     * Adds the views drawn over the preview (mask, title); nothing by default.
     */
    protected open fun addOverlay(root: FrameLayout) {}

    /**
     * Works on the saved photo before it is returned. Runs on a background thread and returns the
     * file to hand back.
     */
    protected open fun handlePicture(file: File): File = file

    private fun bottomBar(): View {
        val bar = FrameLayout(this)
        val cancel = TextView(this).apply {
            text = "取消"
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setPadding(dp(24), dp(12), dp(24), dp(12))
            // Cancel behaves exactly like the back key.
            setOnClickListener { onBackPressed() }
        }
        bar.addView(cancel, FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.START or Gravity.CENTER_VERTICAL
        ))
        val shutter = View(this).apply {
            background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(Color.WHITE)
                setStroke(dp(6), Color.LTGRAY)
            }
            contentDescription = "拍照"
            setOnClickListener { takePicture() }
        }
        bar.addView(shutter, FrameLayout.LayoutParams(dp(72), dp(72), Gravity.CENTER))
        return bar
    }

    private fun startCamera() {
        val providerFuture = ProcessCameraProvider.getInstance(this)
        // The listener runs on the main executor, so binding and the imageCapture assignment
        // happen on the UI thread, where takePicture reads the field.
        providerFuture.addListener({
            try {
                val provider = providerFuture.get()
                val preview = Preview.Builder().build()
                preview.setSurfaceProvider(previewView.surfaceProvider)
                val capture = ImageCapture.Builder()
                    .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                    .build()
                // PictureSelector's isCameraAroundState(true) asks for the front camera.
                val selector = if (PictureSelectionConfig.getInstance().isCameraAroundState) {
                    CameraSelector.DEFAULT_FRONT_CAMERA
                } else {
                    CameraSelector.DEFAULT_BACK_CAMERA
                }
                // Drops any use cases bound earlier on the provider, so only this preview and
                // capture remain bound.
                provider.unbindAll()
                provider.bindToLifecycle(this, selector, preview, capture)
                // Set only after binding succeeds; on any failure it stays null and the page
                // closes through cancelWith.
                imageCapture = capture
            } catch (e: Exception) {
                e.printStackTrace()
                cancelWith("相机打开失败")
            }
        }, ContextCompat.getMainExecutor(this))
    }

    private fun takePicture() {
        val capture = imageCapture ?: return
        if (capturing) return
        // Reset only in onError, because a successful shot finishes the activity.
        capturing = true
        val file = createImageFile()
        val options = ImageCapture.OutputFileOptions.Builder(file).build()
        capture.takePicture(options, ContextCompat.getMainExecutor(this),
            object : ImageCapture.OnImageSavedCallback {
                override fun onImageSaved(outputFileResults: ImageCapture.OutputFileResults) {
                    // handlePicture may be slow, so it runs on a new thread; finishWith is posted
                    // back to the UI thread because it sets the result and finishes.
                    Thread {
                        val result = try {
                            handlePicture(file)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            // If processing throws, the unprocessed saved file is returned
                            // instead, so the caller still gets a photo.
                            file
                        }
                        runOnUiThread { finishWith(result) }
                    }.start()
                }

                override fun onError(exception: ImageCaptureException) {
                    exception.printStackTrace()
                    // Clearing the flag and deleting the partly written file lets the shutter work
                    // again on a clean slate.
                    capturing = false
                    file.delete()
                    Toast.makeText(
                        this@BaseCameraActivity, "拍照失败: ${exception.message}", Toast.LENGTH_SHORT
                    ).show()
                }
            })
    }

    private fun createImageFile(): File {
        // Falls back to the internal cache directory when getExternalFilesDir returns null; the
        // file is named by the current time in milliseconds.
        val dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: cacheDir
        dir.mkdirs()
        return File(dir, "IMG_${System.currentTimeMillis()}.jpg")
    }

    private fun finishWith(file: File) {
        // The background thread can finish after the page is gone; then nothing is written.
        if (isFinishing || isDestroyed) return
        val config = PictureSelectionConfig.getInstance()
        // Marks the path as an image for PictureSelector's camera result handling.
        config.cameraMimeType = PictureMimeType.ofImage()
        config.cameraPath = file.absolutePath
        val data = Intent()
        data.putExtra(PictureConfig.EXTRA_MEDIA_PATH, file.absolutePath)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    private fun cancelWith(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    protected fun matchParent() = FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
    )

    /**
     * Converts dp to pixels rounded to the nearest whole pixel, e.g. dp(5) at density 1.5 is 7.5 +
     * 0.5 = 8.
     */
    protected fun dp(value: Int): Int =
        (value * resources.displayMetrics.density + 0.5f).toInt()
}
