// Stand-in for the app's servers: goods supplies (lists, search, order checks, QR codes) and
// waybills (lists by status, abnormal list, detail, position reports). Taking an order
// and the waybill actions happen in the app's H5 pages, whose calls are not in the sources: the
// test hooks /stub/orders/take and /stub/waybills/action stand for them.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

final class GoodsHandlers {
    private final Store store;

    GoodsHandlers(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.post("driver-center/driver/shipping/bill/search", req -> supplies(req).stream().map(g -> supply(req, g, false)).toList());
        r.post("driver-center/driver/shipping/bill/searchPlatformShipping", req -> Json.page(
                supplies(req).stream().map(g -> supply(req, g, true)).toList(), req.integer("pageNum", 1), req.integer("pageSize", 20)));
        r.post("driver-center/driver/shipping/bill/checkUserHasOrder", req -> !ordersOn(req.account, goods(req)).isEmpty());
        r.post("driver-center/driver/shipping/bill/searchUserHasOrder", req -> ordersOn(req.account, goods(req)).stream()
                .map(GoodsHandlers::orderInfo).toList());
        r.post("driver-center/driver/shipping/bill/detail", req -> {
            goods(req);
            return Json.obj();
        });
        r.post("driver-center/driver/shipping/bill/getEnabledTransferShippingBill", this::transferInfo);
        r.post("driver-center/driver/qrcode/detail", this::qrCodeDetail);

        r.post("driver-center/driver/transport/bill/search", this::waybillList);
        r.post("driver-center/driver/transport/bill/searchDispatchFee", this::dispatchFeeList);
        r.post("universal-driver/driver/transport/bill/detail", this::transportBillDetail);
        r.post("supervision/data/report/loadAndUnloadPositionMessage", this::positionReport);
        r.post("resource/platform/taxSourceConfig/getTaxSourceConfigByCompanyId", this::taxSourceConfig);

        r.hook("POST", "stub/goods", true, this::addGoods);
        r.hook("POST", "stub/orders/take", true, this::takeOrder);
        r.hook("POST", "stub/waybills/action", true, this::waybillAction);
        r.hook("GET", "stub/qrcodes", true, this::qrCodes);
        r.hook("GET", "stub/position-reports", true, req -> store.positionReports);
    }

    // ---- goods supplies

    /** Open supplies of the current tenant, filtered by keyword, project and region codes, nearest first. */
    private List<Store.Goods> supplies(Req req) {
        long now = System.currentTimeMillis();
        Long tenant = tenant(req);
        String param = req.str("param", "").trim();
        long projectId = req.lng("projectId", 0);
        String entrust = req.str("dispatchEntrustBillNumber", "");
        double lat = req.dbl("userLat", 0);
        double lng = req.dbl("userLng", 0);
        return store.goods.stream()
                .filter(g -> g.isOpen(now))
                .filter(g -> tenant == null || g.platform.tenantId == tenant)
                .filter(g -> projectId <= 0 || Long.valueOf(projectId).equals(g.projectId))
                .filter(g -> entrust.isBlank() || entrust.equals(g.entrustNumber))
                .filter(g -> param.isEmpty() || matches(g, param))
                .filter(region(req, "sender", g -> g.from)).filter(region(req, "receiver", g -> g.to))
                .sorted(lat == 0 && lng == 0 ? Comparator.comparingLong((Store.Goods g) -> g.loadStart)
                        : Comparator.comparingDouble((Store.Goods g) -> meters(lat, lng, g.from.district)))
                .toList();
    }

    /** {platformId, from, to (district codes), goodsName, count}: that many more open supplies of one truck each; their numbers. */
    private Object addGoods(Req req) {
        Store.Platform p = store.platform(req.lng("platformId"), null);
        if (p == null) {
            throw ApiError.notFound("平台不存在");
        }
        List<String> numbers = new ArrayList<>();
        for (int i = req.integer("count", 1); i > 0; i--) {
            numbers.add(store.goods(p, null, req.required("from"), req.required("to"), req.required("goodsName"),
                    "H01", "9.6", "10", 20000, 1, false, null).number);
        }
        return numbers;
    }

    private static boolean matches(Store.Goods g, String key) {
        return g.goodsName.contains(key) || g.number.contains(key) || g.shipperName.contains(key)
                || placeText(g.from).contains(key) || placeText(g.to).contains(key);
    }

