// Stand-in for the app's servers: region tree, app version check (with the APK and its .md5 served
// here), file upload and the files it serves back under /stub/files/, the log of the app's calls.
// H5 pages under /h5/; the X5 core config and core under /x5_core/.
package stubserver;

import java.io.IOException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

final class MiscHandlers {
    private final Store store;

    MiscHandlers(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.post("basic-ability/getRegion", req -> store.provinces.stream().map(MiscHandlers::region).toList());
        r.open("POST", "basic-ability/open/getNewAppVersion", this::appVersion);
        r.post("basic-ability/file/uploadFile", this::upload);
        r.prefix("GET", "stub/files/", this::download);
        r.prefix("GET", "h5/", this::page);
        r.prefix("GET", "x5_core/", this::x5CoreConfig);
        r.hook("POST", "stub/app-version", true, this::appVersionHook);
        r.hook("GET", "stub/requests", true, req -> List.copyOf(store.requests));
    }

    /** RegionData {parentId, name, id, districtCode, children}; id is the 6-digit region code. */
    private static Map<String, Object> region(Store.Region r) {
        return Json.obj("parentId", r.parent == null ? "0" : r.parent.code, "name", r.name, "id", r.code,
                "districtCode", r.code, "children", r.children.stream().map(MiscHandlers::region).toList());
    }

    /**
     * {version, appName, appType} → AppVersionData. A newer version (with an APK URL) only when the
     * setting stub.appVersion (or POST /stub/app-version) names one above the caller's version.
     */
    private Object appVersion(Req req) throws IOException {
        String current = req.str("version", "");
        String appName = req.str("appName", "");
        if (store.appVersion.isEmpty() || compareVersions(store.appVersion, current) <= 0) {
            return Json.obj("version", current, "url", "", "content", "", "force", 0, "appName", appName);
        }
        String fileId = "apk-" + store.appVersion;
        Store.StoredFile f = store.files.get(fileId);
        if (f == null) {
            String apk = Settings.get("stub.apkFile", null);
            f = store.putFile(fileId, "app-" + store.appVersion + ".apk", "application/vnd.android.package-archive",
                    apk != null ? Files.readAllBytes(Path.of(apk))
                            : ("stand-in apk " + store.appVersion + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return Json.obj("version", store.appVersion, "url", fileUrl(req, f), "reminderRule", "",
                "content", store.appContent.isEmpty() ? "新版本 " + store.appVersion : store.appContent,
                "force", store.appForce, "appName", appName);
    }

    /** POST /stub/app-version {version ("" = no update), force?, content?} */
    private Object appVersionHook(Req req) {
        store.appVersion = req.str("version", "");
        store.appForce = req.integer("force", 0);
        store.appContent = req.str("content", "");
        store.files.keySet().removeIf(id -> id.startsWith("apk-"));
        return Json.obj("version", store.appVersion, "force", store.appForce, "content", store.appContent);
    }

    /** multipart part "file" → UploadFileData {fileName, url, localPath}; the bytes are served back. */
    private Object upload(Req req) {
        Store.StoredFile f = keepUpload(store, req, null);
        return Json.obj("fileName", f.name, "url", fileUrl(req, f), "localPath", "");
    }

    /**
     * GET /h5/... (HttpUrl.webUrl): the H5 pages' stand-in. The routes after "#" are the page's own; it shows
     * the route and, once the app's bridge is ready, asks for the token as the platform's pages do.
     */
    private Object page(Req req) {
        return Router.Raw.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + req.path.replace("<", "&lt;") + "</title></head>"
                + "<body><p id=\"route\"></p><script>document.getElementById('route').textContent=location.hash;"
                + "document.addEventListener('WebViewJavascriptBridgeReady',function(e){"
                + "e.bridge.callHandler('requestToken',{},function(r){document.title=JSON.parse(r).code;});});"
                + "</script></body></html>");
    }

    /**
     * GET /x5_core/tbs_sdk_{sdk}/config/tbs_core_{32|64}.json (TbsManager's config, setting app.x5CoreUrl): where the
     * X5 core for that SDK is, with its size, MD5 and version. The core is the file of the setting stub.x5CoreFile,
     * or a stand-in file.
     */
    private Object x5CoreConfig(Req req) throws IOException {
        String[] parts = req.path.split("/");
        if (parts.length != 4 || !parts[1].startsWith("tbs_sdk_") || !parts[3].matches("tbs_core_(32|64)\\.json")) {
            return new Router.Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
        }
        String sdk = parts[1].substring("tbs_sdk_".length());
        Store.StoredFile f = store.files.get("x5-core-" + sdk);
        if (f == null) {
            String core = Settings.get("stub.x5CoreFile", null);
            f = store.putFile("x5-core-" + sdk, "tbs_core_" + sdk + ".tbs", "application/octet-stream",
                    core != null ? Files.readAllBytes(Path.of(core))
                            : ("stand-in x5 core for sdk " + sdk + "\n").getBytes(StandardCharsets.UTF_8));
        }
        String config = Json.GSON.toJson(Json.obj("url", fileUrl(req, f), "md5", Json.md5Hex(f.bytes),
                "size", String.valueOf(f.bytes.length), "version", sdk));
        return new Router.Raw(200, "application/json", config.getBytes(StandardCharsets.UTF_8), null);
    }

    /** GET /stub/files/{id}/{name}, and {name}.md5 for the MD5 hex of that file (the app-update check). */
    private Object download(Req req) {
        String[] parts = req.path.substring("stub/files/".length()).split("/", 2);
        Store.StoredFile f = store.files.get(parts[0]);
        if (f == null) {
            return new Router.Raw(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
        }
        if (parts.length > 1 && parts[1].endsWith(".md5") && !f.name.endsWith(".md5")) {
            return new Router.Raw(200, "text/plain", Json.md5Hex(f.bytes).getBytes(StandardCharsets.UTF_8), null);
        }
        return new Router.Raw(200, f.contentType, f.bytes, null);
    }

    /** Keeps the multipart part "file" as a served file named name (null: the part's filename). */
    static Store.StoredFile keepUpload(Store store, Req req, String name) {
        Req.Part part = req.part("file");
        if (part == null) {
            throw ApiError.bad("缺少文件: file");
        }
        String fileName = name != null ? name : part.filename();
        return store.putFile(fileName, contentType(fileName, part.contentType()), part.bytes());
    }

    static String fileUrl(Req req, Store.StoredFile f) {
        return req.origin() + "stub/files/" + f.id + "/" + URLEncoder.encode(f.name, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /** The part's own type unless it is the generic one the app sends (multipart/form-data). */
    static String contentType(String name, String partType) {
        if (partType != null && !partType.startsWith("multipart/") && !partType.equals("application/octet-stream")) {
            return partType;
        }
        String guess = name == null ? null : URLConnection.guessContentTypeFromName(name);
        return guess != null ? guess : "application/octet-stream";
    }

    /** Compares dotted versions numerically ("1.10.0" > "1.9"). */
    static int compareVersions(String a, String b) {
        List<String> x = List.of(a.split("\\."));
        List<String> y = List.of(b.split("\\."));
        for (int i = 0; i < Math.max(x.size(), y.size()); i++) {
            long p = i < x.size() ? number(x.get(i)) : 0;
            long q = i < y.size() ? number(y.get(i)) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }

    private static long number(String part) {
        String digits = part.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
