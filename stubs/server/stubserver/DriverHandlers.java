// Stand-in for the app's servers: the driver — base info and real-name status, platforms and the
// platform switch, trucks, track upload, and the personal centre (contracts, balance, pay account).
package stubserver;

import com.google.gson.JsonElement;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

final class DriverHandlers {
    private final Store store;
    private final Set<String> blacklist = Arrays.stream(Settings.get("stub.blacklist", "").split(","))
            .map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toSet());

    DriverHandlers(Store store) {
        this.store = store;
    }

    void register(Router r) {
        r.post("universal-driver/driver/getDriverBaseInfo", req -> baseInfo(req, req.account));
        r.post("driver-center/driver/mine/driver/getDriverBaseInfo", req -> baseInfo(req, req.account));
        r.post("universal-driver/driverInfo/getDriver", this::getDriver);
        r.post("universal-driver/liveVerify/token", this::liveVerifyToken);
        r.open("GET", "driver-center/open/getPlatformConfig", this::platformConfig);
        r.open("POST", "driver-center/open/getDriverReviewConfig", req -> Json.GSON.toJson(Json.obj(
                "face", Settings.getBool("stub.reviewFace", false), "tips", Settings.getBool("stub.reviewTips", false))));
        r.open("POST", "resource/open/getUsableTruckTypeAndLength", req -> Json.GSON.toJson(Json.obj("types",
                Store.VEHICLE_TYPES.entrySet().stream().map(e -> Map.of(e.getKey(), e.getValue())).toList())));

        r.post("universal-driver/platform/search", this::searchPlatforms);
        r.post("universal-driver/platform/minePlatforms", this::minePlatforms);
        r.post("universal-driver/platform/change", this::changePlatform);
        r.post("driver-center/driver/mine/driver/gaea/token", req -> "gaea-" + store.randomHex(16));

        r.post("universal-driver/truckInfo/getTruckList", req -> trucks(req, req.account.trucks));
        r.post("universal-driver/trailerInfo/getTrailerList", req -> trucks(req, req.account.trailers));
        r.post("universal-driver/truckInfo/uploadAppTruckTrack", this::uploadTrack);

        r.post("driver-center/driver/mine/contract/searchDriverContractList", req -> contracts(req.account));
        r.post("resource/app/contract/fleet_owner/onlineList", this::fleetContracts);
        r.post("universal-driver/fleetOwner/add", this::createFleet);
        r.post("driver-center/driver/mine/customerCenter/getServicePhone", req -> Settings.get("stub.servicePhone", "400-000-0000"));
        r.post("driver-center/driver/mine/driver/contactCustomerServiceCenter", req -> true);
        r.post("driver-center/driver/mine/balance/searchBalance", req -> String.valueOf(req.account.balanceCents));
        r.post("driver-center/driver/mine/driver/queryDriverCreditBalance", req -> req.account.credit);
        r.post("driver-center/driver/mine/balance/driverApplyAccountPage", this::applyAccountPage);
        r.post("universal-driver/fleetAccount/platformApplyAccount", req -> Json.obj(
                "jumpUrl", openAccountUrl(req), "needJump", !req.account.payAccountOpened));
        r.post("universal-driver/payeeInfo/matchApplyAccountPage", this::matchApplyAccountPage);
        r.post("universal-driver/payeeInfo/matchQueryAccount", this::matchQueryAccount);
        r.post("driver-center/driver/mine/bank/checkVirtualAccountSuccess", req -> req.account.payAccountOpened);
        r.post("driver-center/driver/mine/bank/checkCarrierVirtualAccountSuccess", req -> req.account.payAccountOpened);
        r.post("driver-center/driver/mine/black/verifyBlack", this::verifyBlack);
        // true: nothing to warn about (the app starts from true, sets true on clear and shows the warning on false)
        r.post("transport-center/transport/bill/getDangerousWarn", req -> !req.account.dangerousWarn);
        r.post("transport-center/transport/bill/clearDangerousWarn", req -> {
            req.account.dangerousWarn = false;
            return true;
        });

        r.hook("GET", "stub/pages/live-verify", true, this::liveVerifyPage);
        r.hook("GET", "stub/pages/open-account", true, this::openAccountPage);
        r.hook("POST", "stub/real-name", true, this::realNameHook);
        r.hook("POST", "stub/trucks", true, this::truckHook);
        r.hook("GET", "stub/tracks", true, req -> store.accountOf(req).tracks);
    }

    // ---- shapes

    /** DriverBaseInfoVO; realNameAuthVO.authStatus 1 or 99 lets the app into the main screen. */
    Map<String, Object> baseInfo(Req req, Store.Account a) {
        return Json.obj("driverId", a.driverId, "bankCardNum", a.payAccountOpened ? 1 : 0, "driverPhone", a.phone,
                "truckNum", count(a.trucks, 3), "fleetNum", 0, "realNameAuthVO", realName(req, a),
                "driverAuthVO", driverAuth(a), "carrierId", a.carrierId,
                "carrierInfoVO", a.carrierId == 0 ? null : Json.obj("description", "", "carrierId", a.carrierId,
                        "carrierIdCard", a.idCard, "carrierName", a.name, "carrierPhone", a.phone, "carrierType", 1, "tag", ""),
                "platformAuditPostpositionState", 1, "driverContractList", contracts(a),
                "isFirstTime", store.waybillsOf(a).isEmpty(), "trailerNum", count(a.trailers, 3),
                "informationMobileDriverTrailerInfo", 0,
                "fleetOwnerVO", a.fleetOwnerId == null ? null : Json.obj("fleetOwnerId", a.fleetOwnerId,
                        "creditCode", a.creditCode, "businessRegistrationStatus", 1, "paymentAccountStatus",
                        a.payAccountOpened ? 1 : 0, "businessStatus", 1, "fleetOwnerType", 1, "companyName", a.name + "车队",
                        "taxStatus", 1),
                "fleetOwnerContractUnSignedSize", 0, "fleetOwnerContractNormalSize", a.fleetOwnerId == null ? 0 : 1,
                "refuseTruckNum", count(a.trucks, 4), "refuseTrailerNum", count(a.trailers, 4));
    }

    /** DriverRealNameAuthVO; currentDeviceUsed compares the device-id header with the bound device. */
    private Map<String, Object> realName(Req req, Store.Account a) {
        String device = req.header("device-id");
        return Json.obj("description", "", "address", "", "authStatus", a.authStatus, "idCard", a.idCard,
                "idCardBackUrl", "", "idCardEndDate", 0, "idCardFrontUrl", "", "idCardIssueOrganization", "",
                "idCardStartDate", 0, "name", a.name, "rejectReason", "", "selfImageUrl", "", "userId", a.id,
                "phone", a.phone, "deviceId", a.deviceId, "bindDevice", a.deviceId != null,
                "currentDeviceUsed", device != null && device.equals(a.deviceId));
    }

    private Map<String, Object> driverAuth(Store.Account a) {
        return Json.obj("description", "", "address", "", "authStatus", a.authStatus, "driveType", a.authStatus == 0 ? "" : "A2",
                "driverId", a.driverId, "driverLicenseEndDate", 0, "driverLicenseNumber", a.idCard,
                "driverLicenseStartDate", 0, "driverPhone", a.phone, "idCard", a.idCard, "idCardBackUrl", "",
                "idCardFrontUrl", "", "licenseIssueOrganization", "", "licenseUrl", "", "name", a.name,
                "qualificationLicenceMainUrl", "", "qualificationNumber", "", "rejectReason", "", "userId", a.id);
    }

    /** PlatformData */
    static Map<String, Object> platform(Req req, Store.Platform p) {
        return Json.obj("platformId", p.platformId, "tenantId", p.tenantId, "platformCompanyName", p.companyName,
                "platformName", p.name, "logo", req.origin() + "stub/files/logo/logo.png");
    }

    private static Map<String, Object> contracts(Store.Account a) {
        return Json.obj("UNSIGN", a.unsignedContracts.stream().map(id -> Json.obj("id", id)).toList(),
                "NORMAL", a.signedContracts.stream().map(id -> Json.obj("id", id)).toList());
    }

    // ---- handlers

    /** {driverId?} → the real-name record of that driver (default: the caller). */
    private Object getDriver(Req req) {
        Long driverId = req.lng("driverId");
        Store.Account a = driverId == null ? req.account : store.accountById(driverId);
        if (a == null) {
            throw ApiError.notFound("司机不存在");
        }
        return realName(req, a);
    }

    /** {deviceId, redirectTo} → the URL of the live-detection page the app opens. */
    private Object liveVerifyToken(Req req) {
        return req.origin() + "stub/pages/live-verify?ticket=" + store.ticket(req.account)
                + "&deviceId=" + enc(req.str("deviceId", "")) + "&redirectTo=" + enc(req.str("redirectTo", ""));
    }

    private Object platformConfig(Req req) {
        String logo = req.origin() + "stub/files/logo/logo.png";
        return Json.obj("appLogoImageFilename", logo, "backgroundImageName", "", "logoImageName", logo,
                "platformName", Settings.get("stub.platformName", "示例货运平台"), "recordInformation", "",
                "reduceImageName", logo, "website", "");
    }

    /** {pageNum, pageSize, searchKey} → a page of the platforms whose name contains searchKey. */
    private Object searchPlatforms(Req req) {
        String key = req.str("searchKey", "").trim();
        List<Object> found = store.platforms.stream()
                .filter(p -> key.isEmpty() || p.name.contains(key) || p.companyName.contains(key))
                .map(p -> (Object) platform(req, p)).toList();
        return Json.page(found, req.integer("pageNum", 1), req.integer("pageSize", 10));
    }

    /** {pageNum, pageSize} → the platforms the driver has joined (a plain list). */
    private Object minePlatforms(Req req) {
        List<Object> mine = req.account.platformIds.stream().map(id -> store.platform(id, null))
                .map(p -> (Object) platform(req, p)).toList();
        return Json.slice(mine, Math.max(req.integer("pageNum", 1), 1), Math.max(req.integer("pageSize", 10), 1));
    }

    /** {platformId?, tenantId?, roleType} → joins and selects the platform. */
    private Object changePlatform(Req req) {
        Long platformId = req.lng("platformId");
        Long tenantId = req.lng("tenantId");
        if (platformId == null && tenantId == null) {
            throw ApiError.bad("缺少参数: platformId 或 tenantId");
        }
        Store.Platform p = store.platform(platformId, tenantId);
        if (p == null || (tenantId != null && p.tenantId != tenantId)) {
            throw ApiError.notFound("平台不存在");
        }
        req.account.platformIds.add(p.platformId);
        req.account.currentPlatformId = p.platformId;
        return platform(req, p);
    }

    /** {auditStatusList?: [n], driverId?} → TruckInfo list, filtered by audit status. */
    private Object trucks(Req req, List<Store.Truck> trucks) {
        List<Integer> statuses = new ArrayList<>();
        JsonElement list = req.obj().get("auditStatusList");
        if (list != null && list.isJsonArray()) {
            list.getAsJsonArray().forEach(e -> statuses.add(e.getAsInt()));
        }
        return trucks.stream().filter(t -> statuses.isEmpty() || statuses.contains(t.auditStatus))
                .map(t -> Json.obj("auditStatus", t.auditStatus, "carLicensePlate", t.plate, "id", t.id)).toList();
    }

    /** {idCard, latitude, longitude, locateTime, locationType}, coordinates and time as strings. */
    private Object uploadTrack(Req req) {
        req.account.tracks.add(Json.obj("idCard", req.str("idCard"), "latitude", req.required("latitude"),
                "longitude", req.required("longitude"), "locateTime", req.str("locateTime"),
                "locationType", req.integer("locationType", 0), "receivedAt", System.currentTimeMillis()));
        return true;
    }

    /** {creditCode, ignoreCheck} */
    private Object fleetContracts(Req req) {
        Store.Account a = req.account;
        return a.fleetOwnerId != null && a.creditCode.equals(req.str("creditCode"))
                ? List.of(Json.obj("contractId", "FC" + a.fleetOwnerId, "state", 1)) : List.of();
    }

    private Object createFleet(Req req) {
        Store.Account a = req.account;
        if (a.fleetOwnerId == null) {
            a.fleetOwnerId = store.nextId();
            a.creditCode = String.format("91320000%010d", a.fleetOwnerId);
        }
        return Json.obj("fleetOwnerId", a.fleetOwnerId);
    }

    /** {driverIdCard, driverName, client:3} → DriverApplyAccountPageVO */
    private Object applyAccountPage(Req req) {
        boolean open = req.account.payAccountOpened;
        return Json.obj("appNo", "APP" + req.account.id, "pageUrl", open ? null : openAccountUrl(req),
                "returnMsg", open ? "已开户" : "未开户", "state", open ? 1 : 0);
    }

    /** {client:2, credentialName, credentialNo, credentialType:1} → JumpParamVO */
    private Object matchApplyAccountPage(Req req) {
        Store.Account a = req.account;
        return Json.obj("jumpUrl", openAccountUrl(req), "needJump", !a.payAccountOpened, "tradeNo", "T" + store.nextId(),
                "userAccountNo", a.payAccountOpened ? accountNo(a) : null);
    }

    /** {idCard} → MatchAccountVO */
    private Object matchQueryAccount(Req req) {
        Store.Account a = req.account;
        return Json.obj("actualUsableAmt", a.balanceCents, "state", a.payAccountOpened ? 1 : 0, "accountName", a.name,
                "credentialNo", a.idCard, "accountNo", a.payAccountOpened ? accountNo(a) : null,
                "availableAmt", a.balanceCents);
    }

    /** {type:0, infoKey}; blacklisted keys come from the setting stub.blacklist. */
    private Object verifyBlack(Req req) {
        String key = req.str("infoKey", "");
        boolean black = blacklist.contains(key);
        return Json.obj("infoKey", key, "isBlack", black, "reason", black ? "已被平台列入黑名单" : "");
    }

    /** The live-detection page: binds the device and, if name and ID are on record, verifies the account. */
    private Object liveVerifyPage(Req req) {
        Store.Account a = ticketAccount(req);
        String device = req.str("deviceId", "");
        if (!device.isEmpty()) {
            a.deviceId = device;
        }
        if (!a.name.isEmpty() && !a.idCard.isEmpty()) {
            a.authStatus = 1;
        }
        String redirect = req.str("redirectTo", "");
        return redirect.isEmpty() ? Router.Raw.html("<html><body>live detection done: authStatus="
                + a.authStatus + "</body></html>") : Router.Raw.redirect(redirect);
    }

    /** The pay-account page: opens the account's virtual pay account. */
    private Object openAccountPage(Req req) {
        Store.Account a = ticketAccount(req);
        a.payAccountOpened = true;
        return Router.Raw.html("<html><body>pay account " + accountNo(a) + " opened</body></html>");
    }

    /** POST /stub/real-name {phone, name, idCard, authStatus? (default 1)} — what the H5 real-name pages do. */
    private Object realNameHook(Req req) {
        Store.Account a = store.accountOf(req);
        a.name = req.required("name");
        a.idCard = req.required("idCard");
        a.authStatus = req.integer("authStatus", 1);
        if (a.carrierId == 0) {
            a.carrierId = a.id + 300000;
        }
        return realName(req, a);
    }

    /** POST /stub/trucks {phone, plate, auditStatus? (default 3), trailer? (default false)} */
    private Object truckHook(Req req) {
        Store.Truck t = store.addTruck(store.accountOf(req), req.required("plate"), req.integer("auditStatus", 3),
                req.bool("trailer", false));
        return Json.obj("auditStatus", t.auditStatus, "carLicensePlate", t.plate, "id", t.id);
    }

    private Store.Account ticketAccount(Req req) {
        Long id = store.tickets.get(req.required("ticket"));
        Store.Account a = id == null ? null : store.accountById(id);
        if (a == null) {
            throw ApiError.notFound("unknown ticket");
        }
        return a;
    }

    private String openAccountUrl(Req req) {
        return req.origin() + "stub/pages/open-account?ticket=" + store.ticket(req.account);
    }

    private static String accountNo(Store.Account a) {
        return String.format("62220000%011d", a.id);
    }

    static String yuan(long cents) {
        return String.format("%d.%02d", cents / 100, Math.abs(cents % 100));
    }

    private static long count(List<Store.Truck> trucks, int status) {
        return trucks.stream().filter(t -> t.auditStatus == status).count();
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
