/*
 * Tests RevealPdfActivity end to end, with ShadowPdfRenderer replacing the native renderer. pdf
 * builds a minimal valid PDF and serve uploads bytes to the stub backend. A test opens the
 * returned address through jumpPDF with a wlhyos-driver link and compares the bitmaps in rc_pdf's
 * adapter with the media boxes. Bytes that are not a PDF must finish the activity with the
 * renderer's error as toast, and a bundle without an address must finish it at once with
 * "PDF链接为空". JsBridgeTest reuses pdf and serve.
 */
package com.zenvetra.driver.module.web.activity

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.zenvetra.driver.module.web.R
import com.zenvetra.driver.provider.KhyAppRouter
import com.zenvetra.khy.module.resource.ext.jumpPDF
import com.zenvetra.khy.module.resource.utils.AppUtils
import com.zenvetra.test.OnStubBackend
import com.zenvetra.test.StubBackend
import com.zenvetra.test.forgetEarlierActivities
import com.zenvetra.test.hostAppServices
import com.zenvetra.test.latestToast
import com.zenvetra.test.launchStarted
import com.zenvetra.test.loginAs
import com.zenvetra.test.waitFor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A PDF link (wlhyos-driver://native/pdf?url=…) opens RevealPdfActivity, which shows the PDF's pages. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowPdfRenderer::class, ShadowPdfRenderer.ShadowPage::class])
class RevealPdfActivityTest : OnStubBackend() {

    companion object {
        /** A PDF with one page per media box (width, height in points), as a server would serve it. */
        fun pdf(vararg pages: Pair<Int, Int>): ByteArray {
            // Object 1 is the catalog and object 2 the page tree, so pages start at object 3: two
            // pages give Kids [3 0 R 4 0 R] /Count 2.
            val objects = listOf(
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [${pages.indices.joinToString(" ") { "${it + 3} 0 R" }}] /Count ${pages.size} >>"
            ) + pages.map { (w, h) -> "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 $w $h] >>" }
            val out = StringBuilder("%PDF-1.4\n")
            // Each offset is the builder's length before its object is appended. Since the text is
            // ASCII, character counts equal byte offsets.
            val offsets = objects.mapIndexed { i, o -> out.length.also { out.append("${i + 1} 0 obj\n$o\nendobj\n") } }
            val xref = out.length
            // Entry 0 is the usual free entry, so the table has objects.size + 1 rows. Every row
            // is exactly 20 bytes: ten digits, space, five digits, space, flag, space, newline.
            out.append("xref\n0 ${objects.size + 1}\n0000000000 65535 f \n")
            offsets.forEach { out.append(String.format("%010d 00000 n \n", it)) }
            // startxref holds the xref table's position, which was taken before the table was
            // written.
            out.append("trailer\n<< /Size ${objects.size + 1} /Root 1 0 R >>\nstartxref\n$xref\n%%EOF\n")
            return out.toString().toByteArray()
        }

        /** Puts [bytes] on the stand-in server through its upload call; returns the address it serves them at. */
        fun serve(name: String, bytes: ByteArray): String {
            // The upload call needs the Authorization header of a logged-in user, which is built
            // from the stored access token.
            loginAs(1)
            val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", name, bytes.toRequestBody("application/pdf".toMediaType())).build()
            val request = Request.Builder().url(StubBackend.start() + "basic-ability/file/uploadFile")
                .header("Authorization", "Bearer " + AppUtils.getUserData()!!.access_token).post(body).build()
            val answer = OkHttpClient().newCall(request).execute().use { it.body!!.string() }
            // The address comes from data.url in the upload reply.
            return JSONObject(answer).getJSONObject("data").getString("url")
        }
    }

    @Test
    fun pdfLinkShowsEveryPageOfThePdf() {
        // The shadow sizes pages in points, so a 200×100 box must give a 200×100 bitmap.
        val url = serve("contract.pdf", pdf(200 to 100, 300 to 150))
        forgetEarlierActivities()
        hostAppServices()
        jumpPDF(Uri.parse("wlhyos-driver://native/pdf?url=$url"), {}, {})
        val activity = launchStarted(RevealPdfActivity::class.java)
        @Suppress("UNCHECKED_CAST")
        val adapter = activity.findViewById<RecyclerView>(R.id.rc_pdf).adapter as BaseQuickAdapter<Bitmap, *>
        // Rendering runs after launch, so the test waits until the adapter has items.
        waitFor { adapter.items.isNotEmpty() }
        assertEquals(listOf(200 to 100, 300 to 150), adapter.items.map { it.width to it.height })
    }

    @Test
    fun fileThatIsNotAPdfClosesThePageWithTheReason() {
        // HTML bytes are served under a .pdf name: the shadow's %PDF- check throws, and its
        // message must become the toast.
        val url = serve("contract.pdf", "<html>404</html>".toByteArray())
        forgetEarlierActivities()
        hostAppServices()
        jumpPDF(Uri.parse("wlhyos-driver://native/pdf?url=$url"), {}, {})
        val activity = launchStarted(RevealPdfActivity::class.java)
        waitFor { activity.isFinishing }
        assertEquals("file not in PDF format or corrupted", latestToast())
    }

    @Test
    fun missingPdfAddressClosesThePage() {
        forgetEarlierActivities()
        hostAppServices()
        // An empty Bundle carries no PDF address.
        KhyAppRouter.jumpPDF(Bundle())
        val activity = launchStarted(RevealPdfActivity::class.java)
        // The activity is already finishing after launch, so no wait is needed.
        assertTrue(activity.isFinishing)
        assertEquals("PDF链接为空", latestToast())
    }
}
