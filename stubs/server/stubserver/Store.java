// Stand-in for the app's servers: the in-memory state (accounts, codes, tokens, platforms, goods
// supplies, waybills, files, chat) and the small deterministic seed it starts with (with the truck
// type names). The router calls handlers while holding this object's monitor, so the plain
// collections here need no other locking.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

final class Store {
    static final class Account {
        long id;
        long driverId;
        long carrierId;
        long contactId;
        String phone;
        /** lowercase MD5 hex of the password, as the app sends it; null until one is set */
        String passwordMd5;
        String name = "";
        String idCard = "";
        /** real-name status: 0 not verified, 1 verified (the app also accepts 99) */
        int authStatus;
        String deviceId;
        long balanceCents;
        long credit;
        boolean payAccountOpened;
        boolean dangerousWarn;
        Long currentPlatformId;
        final Set<Long> platformIds = new LinkedHashSet<>();
        final List<Truck> trucks = new ArrayList<>();
        final List<Truck> trailers = new ArrayList<>();
        final List<Map<String, Object>> tracks = new ArrayList<>();
        final List<Long> signedContracts = new ArrayList<>();
        final List<Long> unsignedContracts = new ArrayList<>();
        Long fleetOwnerId;
        String creditCode;
        long createdAt;
    }

    static final class Truck {
        long id;
        String plate;
        /** 3 approved, 4 refused (the app asks for 3 before an order and shows 4 as refused) */
        int auditStatus;
    }

    static final class Token {
        String access;
        String refresh;
        long accountId;
        long expiresAt;
    }

    static final class Platform {
        long platformId;
        long tenantId;
        String name;
        String companyName;
        String companyId;
        long taxSourceId;
        String sdkAppId;
        String sdkAppCode;
        String sdkExchangeCode;
    }

    static final class Place {
        Region district;
        String location;
        String contact;
        String phone;
    }

    static final class Goods {
        long id;
        String number;
        Platform platform;
        Long projectId;
        Place from;
        Place to;
        String goodsName;
        String goodsType;
        String vehicleType;
        String vehicleLength;
        String weightTons;
        long unitPriceCents;
        long totalPriceCents;
        String shipperName;
        String shipperPhone;
        long loadStart;
        long loadEnd;
        long expiresAt;
        /** trucks still wanted; 0 closes the supply */
        int remaining;
        boolean dangerous;
        Long dispatchFeeCents;
        String dispatchNumber;
        String entrustNumber;

        /** Still taking orders: trucks wanted and not expired. */
        boolean isOpen(long now) {
            return remaining > 0 && expiresAt > now;
        }
    }

    static final class Waybill {
        long id;
        String number;
        long accountId;
        Goods goods;
        String plate;
        String driverName;
        /** 30 to transport, 40 in transport, 50 done, 60 cancelled */
        int status;
        int closeStatus;
        long createdAt;
        Long unloadedAt;
        Long subscriptionFeeCents;
        Integer refundStatus;
    }

    static final class QrCode {
        String id;
        String type;
        Platform platform;
        String number;
        long projectId;
    }

    static final class StoredFile {
        String id;
        String name;
        String contentType;
        byte[] bytes;
    }

    static final class Region {
        String code;
        String name;
        Region parent;
        double lat;
        double lng;
        final List<Region> children = new ArrayList<>();
    }

    static final class Question {
        long id;
        long accountId;
        String companyName;
        String content;
        String subject;
        int source;
        int type;
        /** 0 new, 1 being answered, 2 closed, 10 closed on timeout */
        int status;
        long createTime;
        long lastUpdateTime;
        Map<String, Object> rating;
    }

    static final class Msg {
        long id;
        String serialNumber;
        long questionId;
        long senderContactId;
        long receiverContactId;
        int type;
        String content;
        /** 0 unread, 1 read */
        int status;
        long createTime;
        Long readTime;
    }

    static final class ImSession {
        String id;
        long accountId;
        String mqttPassword;
        long createdAt;
    }

    /** A shipping note on the location platform (LocationPlatformHandlers). */
    static final class Shipment {
        String companyId;
        /** the ShippingNoteInfo as last started, restarted or paused */
        com.google.gson.JsonObject info;
        String vehicleNumber;
        String driverName;
        /** running, paused or stopped */
        String state;
        final List<String> remarks = new ArrayList<>();
        final List<Map<String, Object>> positions = new ArrayList<>();
    }

