// Stand-in for the national freight location platform that the app's LocationSdkClient talks to
// (location-platform/auth|start|send|pause|restart|stop, JSON in, {code, message, data} out). A company
// signs in with the SDK credentials of its tax-source config; its shipping notes (waybills) are then
// started, paused, restarted and stopped, and each send records the device position on every running
// note. The report interval handed back on each note is the setting stub.locationInterval (ms).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class LocationPlatformHandlers {
    /** the codes the app knows: 888884 = the notes are not (or no longer) being reported */
    static final String AUTH_FAILED = "888881";
    static final String NOT_RUNNING = "888884";
    static final String NO_POSITION = "888886";

    private final Store store;

    LocationPlatformHandlers(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.open("POST", "location-platform/auth", this::auth);
        r.open("POST", "location-platform/start", req -> change(req, "start"));
        r.open("POST", "location-platform/restart", req -> change(req, "restart"));
        r.open("POST", "location-platform/pause", req -> change(req, "pause"));
        r.open("POST", "location-platform/stop", req -> change(req, "stop"));
        r.open("POST", "location-platform/send", this::send);
        r.hook("GET", "stub/location-platform", true, this::shipmentsHook);
    }

    /** {appId, appSecurity, enterpriseSenderCode, environment} → the company's notes being reported. */
    private Object auth(Req req) {
        Store.Platform p = company(req);
        if (!p.sdkAppCode.equals(req.str("appSecurity"))) {
            throw new ApiError(AUTH_FAILED, "企业认证失败");
        }
        return shipmentsOf(p).values().stream().filter(s -> s.state.equals("running")).map(this::info).toList();
    }

    /** start / restart (running), pause (paused), stop (stopped) of {shippingNoteInfos} → those notes. */
    private Object change(Req req, String action) {
        Store.Platform p = company(req);
        Map<String, Store.Shipment> shipments = shipmentsOf(p);
        List<JsonObject> notes = notes(req);
        if (action.equals("pause") || action.equals("stop")) {
            for (JsonObject note : notes) {
                Store.Shipment s = shipments.get(key(note));
                if (s == null || s.state.equals("stopped")) {
                    throw new ApiError(NOT_RUNNING, "运单未启动或已结束: " + key(note));
                }
            }
        }
        List<Object> answer = new ArrayList<>();
        for (JsonObject note : notes) {
            Store.Shipment s = shipments.get(key(note));
            if (s == null) {
                s = new Store.Shipment();
                s.companyId = p.companyId;
                shipments.put(key(note), s);
            }
            if (!action.equals("stop")) {
                s.info = note.deepCopy();
                s.vehicleNumber = req.str("vehicleNumber", "");
                s.driverName = req.str("driverName", "");
            }
            s.state = switch (action) {
                case "pause" -> "paused";
                case "stop" -> "stopped";
                default -> "running";
            };
            s.remarks.add(action + ":" + req.str("remark", ""));
            answer.add(info(s));
        }
        return answer;
    }

    /** {shippingNoteInfos, latitude, longitude}: records the position on each running note. */
    private Object send(Req req) {
        Store.Platform p = company(req);
        Map<String, Store.Shipment> shipments = shipmentsOf(p);
        List<JsonObject> notes = notes(req);
        for (JsonObject note : notes) {
            Store.Shipment s = shipments.get(key(note));
            if (s == null || !s.state.equals("running")) {
                throw new ApiError(NOT_RUNNING, "运单未启动或已结束: " + key(note));
            }
        }
        if (req.str("latitude") == null || req.str("longitude") == null) {
            throw new ApiError(NO_POSITION, "未获取到定位");
        }
        List<Object> answer = new ArrayList<>();
        for (JsonObject note : notes) {
            Store.Shipment s = shipments.get(key(note));
            s.positions.add(Json.obj("latitude", req.dbl("latitude", 0), "longitude", req.dbl("longitude", 0),
                    "vehicleNumber", req.str("vehicleNumber", ""), "receivedAt", System.currentTimeMillis()));
            answer.add(info(s));
        }
        return answer;
    }

    /** GET /stub/location-platform[?companyId=] → every note the platform knows, with its positions. */
    private Object shipmentsHook(Req req) {
        String companyId = req.str("companyId", "");
        List<Object> list = new ArrayList<>();
        store.shipments.forEach((company, shipments) -> {
            if (companyId.isEmpty() || companyId.equals(company)) {
                shipments.values().forEach(s -> list.add(Json.obj("companyId", s.companyId,
                        "shippingNoteNumber", s.info.get("shippingNoteNumber"), "serialNumber", s.info.get("serialNumber"),
                        "vehicleNumber", s.vehicleNumber, "driverName", s.driverName, "state", s.state,
                        "remarks", s.remarks, "positions", s.positions)));
            }
        });
        return list;
    }

    /** The company of the credentials: appId and enterpriseSenderCode of one platform's tax-source config. */
    private Store.Platform company(Req req) {
        String appId = req.str("appId", "");
        String sender = req.str("enterpriseSenderCode", "");
        return store.platforms.stream().filter(x -> x.sdkAppId.equals(appId) && x.sdkExchangeCode.equals(sender))
                .findFirst().orElseThrow(() -> new ApiError(AUTH_FAILED, "企业认证失败"));
    }

    private Map<String, Store.Shipment> shipmentsOf(Store.Platform p) {
        return store.shipments.computeIfAbsent(p.companyId, k -> new LinkedHashMap<>());
    }

    private static List<JsonObject> notes(Req req) {
        JsonElement list = req.obj().get("shippingNoteInfos");
        List<JsonObject> notes = new ArrayList<>();
        if (list != null && list.isJsonArray()) {
            list.getAsJsonArray().forEach(e -> notes.add(e.getAsJsonObject()));
        }
        if (notes.isEmpty()) {
            throw ApiError.bad("缺少运单: shippingNoteInfos");
        }
        for (JsonObject note : notes) {
            if (!note.has("shippingNoteNumber") || note.get("shippingNoteNumber").isJsonNull()) {
                throw ApiError.bad("缺少参数: shippingNoteNumber");
            }
        }
        return notes;
    }

    private static String key(JsonObject note) {
        JsonElement serial = note.get("serialNumber");
        return note.get("shippingNoteNumber").getAsString() + "/" + (serial == null || serial.isJsonNull() ? "" : serial.getAsString());
    }

    /** The note as the SDK hands it back: as sent, with vehicle, driver and the report interval. */
    private Object info(Store.Shipment s) {
        JsonObject info = s.info.deepCopy();
        info.addProperty("vehicleNumber", s.vehicleNumber);
        info.addProperty("driverName", s.driverName);
        info.addProperty("interval", store.locationInterval);
        return info;
    }
}
