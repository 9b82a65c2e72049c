// Stand-in for CacheWebView (ren.yale.android.cachewebviewlib.config.CacheExtensionConfig), which Maven
// Central does not serve. The file extensions whose responses may be cached.
package ren.yale.android.cachewebviewlib.config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class CacheExtensionConfig {
    private final Set<String> extensions = new HashSet<>(Arrays.asList(
            "html", "htm", "js", "ico", "css", "png", "jpg", "jpeg", "gif", "bmp", "ttf", "woff", "woff2",
            "otf", "eot", "svg", "xml", "swf", "txt", "text", "conf", "webp"));

    public CacheExtensionConfig removeExtension(String extension) {
        if (extension != null) {
            extensions.remove(extension.replace(".", "").toLowerCase(Locale.ROOT));
        }
        return this;
    }

    public boolean canCache(String extension) {
        return extension != null && extensions.contains(extension.toLowerCase(Locale.ROOT));
    }
}