    record Code(String code, long expiresAt) {
    }

    /** Truck type code → name, in the order getUsableTruckTypeAndLength lists them; supplies show the name. */
    static final Map<String, String> VEHICLE_TYPES;

    static {
        Map<String, String> types = new LinkedHashMap<>();
        types.put("H01", "厢式货车");
        types.put("H02", "高栏车");
        types.put("H03", "危险品运输车");
        types.put("H04", "冷藏车");
        VEHICLE_TYPES = Collections.unmodifiableMap(types);
    }

    /** the customer-service desk's IM contact */
    static final long DESK_CONTACT_ID = 1;

    final SecureRandom random = new SecureRandom();
    final AtomicLong ids = new AtomicLong(5000);
    final AtomicLong messageIds = new AtomicLong();
    final long startedAt = System.currentTimeMillis();
    /** seconds; POST /stub/token-ttl changes it for the tokens issued afterwards */
    long tokenTtlSeconds = Settings.getLong("stub.tokenTtl", 7200);
    final long codeTtlMillis = Settings.getLong("stub.codeTtl", 300) * 1000;

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Code> smsCodes = new HashMap<>();
    final Map<String, Token> tokens = new HashMap<>();
    final Map<String, Token> refreshTokens = new HashMap<>();
    final Map<String, Long> tickets = new HashMap<>();
    final List<Platform> platforms = new ArrayList<>();
    final List<Goods> goods = new ArrayList<>();
    final List<Waybill> waybills = new ArrayList<>();
    final Map<String, QrCode> qrCodes = new LinkedHashMap<>();
    final Map<String, StoredFile> files = new HashMap<>();
    final Map<String, Region> regions = new LinkedHashMap<>();
    final List<Region> provinces = new ArrayList<>();
    final List<Object> positionReports = new ArrayList<>();
    final Map<Long, Question> questions = new LinkedHashMap<>();
    final List<Msg> messages = new ArrayList<>();
    final Map<String, ImSession> imSessions = new HashMap<>();
    /** location platform: companyId → "shippingNoteNumber/serialNumber" → note */
    final Map<String, Map<String, Shipment>> shipments = new LinkedHashMap<>();
    final long locationInterval = Settings.getLong("stub.locationInterval", 60_000);
    /** The app's last calls (not the /stub/ hooks), oldest first: GET /stub/requests. */
    final List<Object> requests = new ArrayList<>();

    // settings the tests may change at run time (POST /stub/app-version)
    String appVersion = Settings.get("stub.appVersion", "");
    int appForce = (int) Settings.getLong("stub.appForce", 0);
    String appContent = Settings.get("stub.appContent", "");

    Store() {
        seed();
    }

    long nextId() {
        return ids.incrementAndGet();
    }

