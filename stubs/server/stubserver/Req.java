// Stand-in for the app's servers: one parsed request (JSON, form or multipart body, query, headers,
// the Bearer token).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Req {
    record Part(String name, String filename, String contentType, byte[] bytes) {
    }

    final HttpExchange exchange;
    final String method;
    final String path;
    final Map<String, String> query;
    final byte[] body;
    /** Set by the router on calls that need a Bearer token. */
    Store.Account account;
    String accessToken;
    private JsonElement json;
    private Map<String, String> form;

    Req(HttpExchange exchange, String path) throws IOException {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        this.path = path;
        this.query = urlDecoded(exchange.getRequestURI().getRawQuery());
        try (InputStream in = exchange.getRequestBody()) {
            this.body = in.readAllBytes();
        }
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** The token of an "Authorization: Bearer <token>" header, or null. */
    String bearer() {
        String authorization = header("Authorization");
        return authorization != null && authorization.regionMatches(true, 0, "Bearer ", 0, 7)
                ? authorization.substring(7).trim() : null;
    }

    private String contentType() {
        String type = header("Content-Type");
        return type == null ? "" : type.toLowerCase(Locale.ROOT);
    }

    /** The JSON body; an empty body (body-less POSTs labelled JSON) reads as {}. */
    JsonElement json() {
        if (json == null) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.isEmpty() || contentType().startsWith("application/x-www-form-urlencoded")
                    || contentType().startsWith("multipart/")) {
                json = new JsonObject();
            } else {
                try {
                    json = JsonParser.parseString(text);
                } catch (JsonParseException e) {
                    throw ApiError.bad("请求体不是合法的JSON");
                }
            }
        }
        return json;
    }

    JsonObject obj() {
        return json().isJsonObject() ? json().getAsJsonObject() : new JsonObject();
    }

    JsonArray array() {
        return json().isJsonArray() ? json().getAsJsonArray() : new JsonArray();
    }

    Map<String, String> form() {
        if (form == null) {
            form = contentType().startsWith("application/x-www-form-urlencoded")
                    ? urlDecoded(new String(body, StandardCharsets.UTF_8)) : Map.of();
        }
        return form;
    }

    /** A parameter from the JSON body, the form body or the query, in that order; null if absent. */
    String str(String key) {
        JsonElement element = obj().get(key);
        if (element != null && !element.isJsonNull()) {
            return element.isJsonPrimitive() ? element.getAsString() : element.toString();
        }
        String value = form().get(key);
        return value != null ? value : query.get(key);
    }

    String str(String key, String def) {
        String value = str(key);
        return value == null ? def : value;
    }

    String required(String key) {
        String value = str(key);
        if (value == null || value.isBlank()) {
            throw ApiError.bad("缺少参数: " + key);
        }
        return value.trim();
    }

    /** A number sent either as a JSON number or as a string ("driverId":"12"). */
    Long lng(String key) {
        String value = str(key);
        if (value == null || value.isBlank()) {
            return null;
        }
        try {
            return new BigDecimal(value.trim()).longValue();
        } catch (NumberFormatException e) {
            throw ApiError.bad("参数格式错误: " + key);
        }
    }

    long lng(String key, long def) {
        Long value = lng(key);
        return value == null ? def : value;
    }

    int integer(String key, int def) {
        return (int) lng(key, def);
    }

    double dbl(String key, double def) {
        String value = str(key);
        try {
            return value == null || value.isBlank() ? def : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            throw ApiError.bad("参数格式错误: " + key);
        }
    }

    boolean bool(String key, boolean def) {
        String value = str(key);
        return value == null ? def : value.equals("true") || value.equals("1");
    }

    /** The root URL the caller reached us at, for URLs the device must be able to fetch back. */
    String origin() {
        String host = header("Host");
        if (host == null || host.isBlank()) {
            host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
        }
        return "http://" + host + "/";
    }

    /** The multipart part with this form name, or null. */
    Part part(String name) {
        for (Part part : parts()) {
            if (name.equals(part.name())) {
                return part;
            }
        }
        return null;
    }

    List<Part> parts() {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?", Pattern.CASE_INSENSITIVE).matcher(header("Content-Type") + "");
        if (!contentType().startsWith("multipart/") || !m.find()) {
            return List.of();
        }
        byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            int headersEnd = indexOf(body, blank, start);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + blank.length, Math.max(next - 2, headersEnd + blank.length));
            parts.add(new Part(headerParam(headers, "name"), headerParam(headers, "filename"),
                    headerValue(headers, "Content-Type"), content));
            pos = next;
        }
        return parts;
    }

    private static String headerParam(String headers, String param) {
        Matcher m = Pattern.compile("[;\\s]" + param + "=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE).matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static String headerValue(String headers, String name) {
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase(name)) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static Map<String, String> urlDecoded(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