    private static String placeText(Store.Place p) {
        Store.Region d = p.district;
        return d.parent.parent.name + d.parent.name + d.name + p.location;
    }

    /** senderProvince/senderCity/senderDistrict (or receiver…) region codes; blank means any. */
    private static Predicate<Store.Goods> region(Req req, String side, Function<Store.Goods, Store.Place> place) {
        String province = req.str(side + "Province", "");
        String city = req.str(side + "City", "");
        String district = req.str(side + "District", "");
        return g -> {
            Store.Region d = place.apply(g).district;
            return (province.isBlank() || province.equals(d.parent.parent.code))
                    && (city.isBlank() || city.equals(d.parent.code))
                    && (district.isBlank() || district.equals(d.code));
        };
    }

    /** The tenant-id header (set by the app from the platform switch), else the driver's current platform. */
    private Long tenant(Req req) {
        String header = req.header("tenant-id");
        if (header != null && header.matches("\\d+") && Long.parseLong(header) > 0) {
            return Long.parseLong(header);
        }
        Long current = req.account.currentPlatformId;
        return current == null ? null : store.platform(current, null).tenantId;
    }

    private Store.Goods goods(Req req) {
        Store.Goods g = store.goods(req.lng("shippingBillId", 0));
        if (g == null) {
            throw ApiError.notFound("货源不存在");
        }
        return g;
    }

    /** The driver's waybills on this supply that are not finished or cancelled. */
    private List<Store.Waybill> ordersOn(Store.Account a, Store.Goods g) {
        return store.waybillsOf(a).stream().filter(w -> w.goods == g && w.closeStatus == 0 && w.status < 50).toList();
    }

    /** CommoditySupplyData, or CommoditySupplyPlatformData with the platform fields. */
    private Map<String, Object> supply(Req req, Store.Goods g, boolean platformFields) {
        double lat = req.dbl("userLat", 0);
        double lng = req.dbl("userLng", 0);
        Map<String, Object> m = Json.obj("id", g.id, "addressInfoDTO", address(g, 0, lat, lng),
                "driverShippingBillGoodsVO", goodsInfo(g, 0), "shippingBillShipperInfoDTO", shipper(g),
                "pricePlanDTO", Json.obj("priceUnitType", 1, "priceUnitTypeStr", "元/吨", "transportPrice", g.unitPriceCents,
                        "pricePlanType", 0, "totalTransportPrice", g.totalPriceCents, "otherFine", 0, "otherFineUnit", 1),
                "shippingBillNumber", g.number, "cargoWeightStr", g.weightTons + "吨",
                "cargoPriceStr", DriverHandlers.yuan(g.unitPriceCents) + "元/吨", "hasBargain", false,
                "distance", lat == 0 && lng == 0 ? null : String.format("%.1f", meters(lat, lng, g.from.district) / 1000),
                "taxSourceId", g.platform.taxSourceId,
                "routeName", g.from.district.parent.name + "-" + g.to.district.parent.name,
                "appShowPrice", 1, "appDisplayShipperInfo", 1);
        if (platformFields) {
            m.putAll(Json.obj("bargainStatus", 0, "dispatchBillNumber", g.dispatchNumber, "displayBargainType", 0,
                    "expirationTime", g.expiresAt, "hasOrder", !ordersOn(req.account, g).isEmpty(),
                    "loadingTimeEnd", g.loadEnd, "loadingTimeStart", g.loadStart,
                    "transportPlatformId", g.platform.platformId, "tenantId", g.platform.tenantId,
                    "dispatchEntrustBillNumber", g.entrustNumber, "vehicleLength", g.vehicleLength,
                    "vehicleType", g.vehicleType, "vehicleLengthStr", g.vehicleLength + "米",
                    "vehicleTypeStr", Store.VEHICLE_TYPES.getOrDefault(g.vehicleType, g.vehicleType), "isAssign", false, "isInvalid", 0));
        }
        return m;
    }

