// Stand-in for the Gaea open-api gateway the app's GaeaApi calls (setting app.gaeaUrl): a client token, and
// the district lookup that turns an administrative code into the coordinates of that region (from the
// region tree here). Its envelope is {biz_code, biz_message, data}.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class GaeaHandlers {
    private final Store store;
    private final Set<String> tokens = new HashSet<>();

    GaeaHandlers(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.open("POST", "oauth/token", this::token);
        r.open("POST", "open-api/district/getDistrictByCode", this::district);
    }

    /** form client_id, scope → OauthToken */
    private Object token(Req req) {
        if (req.str("client_id", "").isBlank()) {
            return answer("A0400", "缺少参数: client_id", null);
        }
        String token = store.randomHex(16);
        tokens.add(token);
        return answer("00000", "success", Json.obj("access_token", token, "token_type", "bearer",
                "refresh_token", "", "expires_in", store.tokenTtlSeconds, "scope", req.str("scope", "")));
    }

    /** Authorization "Bearer <token>", {code, type: TRAFFIC | AMAP} → CodeLocation of that region */
    private Object district(Req req) {
        String token = req.bearer();
        if (token == null || !tokens.contains(token)) {
            return answer("401", "token无效", null);
        }
        Store.Region r = store.regions.get(req.str("code", ""));
        if (r == null) {
            return answer("A0404", "行政区划不存在", null);
        }
        Store.Region top = r;
        while (top.parent != null) {
            top = top.parent;
        }
        String parentCode = r.parent == null ? "" : r.parent.code;
        String parentName = r.parent == null ? "" : r.parent.name;
        return answer("00000", "success", Json.obj("id", r.code,
                "traffic_code", r.code, "traffic_name", r.name, "traffic_parent_code", parentCode,
                "traffic_parent_name", parentName, "traffic_top_code", top.code, "traffic_top_name", top.name,
                "amap_adcode", r.code, "amap_name", r.name, "amap_district_lat", String.valueOf(r.lat),
                "amap_district_lng", String.valueOf(r.lng), "amap_parent_adcode", parentCode,
                "amap_parent_name", parentName, "amap_top_adcode", top.code, "amap_top_name", top.name));
    }

    private static Router.Raw answer(String code, String message, Map<String, Object> data) {
        String body = Json.GSON.toJson(Json.obj("biz_code", code, "biz_message", message, "data", data));
        return new Router.Raw(200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8), null);
    }
}
