package com.zenvetra.driver.module.web.activity

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.io.FileInputStream
import java.io.IOException

/**
 * PdfRenderer draws through the native pdfium library, which Robolectric does not have. This shadow reads the
 * page list from the PDF itself (every /Type /Page object and its /MediaBox, in points as PdfRenderer sizes
 * pages) and renders each page as a blank white page of that size.
 */
@Implements(PdfRenderer::class)
class ShadowPdfRenderer {
    @RealObject
    private lateinit var real: PdfRenderer
    private lateinit var input: FileInputStream
    private var sizes: List<IntArray> = emptyList()

    @Implementation
    protected fun __constructor__(input: ParcelFileDescriptor) {
        this.input = FileInputStream(input.fileDescriptor)
        val text = this.input.readBytes().toString(Charsets.ISO_8859_1)
        if (!text.startsWith("%PDF-")) throw IOException("file not in PDF format or corrupted")
        val objects = Regex("""\d+\s+\d+\s+obj(.*?)endobj""", RegexOption.DOT_MATCHES_ALL).findAll(text).map { it.groupValues[1] }
        val box = Regex("""/MediaBox\s*\[\s*([-\d.]+)\s+([-\d.]+)\s+([-\d.]+)\s+([-\d.]+)\s*]""")
        val inherited = objects.firstOrNull { it.contains(Regex("""/Type\s*/Pages\b""")) }?.let { box.find(it) }
        sizes = objects.filter { it.contains(Regex("""/Type\s*/Page(?![a-zA-Z])""")) }.map { page ->
            val (x1, y1, x2, y2) = (box.find(page) ?: inherited)?.destructured ?: throw IOException("page without /MediaBox")
            intArrayOf((x2.toFloat() - x1.toFloat()).toInt(), (y2.toFloat() - y1.toFloat()).toInt())
        }.toList()
    }

    @Implementation
    protected fun getPageCount(): Int = sizes.size

    @Implementation
    protected fun openPage(index: Int): PdfRenderer.Page {
        if (index !in sizes.indices) throw IllegalArgumentException("Invalid page index")
        return ReflectionHelpers.callConstructor(
            PdfRenderer.Page::class.java,
            ClassParameter.from(PdfRenderer::class.java, real),
            ClassParameter.from(Int::class.javaPrimitiveType, index)
        )
    }

    /** Closes the PDF's file as PdfRenderer does (through the file's stream: Robolectric's own close needs java.io opened). */
    @Implementation
    protected fun close() {
        input.close()
    }

    @Implements(PdfRenderer.Page::class)
    class ShadowPage {
        private var size = IntArray(2)

        @Implementation
        protected fun __constructor__(renderer: PdfRenderer, index: Int) {
            size = Shadow.extract<ShadowPdfRenderer>(renderer).sizes[index]
        }

        @Implementation
        protected fun getWidth(): Int = size[0]

        @Implementation
        protected fun getHeight(): Int = size[1]

        @Implementation
        protected fun render(destination: Bitmap, destClip: Rect?, transform: Matrix?, renderMode: Int) {
            destination.eraseColor(Color.WHITE)
        }

        @Implementation
        protected fun close() {
        }
    }
}