    /** AddressInfoDTO; distances in metres (to the driver when a position is given). */
    private static Map<String, Object> address(Store.Goods g, long transportBillId, double lat, double lng) {
        Store.Region s = g.from.district;
        Store.Region r = g.to.district;
        boolean located = lat != 0 || lng != 0;
        return Json.obj("id", g.id, "receiverCityName", r.parent.name, "receiverDistrictName", r.name,
                "receiverProvinceName", r.parent.parent.name, "receiverDistrict", r.code, "receiverCity", r.parent.code,
                "receiverProvince", r.parent.parent.code, "receiverId", g.id * 10 + 2, "receiverLocation", g.to.location,
                "receiverName", g.to.contact, "receiverPhone", g.to.phone,
                "senderDistrictName", s.name, "senderCityName", s.parent.name, "senderProvinceName", s.parent.parent.name,
                "senderDistrict", s.code, "senderCity", s.parent.code, "senderProvince", s.parent.parent.code,
                "senderId", g.id * 10 + 1, "senderLocation", g.from.location,
                "senderDistance", located ? meters(lat, lng, s) : 0.0, "receiverDistance", located ? meters(lat, lng, r) : 0.0,
                "senderName", g.from.contact, "senderPhone", g.from.phone, "transportBillId", transportBillId,
                "distance", meters(s.lat, s.lng, r), "senderLat", s.lat, "senderLng", s.lng,
                "receiverLat", r.lat, "receiverLng", r.lng);
    }

    private static Map<String, Object> goodsInfo(Store.Goods g, long transportBillId) {
        return Json.obj("goodsName", g.goodsName, "goodsType", g.goodsType, "id", (int) g.id, "number", 1,
                "priceUnitType", 1, "transportBillId", transportBillId, "volume", 0, "volumeUnit", 1, "volumeUnitStr", "方",
                "weight", g.weightTons, "weightUnit", 1, "weightUnitStr", "吨");
    }

    private static Map<String, Object> shipper(Store.Goods g) {
        return Json.obj("shipperName", g.shipperName, "shipperPhone", g.shipperPhone);
    }

    private static Map<String, Object> orderInfo(Store.Waybill w) {
        return Json.obj("id", w.id, "shippingBillId", w.goods.id, "shippingBillNumber", w.goods.number,
                "shipperTransportBillNumber", w.number, "transportBillNumber", w.number, "transportBillStatus", w.status);
    }

    /** {platformaId? (sic), shippingBillNumber, tenantId?} → ShippingBillTransferInfoVO */
    private Object transferInfo(Req req) {
        Store.Goods g = store.goodsByNumber(req.required("shippingBillNumber"));
        Long tenantId = req.lng("tenantId");
        if (g == null || (tenantId != null && g.platform.tenantId != tenantId)) {
            throw ApiError.notFound("货源不存在");
        }
        if (!g.isOpen(System.currentTimeMillis())) {
            throw ApiError.bad("该货源已失效");
        }
        return Json.obj("companyId", g.platform.companyId, "consignorId", String.valueOf(g.id * 10 + 1),
                "platformId", g.platform.platformId, "shippingBillId", String.valueOf(g.id), "shippingBillNumber", g.number,
                "shippingBillStatus", "1", "shopId", "", "sourceShippingBillNumber", g.number,
                "tenantId", g.platform.tenantId, "tenantName", g.platform.name);
    }

    /** {id, tenantId, type} (strings) → QRCodeDetailVO */
    private Object qrCodeDetail(Req req) {
        Store.QrCode q = store.qrCodes.get(req.required("id"));
        if (q == null || !String.valueOf(q.platform.tenantId).equals(req.str("tenantId"))
                || !q.type.equals(req.str("type"))) {
            throw ApiError.notFound("二维码无效");
        }
        return Json.obj("platformId", String.valueOf(q.platform.platformId), "tenantId", String.valueOf(q.platform.tenantId),
                "tenantName", q.platform.name, "id", q.id, "number", q.number, "projectId", String.valueOf(q.projectId));
    }

    // ---- waybills

    /** {pageNum, pageSize, param, transportBillId?, transportCollectionStatus: "0".."4"} */
    private Object waybillList(Req req) {
        String status = req.str("transportCollectionStatus", "0");
        String id = req.str("transportBillId", "");
        String param = req.str("param", "").trim();
        Long tenant = tenant(req);
        List<Object> list = store.waybillsOf(req.account).stream()
                .filter(w -> tenant == null || w.goods.platform.tenantId == tenant)
                .filter(w -> inCollection(w, status))
                .filter(w -> id.isEmpty() || id.equals(String.valueOf(w.id)))
                .filter(w -> param.isEmpty() || w.number.contains(param) || w.plate.contains(param) || matches(w.goods, param))
                .map(w -> (Object) waybill(w)).toList();
        return Json.page(list, req.integer("pageNum", 1), req.integer("pageSize", 10));
    }

