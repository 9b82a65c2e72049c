/*
 * Downloads a PDF from a URL and renders every page into a bitmap for display. initPdf checks the
 * URL and shows a loading dialog, then downloadPDFFile fetches the file through GlideUtils.save.
 * On success loadPdf opens the file read-only and renders the pages in order on the IO dispatcher.
 * The finished list is posted to data, and the loading dialog is dismissed when rendering ends.
 * Failures show a toast and call finish.
 */
package com.zenvetra.driver.module.web.viewmodel

import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.zenvetra.driver.common.base.BaseViewModel
import com.zenvetra.driver.common.utils.LogcatUtils
import com.zenvetra.driver.common.utils.toasty
import com.zenvetra.khy.module.resource.utils.GlideUtils
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RevealPdfViewModel : BaseViewModel() {

    /** 渲染后的数据*/
    val data = MutableLiveData<List<Bitmap>>()

    /**
     * 下载PDF文件
     * @param url String
     */
    private fun downloadPDFFile(url: String) {
        // Both listener methods return false, so Glide goes on with its default handling after
        // these callbacks.
        GlideUtils.save(context, url, object : RequestListener<File> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<File>,
                isFirstResource: Boolean
            ): Boolean {
                toasty(e?.message)
                finish()
                return false
            }

            override fun onResourceReady(
                resource: File,
                model: Any?,
                target: Target<File>?,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                //加载Pdf
                loadPdf(resource)
                return false
            }
        })
    }

    /**
     * 加载Pdf
     * @param file File
     */
    private fun loadPdf(file: File) {
        val list = arrayListOf<Bitmap>()
        val fileDescriptor =
            ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    val pdfRenderer = try {
                        PdfRenderer(fileDescriptor)
                    } catch (e: Exception) {
                        // The renderer never took ownership of the descriptor, so a failed
                        // constructor has to close it here.
                        fileDescriptor.close()
                        throw e
                    }
                    try {
                        // Pages are added in order, so list index i holds page i; a PDF with zero
                        // pages posts an empty list.
                        repeat(pdfRenderer.pageCount) {
                            val page = pdfRenderer.openPage(it)
                            list.add(renderPage(page))
                        }
                    } finally {
                        // The renderer is closed even when a page fails to render, which also
                        // releases the file descriptor.
                        pdfRenderer.close()
                    }
                    // postValue is used because this code runs on the IO dispatcher, not on the
                    // main thread.
                    data.postValue(list)
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that clearing the ViewModel does not show an error
                // toast.
                throw e
            } catch (e: Exception) {
                toasty(e.message)
                finish()
            } finally {
                // The dialog is dismissed on success, on failure and on cancellation.
                loadingChange.dismissDialog.postValue(false)
            }
        }
    }

    /**
     * 渲染PDF
     * @param page Page
     * @return Bitmap
     */
    private fun renderPage(page: PdfRenderer.Page): Bitmap {
        // The bitmap matches the page's point size at 4 bytes per pixel; for example, a 595x842
        // page needs about 2 MB.
        val bitmap = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
        // PdfRenderer allows only one open page at a time, so each page must be closed before the
        // next openPage.
        page.close()
        return bitmap
    }

    /**
     * 初始化
     * @param url String? Pdf文件Url
     */
    fun initPdf(url: String?) {
        LogcatUtils.d("url = $url")
        // A null or blank URL shows a toast and closes the screen without starting a download.
        if (url.isNullOrBlank()) {
            toasty("PDF链接为空")
            finish()
        } else {
            loadingChange.showDialog.postValue("PDF加载中")
            downloadPDFFile(url)
        }
    }

}