    /**
     * Message ids are time-ordered (snowflake style: milliseconds << 20, then counting up), so a server message
     * sorts above the chat screen's own unsent messages, whose temporary ids are their send times in milliseconds.
     */
    long nextMessageId() {
        return messageIds.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis() << 20));
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** Logs a call as the server received it: method, path, headers (lower-case names) and body text. */
    synchronized void logRequest(Req req) {
        Map<String, String> headers = new TreeMap<>();
        req.exchange.getRequestHeaders().forEach((name, values) -> headers.put(name.toLowerCase(Locale.ROOT), String.join(",", values)));
        requests.add(Json.obj("method", req.method, "path", "/" + req.path, "headers", headers,
                "body", new String(req.body, StandardCharsets.UTF_8)));
        if (requests.size() > 200) {
            requests.remove(0);
        }
    }

    // ---- accounts, codes and tokens

    Account account(String phone) {
        return phone == null ? null : accounts.get(phone.trim());
    }

    Account accountById(long id) {
        return accounts.values().stream().filter(a -> a.id == id || a.driverId == id).findFirst().orElse(null);
    }

    Account createAccount(String phone) {
        Account a = new Account();
        a.id = nextId();
        a.driverId = a.id + 100000;
        a.contactId = a.id + 200000;
        a.phone = phone;
        a.createdAt = System.currentTimeMillis();
        accounts.put(phone, a);
        return a;
    }

    /** A verified driver with a truck, a signed contract, an open pay account and two platforms. */
    void makeVerifiedDriver(Account a) {
        String tail = a.phone.substring(a.phone.length() - 4);
        a.name = "测试司机" + tail;
        a.idCard = "11010119900101" + tail;
        a.authStatus = 1;
        a.carrierId = a.id + 300000;
        a.payAccountOpened = true;
        a.credit = 100;
        a.platformIds.add(platforms.get(0).platformId);
        a.platformIds.add(platforms.get(1).platformId);
        a.signedContracts.add(a.id + 400000);
        if (a.trucks.isEmpty()) {
            addTruck(a, "苏A" + String.format("%05d", Long.parseLong(tail) % 100000), 3, false);
        }
    }

    Truck addTruck(Account a, String plate, int auditStatus, boolean trailer) {
        Truck t = new Truck();
        t.id = nextId();
        t.plate = plate;
        t.auditStatus = auditStatus;
        (trailer ? a.trailers : a.trucks).add(t);
        return t;
    }

    void deleteAccount(Account a) {
        accounts.remove(a.phone);
        tokens.values().removeIf(t -> t.accountId == a.id);
        refreshTokens.values().removeIf(t -> t.accountId == a.id);
        imSessions.values().removeIf(s -> s.accountId == a.id);
    }

    String issueCode(String phone) {
        return issueCode(phone, 6);
    }

    /** A new code of [digits] digits for this phone. */
    String issueCode(String phone, int digits) {
        String code = String.format("%0" + digits + "d", random.nextInt((int) Math.pow(10, digits)));
        smsCodes.put(phone, new Code(code, System.currentTimeMillis() + codeTtlMillis));
        System.out.println("[stub] SMS code for " + phone + ": " + code);
        return code;
    }

    /** Checks and uses up the code last sent to this phone. */
    void useCode(String phone, String code) {
        Code sent = smsCodes.get(phone);
        if (sent == null || sent.expiresAt() < System.currentTimeMillis()) {
            throw new ApiError("A0241", "验证码无效或已过期，请重新获取");
        }
        if (!sent.code().equals(code == null ? "" : code.trim())) {
            throw new ApiError("A0240", "验证码错误");
        }
        smsCodes.remove(phone);
    }

    Token issueToken(Account a) {
        Token t = new Token();
        t.access = randomHex(16);
        t.refresh = randomHex(16);
        t.accountId = a.id;
        t.expiresAt = System.currentTimeMillis() + tokenTtlSeconds * 1000;
        tokens.put(t.access, t);
        refreshTokens.put(t.refresh, t);
        return t;
    }

    Account accountForToken(String access) {
        Token t = access == null ? null : tokens.get(access);
        if (t == null || t.expiresAt < System.currentTimeMillis()) {
            return null;
        }
        return accountById(t.accountId);
    }

    /** Replaces the token pair of this refresh token; null if it is unknown or its account is gone. */
    Token refresh(String refresh) {
        Token old = refresh == null ? null : refreshTokens.remove(refresh);
        if (old == null) {
            return null;
        }
        tokens.remove(old.access);
        Account a = accountById(old.accountId);
        return a == null ? null : issueToken(a);
    }

    void revoke(String access) {
        Token t = tokens.remove(access);
        if (t != null) {
            refreshTokens.remove(t.refresh);
        }
    }

    /** For test hooks: the account of the Bearer token, else of the "phone" parameter. */
    Account accountOf(Req req) {
        Account a = accountForToken(req.bearer());
        if (a == null) {
            a = account(req.str("phone"));
        }
        if (a == null) {
            throw ApiError.notFound("unknown account: pass phone or a Bearer token");
        }
        return a;
    }

    String ticket(Account a) {
        String ticket = randomHex(12);
        tickets.put(ticket, a.id);
        return ticket;
    }

    // ---- platforms, goods, waybills

    Platform platform(Long platformId, Long tenantId) {
        return platforms.stream().filter(p -> (platformId != null && p.platformId == platformId)
                || (platformId == null && tenantId != null && p.tenantId == tenantId)).findFirst().orElse(null);
    }

    Goods goods(long id) {
        return goods.stream().filter(g -> g.id == id).findFirst().orElse(null);
    }

    Goods goodsByNumber(String number) {
        return goods.stream().filter(g -> g.number.equals(number)).findFirst().orElse(null);
    }

    Waybill waybill(Account a, String idOrNumber) {
        return waybills.stream().filter(w -> w.accountId == a.id
                && (String.valueOf(w.id).equals(idOrNumber) || w.number.equals(idOrNumber))).findFirst().orElse(null);
    }

    List<Waybill> waybillsOf(Account a) {
        return waybills.stream().filter(w -> w.accountId == a.id)
                .sorted((x, y) -> Long.compare(y.createdAt, x.createdAt)).toList();
    }

    StoredFile putFile(String name, String contentType, byte[] bytes) {
        return putFile(randomHex(8), name, contentType, bytes);
    }

    StoredFile putFile(String id, String name, String contentType, byte[] bytes) {
        StoredFile f = new StoredFile();
        f.id = id;
        f.name = name == null || name.isBlank() ? "file" : name.replaceAll("[/\\\\]", "_");
        f.contentType = contentType;
        f.bytes = bytes;
        files.put(f.id, f);
        return f;
    }

    // ---- chat

    boolean isSessionOf(String sessionId, Account a) {
        ImSession s = imSessions.get(sessionId);
        return s != null && a != null && s.accountId == a.id;
    }

    /** The user's newest question still open (status 0 or 1), or null. */
    Question openQuestion(Account a) {
        return questions.values().stream().filter(q -> q.accountId == a.id && (q.status == 0 || q.status == 1))
                .reduce((first, second) -> second).orElse(null);
    }

    Question newQuestion(Account a, String companyName, String content, String subject) {
        Question q = new Question();
        q.id = nextId();
        q.accountId = a.id;
        q.companyName = companyName == null ? "" : companyName;
        q.content = content == null ? "" : content;
        q.subject = subject == null ? "" : subject;
        q.source = 2;
        q.createTime = q.lastUpdateTime = System.currentTimeMillis();
        questions.put(q.id, q);
        return q;
    }

    Msg addMessage(long questionId, long from, long to, String serialNumber, int type, String content) {
        Msg m = new Msg();
        m.id = nextMessageId();
        m.serialNumber = serialNumber;
        m.questionId = questionId;
        m.senderContactId = from;
        m.receiverContactId = to;
        m.type = type;
        m.content = content;
        m.createTime = System.currentTimeMillis();
        messages.add(m);
        Question q = questions.get(questionId);
        if (q != null) {
            q.lastUpdateTime = m.createTime;
        }
        return m;
    }

    // ---- seed

    private void seed() {
        putFile("logo", "logo.png", "image/png", java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg=="));

        region("320000", "江苏省", null, 32.06, 118.80);
        region("320100", "南京市", "320000", 32.06, 118.80);
        region("320102", "玄武区", "320100", 32.05, 118.80);
        region("320106", "鼓楼区", "320100", 32.07, 118.77);
        region("320500", "苏州市", "320000", 31.30, 120.59);
        region("320505", "虎丘区", "320500", 31.30, 120.57);
        region("310000", "上海市", null, 31.23, 121.47);
        region("310100", "上海市", "310000", 31.23, 121.47);
        region("310104", "徐汇区", "310100", 31.19, 121.44);
        region("310115", "浦东新区", "310100", 31.22, 121.54);
        region("330000", "浙江省", null, 30.27, 120.15);
        region("330100", "杭州市", "330000", 30.27, 120.15);
        region("330106", "西湖区", "330100", 30.26, 120.13);
        region("330200", "宁波市", "330000", 29.87, 121.54);
        region("330212", "鄞州区", "330200", 29.82, 121.55);
        region("370000", "山东省", null, 36.67, 117.00);
        region("370100", "济南市", "370000", 36.67, 117.00);
        region("370102", "历下区", "370100", 36.67, 117.08);
        region("370200", "青岛市", "370000", 36.07, 120.38);
        region("370202", "市南区", "370200", 36.07, 120.38);

        Platform east = platform(101, 1001, "示例华东平台", "示例华东运力有限公司");
        Platform north = platform(102, 1002, "示例山东平台", "示例山东物流有限公司");
        Platform zj = platform(103, 1003, "示例浙江平台", "示例浙江货运有限公司");

        goods(east, 501L, "320102", "310115", "电子元件", "H01", "9.6", "12", 18000, 1, false, null);
        goods(east, 501L, "320106", "330106", "日用百货", "H02", "13", "20", 26000, 2, false, null);
        goods(east, null, "320505", "310104", "液化气罐", "H03", "9.6", "15", 32000, 1, true, null);
        goods(north, null, "370102", "370202", "建材", "H01", "17.5", "30", 21000, 10, false, 5000L);
        goods(north, null, "370202", "320102", "冷冻食品", "H04", "9.6", "10", 45000, 3, false, null);
        goods(zj, null, "330212", "330106", "纺织品", "H02", "6.8", "8", 9000, 2, false, null);

        for (Goods g : goods) {
            qr("1", g.platform, g.number, g.projectId == null ? 0 : g.projectId);
        }
        qr("2", east, "P501", 501);

        for (String entry : Settings.get("stub.accounts", "13800000000:123456").split(",")) {
            String[] parts = entry.trim().split(":", 2);
            if (parts[0].isBlank()) {
                continue;
            }
            Account a = createAccount(parts[0].trim());
            if (parts.length > 1 && !parts[1].isEmpty()) {
                a.passwordMd5 = Json.md5Hex(parts[1].getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            makeVerifiedDriver(a);
        }
    }

    private void region(String code, String name, String parent, double lat, double lng) {
        Region r = new Region();
        r.code = code;
        r.name = name;
        r.lat = lat;
        r.lng = lng;
        r.parent = parent == null ? null : regions.get(parent);
        if (r.parent == null) {
            provinces.add(r);
        } else {
            r.parent.children.add(r);
        }
        regions.put(code, r);
    }

    private Platform platform(long platformId, long tenantId, String name, String company) {
        Platform p = new Platform();
        p.platformId = platformId;
        p.tenantId = tenantId;
        p.name = name;
        p.companyName = company;
        p.companyId = "C" + tenantId;
        p.taxSourceId = 700 + tenantId % 100;
        p.sdkAppId = "stub-app-" + tenantId;
        p.sdkAppCode = "stub-code-" + tenantId;
        p.sdkExchangeCode = "stub-exchange-" + tenantId;
        platforms.add(p);
        return p;
    }

    Goods goods(Platform p, Long projectId, String from, String to, String name, String vehicleType,
                String vehicleLength, String weightTons, long unitPriceCents, int trucks, boolean dangerous,
                Long dispatchFeeCents) {
        Goods g = new Goods();
        g.id = 2001 + goods.size();
        g.number = String.format("SB%08d", g.id);
        g.platform = p;
        g.projectId = projectId;
        g.from = place(from, "发货人" + (goods.size() + 1));
        g.to = place(to, "收货人" + (goods.size() + 1));
        g.goodsName = name;
        g.goodsType = dangerous ? "危险品" : "普通货物";
        g.vehicleType = vehicleType;
        g.vehicleLength = vehicleLength;
        g.weightTons = weightTons;
        g.unitPriceCents = unitPriceCents;
        g.totalPriceCents = unitPriceCents * Long.parseLong(weightTons);
        g.shipperName = p.companyName;
        g.shipperPhone = "0250000" + String.format("%04d", g.id % 10000);
        long day = 24L * 3600 * 1000;
        g.loadStart = startedAt + (goods.size() + 1) * day;
        g.loadEnd = g.loadStart + 4 * 3600 * 1000;
        g.expiresAt = g.loadEnd + day;
        g.remaining = trucks;
        g.dangerous = dangerous;
        g.dispatchFeeCents = dispatchFeeCents;
        g.dispatchNumber = "DB" + g.number.substring(2);
        g.entrustNumber = "DE" + g.number.substring(2);
        goods.add(g);
        return g;
    }

    private Place place(String districtCode, String contact) {
        Place place = new Place();
        place.district = regions.get(districtCode);
        place.location = place.district.name + "示例路" + (districtCode.hashCode() & 0xff) + "号";
        place.contact = contact;
        place.phone = "1390000" + districtCode.substring(2);
        return place;
    }

    private void qr(String type, Platform p, String number, long projectId) {
        QrCode q = new QrCode();
        q.id = "QR" + (qrCodes.size() + 1);
        q.type = type;
        q.platform = p;
        q.number = number;
        q.projectId = projectId;
        qrCodes.put(q.id, q);
    }
}
