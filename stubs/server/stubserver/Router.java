// Stand-in for the app's servers: finds the handler for a path, checks the Bearer token (and the IM
// Session-ID), and wraps what the handler returns in the envelope; errors are HTTP 200 with another code.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

final class Router implements HttpHandler {
    interface Handler {
        /** Returns the envelope's data, or a Raw answer; throws ApiError for a business error. */
        Object handle(Req req) throws Exception;
    }

    /** An answer sent as is, outside the envelope (files, pages, redirects). */
    record Raw(int status, String contentType, byte[] bytes, String location) {
        static Raw html(String html) {
            return new Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8), null);
        }

        static Raw redirect(String location) {
            return new Raw(302, "text/plain", new byte[0], location);
        }
    }

    private record Route(String method, Handler handler, boolean auth, boolean im, boolean locked) {
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Route> prefixRoutes = new HashMap<>();
    private final Store store;

    Router(Store store) {
        this.store = store;
    }

    /** POST that needs a Bearer token. */
    void post(String path, Handler handler) {
        routes.put(path, new Route("POST", handler, true, false, true));
    }

    /** A call open without a token (login, SMS, "open" paths). */
    void open(String method, String path, Handler handler) {
        routes.put(path, new Route(method, handler, false, false, true));
    }

    /** fist-im call: Bearer token, Session-ID check, IMResp envelope. */
    void im(String path, Handler handler) {
        routes.put(path, new Route("POST", handler, true, true, true));
    }

    /** Test hook under /stub/; unlocked hooks take the store lock themselves (they publish over MQTT). */
    void hook(String method, String path, boolean locked, Handler handler) {
        routes.put(path, new Route(method, handler, false, false, locked));
    }

    /** Every path under this prefix (e.g. "stub/files/"). */
    void prefix(String method, String prefix, Handler handler) {
        prefixRoutes.put(prefix, new Route(method, handler, false, false, true));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Route route = routes.get(path);
            if (route == null) {
                route = prefixRoutes.entrySet().stream().filter(e -> path.startsWith(e.getKey()))
                        .map(Map.Entry::getValue).findFirst().orElse(null);
            }
            if (route == null) {
                sendJson(exchange, 404, Json.fail(ApiError.NOT_FOUND, "no such endpoint: /" + path));
                return;
            }
            if (!route.method().equals(exchange.getRequestMethod().toUpperCase(Locale.ROOT))) {
                sendJson(exchange, 405, Json.fail("A0405", "method not allowed: " + exchange.getRequestMethod()));
                return;
            }
            Object answer;
            try {
                Req req = new Req(exchange, path);
                if (!path.startsWith("stub/")) {
                    store.logRequest(req);
                }
                Object data;
                if (route.locked()) {
                    synchronized (store) {
                        data = run(route, req);
                    }
                } else {
                    data = run(route, req);
                }
                answer = data instanceof Raw ? data : route.im() ? Json.imOk(data) : Json.ok(data == null ? Json.obj() : data);
            } catch (ApiError e) {
                answer = route.im() ? Json.imFail(e.code, e.getMessage()) : Json.fail(e.code, e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                answer = Json.fail("B0001", "server error: " + e);
            }
            if (answer instanceof Raw raw) {
                if (raw.location() != null) {
                    exchange.getResponseHeaders().set("Location", raw.location());
                }
                send(exchange, raw.status(), raw.contentType(), raw.bytes());
            } else {
                sendJson(exchange, 200, answer);
            }
        }
    }

    private Object run(Route route, Req req) throws Exception {
        if (route.auth()) {
            String token = req.bearer();
            req.account = store.accountForToken(token);
            if (req.account == null) {
                // 401 (main API) and RBAC000 (IM keepAlive) make the app ask the user to log in again.
                throw new ApiError(route.im() ? "RBAC000" : ApiError.TOKEN, "登录已失效，请重新登录");
            }
            req.accessToken = token;
        }
        if (route.im() && !req.path.equals("fist-im/session/create")) {
            String sessionId = req.header("Session-ID");
            if (sessionId != null && !store.isSessionOf(sessionId, req.account)) {
                // The app's RefreshSessionInterceptor creates a new session and retries on this code.
                throw new ApiError("GATE.SESSION001", "会话已过期");
            }
        }
        return route.handler().handle(req);
    }

    private static void sendJson(HttpExchange exchange, int status, Object body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", Json.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }
}