    /** The tabs: 0 all, 1 to transport (30), 2 in transport (40), 3 done (50), 4 cancelled (60 or closed). */
    private static boolean inCollection(Store.Waybill w, String status) {
        return switch (status) {
            case "1" -> w.closeStatus == 0 && w.status == 30;
            case "2" -> w.closeStatus == 0 && w.status == 40;
            case "3" -> w.closeStatus == 0 && w.status == 50;
            case "4" -> w.closeStatus == 1 || w.status == 60;
            default -> true;
        };
    }

    /** {pageNum, pageSize, tenantId?, transportBillNumberOrCarLicensePlate?}: waybills with a dispatch fee. */
    private Object dispatchFeeList(Req req) {
        Long tenantId = req.lng("tenantId");
        String key = req.str("transportBillNumberOrCarLicensePlate", "");
        List<Object> list = store.waybillsOf(req.account).stream().filter(w -> w.subscriptionFeeCents != null)
                .filter(w -> tenantId == null || tenantId == 0 || w.goods.platform.tenantId == tenantId)
                .filter(w -> key.isEmpty() || w.number.contains(key) || w.plate.contains(key))
                .map(w -> (Object) waybill(w)).toList();
        return Json.page(list, req.integer("pageNum", 1), req.integer("pageSize", 10));
    }

    /** {transportBillId} (id or number) → TransportBillDetailData */
    private Object transportBillDetail(Req req) {
        Store.Waybill w = waybillOf(req, req.required("transportBillId"));
        return Json.obj("addressInfoDTO", address(w.goods, w.id, 0, 0), "businessScopeType", 1,
                "companyId", w.goods.platform.companyId, "carrierInfoDTO", carrier(w), "transportBillNumber", w.number);
    }

    private Store.Waybill waybillOf(Req req, String idOrNumber) {
        Store.Waybill w = store.waybill(req.account, idOrNumber);
        if (w == null) {
            throw ApiError.notFound("运单不存在");
        }
        return w;
    }

    /** WayBillData */
    private static Map<String, Object> waybill(Store.Waybill w) {
        Store.Goods g = w.goods;
        return Json.obj("id", (int) w.id, "companyId", g.platform.companyId, "discardStatus", 0,
                "addressInfoDTO", address(g, w.id, 0, 0), "goodsInfoDTO", goodsInfo(g, w.id), "shipperInfoDTO", shipper(g),
                "carrierInfoDTO", carrier(w), "payStatus", w.status == 50 ? 1 : 0, "payStatusStr", w.status == 50 ? "已结算" : "未结算",
                "shippingBillId", g.id, "shippingBillNumber", g.number,
                "signDateTime", time(w.unloadedAt), "transportBillNumber", w.number, "transportBillSource", 1,
                "transportBillStatus", w.status, "transportBillTime", w.createdAt, "transportBusinessType", 1,
                "unloadingDateTime", time(w.unloadedAt), "appShowPrice", 1, "businessScopeType", 1,
                "appDisplayShipperInfo", 1, "closeStatus", w.closeStatus,
                "subscriptionFee", w.subscriptionFeeCents, "subscriptionStatus", w.subscriptionFeeCents == null ? null : 0,
                "subscriptionStatusText", w.subscriptionFeeCents == null ? null : "待确认",
                "subscriptionType", w.subscriptionFeeCents == null ? null : 1,
                "subscriptionTypeText", w.subscriptionFeeCents == null ? null : "调运费",
                "subscriptionRefundStatus", w.refundStatus, "transportBillId", String.valueOf(w.id), "needReturn", 0);
    }

    private static Map<String, Object> carrier(Store.Waybill w) {
        return Json.obj("carrierTransportCost", w.goods.totalPriceCents, "carLicensePlate", w.plate,
                "driverName", w.driverName, "informationPayment", 0);
    }

    /** A JSON array of load/unload reports (or an empty body); kept for GET /stub/position-reports. */
    private Object positionReport(Req req) {
        for (JsonElement e : req.array()) {
            JsonObject report = e.getAsJsonObject().deepCopy();
            report.addProperty("phone", req.account.phone);
            report.addProperty("receivedAt", System.currentTimeMillis());
            store.positionReports.add(report);
        }
        return "";
    }

