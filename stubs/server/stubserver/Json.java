// Stand-in for the app's servers: the JSON envelope {code, message, data} and the page shapes.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Json {
    static final String OK = "00000";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Json() {
    }

    /** An ordered JSON object from key/value pairs; null values are left out by Gson. */
    static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** ApiResponse / RefreshTokenData: success only when code is "00000". */
    static Map<String, Object> ok(Object data) {
        return obj("code", OK, "message", "success", "data", data);
    }

    static Map<String, Object> fail(String code, String message) {
        return obj("code", code, "message", message);
    }

    /** IMResp adds a traceId. */
    static Map<String, Object> imOk(Object data) {
        return obj("code", OK, "message", "success", "data", data, "traceId", traceId());
    }

    static Map<String, Object> imFail(String code, String message) {
        return obj("code", code, "message", message, "traceId", traceId());
    }

    /** ApiPagerResponse {records, total, pageSize, pageNum, pages}; pageNum counts from 1. */
    static Map<String, Object> page(List<?> all, int pageNum, int pageSize) {
        int num = Math.max(pageNum, 1);
        int size = pageSize < 1 ? 10 : pageSize;
        return obj("records", slice(all, num, size), "total", all.size(), "pageSize", size,
                "pageNum", num, "pages", pages(all.size(), size));
    }

    /** The IM Records shape {records, total, size, pageSize, current, pageNum, orders, pages}. */
    static Map<String, Object> records(List<?> all, int pageNum, int pageSize) {
        int num = Math.max(pageNum, 1);
        int size = pageSize < 1 ? 10 : pageSize;
        return obj("records", slice(all, num, size), "total", all.size(), "size", size, "pageSize", size,
                "current", num, "pageNum", num, "orders", List.of(), "pages", pages(all.size(), size));
    }

    static <T> List<T> slice(List<T> all, int pageNum, int pageSize) {
        int from = (int) Math.min((long) (pageNum - 1) * pageSize, all.size());
        return all.subList(from, Math.min(from + pageSize, all.size()));
    }

    private static int pages(int total, int size) {
        return (total + size - 1) / size;
    }

    static String md5Hex(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String traceId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
