package webcompat

import com.tencent.smtt.export.external.interfaces.WebResourceResponse as X5WebResourceResponse
import android.webkit.WebResourceResponse

/**
 * Turns a platform WebView response (as produced by the web cache interceptor) into the X5
 * (TBS) response type the X5 WebView client returns.
 */
object WebResponseUtils {

    /**
     * Copies mime type, encoding, data and, when the platform response carries a valid status,
     * the status, reason phrase and headers. Null stays null, so the WebView loads the resource
     * itself.
     */
    fun convert(response: WebResourceResponse?): X5WebResourceResponse? {
        if (response == null) return null
        val statusCode = response.statusCode
        val reasonPhrase = response.reasonPhrase
        return if (statusCode in 100..599 && !reasonPhrase.isNullOrBlank()) {
            X5WebResourceResponse(
                response.mimeType,
                response.encoding,
                statusCode,
                reasonPhrase,
                response.responseHeaders ?: emptyMap(),
                response.data
            )
        } else {
            X5WebResourceResponse(response.mimeType, response.encoding, response.data)
        }
    }
}
