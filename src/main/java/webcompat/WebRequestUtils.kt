package webcompat

import com.tencent.smtt.export.external.interfaces.WebResourceRequest

/**
 * Helpers for the X5 (TBS) WebView request type.
 */
object WebRequestUtils {

    /**
     * The requested url as text, or null when there is no request or url.
     */
    fun toUrl(request: WebResourceRequest?): String? {
        return request?.url?.toString()
    }
}
