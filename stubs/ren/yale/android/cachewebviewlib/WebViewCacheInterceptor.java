// Stand-in for CacheWebView (ren.yale.android.cachewebviewlib.WebViewCacheInterceptor), which Maven Central
// does not serve. Serves GET requests for cacheable file extensions through an OkHttp client with a
// disk cache in the app's cache dir, so repeated page resources come from the cache.
package ren.yale.android.cachewebviewlib;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

public class WebViewCacheInterceptor {
    private static final String TAG = "WebViewCacheInterceptor";
    private static final long CACHE_SIZE = 100L * 1024 * 1024;

    private final CacheExtensionConfig extensionConfig;
    private final Cache cache;
    private final OkHttpClient client;

    WebViewCacheInterceptor(Builder builder) {
        extensionConfig = builder.cacheExtensionConfig != null ? builder.cacheExtensionConfig : new CacheExtensionConfig();
        // The cache folder, its 100 MB limit and the 20-second timeouts are fixed in this stub,
        // while CacheWebView's builder lets them be set with setCachePath, setCacheSize,
        // setConnectTimeoutSecond and setReadTimeoutSecond.
        cache = new Cache(new File(builder.context.getCacheDir(), "CacheWebViewCache"), CACHE_SIZE);
        client = new OkHttpClient.Builder()
                .cache(cache)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    /** The response for url, or null when it is not cacheable or cannot be fetched (the WebView then loads it). */
    WebResourceResponse interceptRequest(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return null;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (!extensionConfig.canCache(extension)) {
            return null;
        }
        try {
            Response response = client.newCall(new Request.Builder().url(url).get().build()).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                response.close();
                return null;
            }
            MediaType contentType = body.contentType();
            String mimeType = contentType != null ? contentType.type() + "/" + contentType.subtype()
                    : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
            String encoding = contentType != null && contentType.charset() != null ? contentType.charset().name() : null;
            return new WebResourceResponse(mimeType, encoding, body.byteStream());
        } catch (IOException | IllegalArgumentException e) {
            Log.d(TAG, "not served from cache: " + Uri.parse(url).getPath() + " (" + e + ")");
            return null;
        }
    }

    void clearCache() {
        try {
            cache.evictAll();
        } catch (IOException e) {
            Log.w(TAG, "clearCache failed", e);
        }
    }

    public static class Builder {
        private final Context context;
        private CacheExtensionConfig cacheExtensionConfig;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setCacheExtensionConfig(CacheExtensionConfig config) {
            this.cacheExtensionConfig = config;
            return this;
        }

        public WebViewCacheInterceptor build() {
            return new WebViewCacheInterceptor(this);
        }
    }
}