    /** {companyId} → TaxSourceConfigData (the national-platform SDK credentials of that company). */
    private Object taxSourceConfig(Req req) {
        String companyId = req.required("companyId");
        Store.Platform p = store.platforms.stream().filter(x -> x.companyId.equals(companyId)).findFirst()
                .orElseThrow(() -> ApiError.notFound("税源配置不存在"));
        return Json.obj("androidAppCode", p.sdkAppCode, "androidAppId", p.sdkAppId, "exchangeCode", p.sdkExchangeCode,
                "taxSourceId", p.taxSourceId);
    }

    // ---- hooks for what the H5 pages do

    /** POST /stub/orders/take {shippingBillId, phone? (or Bearer), plate?} → the new waybill (status 30). */
    private Object takeOrder(Req req) {
        Store.Account a = store.accountOf(req);
        req.account = a;
        Store.Goods g = goods(req);
        if (!g.isOpen(System.currentTimeMillis())) {
            throw ApiError.bad("该货源已失效");
        }
        if (a.authStatus != 1 && a.authStatus != 99) {
            throw ApiError.bad("请先完成实名认证");
        }
        if (!ordersOn(a, g).isEmpty()) {
            throw ApiError.bad("您已接过此货源的订单");
        }
        String plate = req.str("plate");
        if (plate == null) {
            plate = a.trucks.stream().filter(t -> t.auditStatus == 3).map(t -> t.plate).findFirst()
                    .orElseThrow(() -> ApiError.bad("没有审核通过的车辆"));
        }
        Store.Waybill w = new Store.Waybill();
        w.id = store.waybills.size() + 1;
        w.number = String.format("TB%010d", w.id);
        w.accountId = a.id;
        w.goods = g;
        w.plate = plate;
        w.driverName = a.name;
        w.status = 30;
        w.createdAt = System.currentTimeMillis();
        w.subscriptionFeeCents = g.dispatchFeeCents;
        store.waybills.add(w);
        g.remaining--;
        a.platformIds.add(g.platform.platformId);
        if (g.dangerous) {
            a.dangerousWarn = true;
        }
        return waybill(w);
    }

    /** POST /stub/waybills/action {id or transportBillNumber, action: load | unload | cancel, phone? (or Bearer)} */
    private Object waybillAction(Req req) {
        req.account = store.accountOf(req);
        Store.Waybill w = waybillOf(req, req.str("id") != null ? req.str("id") : req.required("transportBillNumber"));
        String action = req.required("action");
        if (w.closeStatus == 1) {
            throw ApiError.bad("运单已取消");
        }
        switch (action) {
            case "load" -> {
                requireStatus(w, 30);
                w.status = 40;
            }
            case "unload" -> {
                requireStatus(w, 40);
                w.status = 50;
                w.unloadedAt = System.currentTimeMillis();
                req.account.balanceCents += w.goods.totalPriceCents;
            }
            case "cancel" -> {
                requireStatus(w, 30);
                w.status = 60;
                w.closeStatus = 1;
                w.goods.remaining++;
            }
            default -> throw ApiError.bad("action 应为 load、unload 或 cancel");
        }
        return waybill(w);
    }

    private static void requireStatus(Store.Waybill w, int status) {
        if (w.status != status) {
            throw ApiError.bad("运单状态 " + w.status + " 不允许此操作");
        }
    }

    /** GET /stub/qrcodes → the seeded QR codes with a URL the app's scanner resolves. */
    private Object qrCodes(Req req) {
        List<Object> list = new ArrayList<>();
        for (Store.QrCode q : store.qrCodes.values()) {
            list.add(Json.obj("id", q.id, "type", q.type, "tenantId", q.platform.tenantId, "platformId", q.platform.platformId,
                    "number", q.number, "projectId", q.projectId, "scanUrl", req.origin() + "qr?tp=" + q.type + "&td="
                            + q.platform.tenantId + "&id=" + q.id + (q.type.equals("1") ? "&x=1" : "")));
        }
        return list;
    }

    private static String time(Long millis) {
        return millis == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** Great-circle distance in metres from a point to a region's centre. */
    static double meters(double lat, double lng, Store.Region r) {
        double dLat = Math.toRadians(r.lat - lat);
        double dLng = Math.toRadians(r.lng - lng);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(r.lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return Math.round(2 * 6_371_000 * Math.asin(Math.sqrt(h)));
    }
}
