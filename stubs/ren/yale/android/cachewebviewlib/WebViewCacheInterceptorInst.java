// Stand-in for CacheWebView (ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst), which Maven
// Central does not serve. Process-wide holder of the interceptor built by init().
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceResponse;

public final class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst INSTANCE = new WebViewCacheInterceptorInst();

    private volatile WebViewCacheInterceptor interceptor;

    private WebViewCacheInterceptorInst() {
    }

    public static WebViewCacheInterceptorInst getInstance() {
        return INSTANCE;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        if (builder != null) {
            interceptor = builder.build();
        }
    }

    /** The cached or freshly fetched resource, or null when the WebView should load url itself. */
    public WebResourceResponse interceptRequest(String url) {
        WebViewCacheInterceptor current = interceptor;
        return current == null ? null : current.interceptRequest(url);
    }

    public void clearCache() {
        WebViewCacheInterceptor current = interceptor;
        if (current != null) {
            current.clearCache();
        }
    }
}
