// Stand-in for the app's servers: the customer-service chat (fist-im: sessions, questions, messages,
// read marks, ratings, file upload) and the desk side (/stub/desk/...) that answers the user and
// publishes to the user's p2p topic over MQTT.
package stubserver;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

final class ChatHandlers {
    private final Store store;
    private final MqttPublisher mqtt;

    ChatHandlers(Store store, MqttPublisher mqtt) {
        this.store = store;
        this.mqtt = mqtt;
    }

    void register(Router r) {
        r.im("fist-im/session/create", this::createSession);
        r.im("fist-im/session/keepAlive", this::keepAlive);
        r.im("fist-im/question/create", this::createQuestion);
        r.im("fist-im/question/get", req -> questionItem(question(req, req.lng("id", 0))));
        r.im("fist-im/question/search", req -> Json.records(questionsOf(req.account).stream()
                .map(q -> (Object) questionItem(q)).toList(), req.integer("pageNum", 1), req.integer("pageSize", 50)));
        r.im("fist-im/message/send", this::send);
        r.im("fist-im/message/searchSenderContactMessage", this::history);
        r.im("fist-im/message/search", this::search);
        r.im("fist-im/message/read", this::read);
        r.im("fist-im/rating/create", this::rate);
        r.im("fist-im/file/uploadFile", this::upload);

        r.hook("POST", "stub/desk/send", false, this::deskSend);
        r.hook("POST", "stub/desk/event", false, this::deskEvent);
        r.hook("GET", "stub/desk/messages", true, this::deskMessagesHook);
    }

    // ---- fist-im

    /**
     * {name, companyName, username, role:"1"} → IMConfig. endPoint is the setting stub.mqtt; the app
     * connects to "wss://" + endPoint + "/mqtt" and subscribes to p2pTopic.
     */
    private Object createSession(Req req) {
        Store.Account a = req.account;
        Store.ImSession s = new Store.ImSession();
        s.id = store.randomHex(16);
        s.accountId = a.id;
        s.createdAt = System.currentTimeMillis();
        String user = Settings.get("stub.mqttUser", null);
        s.mqttPassword = user != null ? Settings.get("stub.mqttPassword", "") : store.randomHex(8);
        store.imSessions.put(s.id, s);
        return Json.obj("clientId", "driver_" + a.contactId, "contactId", a.contactId,
                "username", user != null ? user : "driver_" + a.contactId, "password", s.mqttPassword,
                "endPoint", Settings.get("stub.mqtt", "127.0.0.1:1883"), "p2pTopic", topic(a), "sessionId", s.id,
                "keepaliveTopic", "fist/keepalive/" + a.contactId, "updateTime", s.createdAt);
    }

    /** {sessionId} → true while the session is known; false makes the app create a new one. */
    private Object keepAlive(Req req) {
        return store.isSessionOf(req.str("sessionId", ""), req.account);
    }

    /** {companyName, content?, deviceType, source, subject?, type} → question id */
    private Object createQuestion(Req req) {
        Store.Question q = store.newQuestion(req.account, req.str("companyName"), req.str("content"), req.str("subject"));
        q.source = req.integer("source", 2);
        q.type = req.integer("type", 0);
        return q.id;
    }

    /** {content: JSON array text, questionId, serialNumber, type} → message id (same serialNumber, same id). */
    private Object send(Req req) {
        Store.Question q = question(req, req.lng("questionId", 0));
        String serial = req.required("serialNumber");
        String content = req.required("content");
        Store.Msg earlier = store.messages.stream().filter(m -> m.serialNumber.equals(serial)).findFirst().orElse(null);
        if (earlier != null) {
            return earlier.id;
        }
        if (q.status != 0 && q.status != 1) {
            throw ApiError.bad("该问题已结束");
        }
        Store.Msg m = store.addMessage(q.id, req.account.contactId, Store.DESK_CONTACT_ID, serial, req.integer("type", 0), content);
        // The user's own message goes to the user's p2p topic too, after the answer: the app matches it by
        // serialNumber and takes the server's id and status for its row. Published off the store lock.
        String topic = topic(req.account);
        String payload = Json.GSON.toJson(Json.obj("type", "P2P", "body", msgItem(m), "serialNumber", m.serialNumber));
        CompletableFuture.runAsync(() -> mqtt.publish(topic, payload), CompletableFuture.delayedExecutor(200, TimeUnit.MILLISECONDS));
        return m.id;
    }

    /**
     * {senderContactId, lastId?, direction (1 newer, ascending / -1 older, newest first), pageNum, pageSize}
     * → Records of MsgItem. The call site uses contactId / messageId / orderDirection: both are read.
     */
    private Object history(Req req) {
        long me = req.account.contactId;
        Long lastId = req.lng("lastId") != null ? req.lng("lastId") : req.lng("messageId");
        int direction = req.integer("direction", req.integer("orderDirection", -1));
        List<Object> list = store.messages.stream()
                .filter(m -> m.senderContactId == me || m.receiverContactId == me)
                .filter(m -> lastId == null || (direction > 0 ? m.id > lastId : m.id < lastId))
                .sorted(direction > 0 ? Comparator.comparingLong((Store.Msg m) -> m.id)
                        : Comparator.comparingLong((Store.Msg m) -> m.id).reversed())
                .map(m -> (Object) msgItem(m)).toList();
        return Json.records(list, req.integer("pageNum", 1), req.integer("pageSize", 50));
    }

    /**
     * {msgId?, previous, pageSize} → the user's messages as a plain list, newest first: the pageSize
     * messages before msgId (previous true; the newest ones when msgId is null) or right after it.
     */
    private Object search(Req req) {
        long me = req.account.contactId;
        Long msgId = req.lng("msgId");
        boolean previous = req.bool("previous", true);
        Comparator<Store.Msg> byId = Comparator.comparingLong((Store.Msg m) -> m.id);
        List<Store.Msg> page = store.messages.stream()
                .filter(m -> m.senderContactId == me || m.receiverContactId == me)
                .filter(m -> msgId == null || (previous ? m.id < msgId : m.id > msgId))
                .sorted(previous ? byId.reversed() : byId)
                .limit(req.integer("pageSize", 20)).toList();
        return page.stream().sorted(byId.reversed()).map(m -> (Object) msgItem(m)).toList();
    }

    /** {id: message, questionId} */
    private Object read(Req req) {
        long id = req.lng("id", 0);
        long questionId = req.lng("questionId", 0);
        long me = req.account.contactId;
        Store.Msg m = store.messages.stream().filter(x -> x.receiverContactId == me
                && x.id == id && x.questionId == questionId)
                .findFirst().orElseThrow(() -> ApiError.notFound("消息不存在"));
        markRead(m);
        return true;
    }

    /** {questionId, result, score (the app's five stars give 2, 4, 6, 8 or 10)} → rating id */
    private Object rate(Req req) {
        Store.Question q = question(req, req.lng("questionId", 0));
        if (q.rating != null) {
            throw ApiError.bad("该问题已评价");
        }
        int score = req.integer("score", 0);
        if (score < 1 || score > 10) {
            throw ApiError.bad("评分应为 1 到 10");
        }
        long id = store.nextId();
        q.rating = Json.obj("id", id, "result", req.integer("result", 1), "score", score);
        return id;
    }

    /** ?filename= and a multipart body with the part "file" → UploadFileResp {fileName, thumbnail, url} */
    private Object upload(Req req) {
        Store.StoredFile f = MiscHandlers.keepUpload(store, req, req.query.get("filename"));
        return Json.obj("fileName", f.name, "url", MiscHandlers.fileUrl(req, f));
    }

    // ---- desk side (test hooks)

    /**
     * POST /stub/desk/send {text (or content: a JSON array text), questionId? | sessionId? | phone?}
     * Stores a desk message in the user's open question (one is opened if none) and publishes it as
     * {"type":"P2P","body":MsgItem} to the user's p2p topic.
     */
    private Object deskSend(Req req) {
        Store.Msg m;
        String topic;
        String payload;
        synchronized (store) {
            Store.Question q = deskQuestion(req, true);
            if (q.status != 0 && q.status != 1) {
                throw ApiError.bad("question " + q.id + " is closed");
            }
            q.status = 1;
            String content = req.str("content");
            if (content == null) {
                content = Json.GSON.toJson(List.of(Json.obj("type", "text", "content", req.required("text"))));
            }
            Store.Account a = store.accountById(q.accountId);
            m = store.addMessage(q.id, Store.DESK_CONTACT_ID, a.contactId, "desk-" + store.randomHex(8), 0, content);
            topic = topic(a);
            payload = Json.GSON.toJson(Json.obj("type", "P2P", "body", msgItem(m), "serialNumber", m.serialNumber));
        }
        boolean published = mqtt.publish(topic, payload);
        return Json.obj("messageId", m.id, "serialNumber", m.serialNumber, "questionId", m.questionId, "topic", topic,
                "published", published);
    }

    /**
     * POST /stub/desk/event {event, questionId? | sessionId? | phone?} with event NEW_QUESTION_NOTIFY
     * (desk takes the question), READ_MESSAGE_NOTIFY (desk read the user's messages: one event per
     * message, by serialNumber), QUESTION_CLOSE_NOTIFY or QUESTION_TIMEOUT_CLOSE_NOTIFY (closed;
     * data = JSON text with the question id). Published as {"type":"SYSTEM","body":{event, serialNumber, data}}.
     */
    private Object deskEvent(Req req) {
        String event = req.required("event");
        String topic;
        List<String> payloads;
        long questionId;
        synchronized (store) {
            Store.Question q = deskQuestion(req, false);
            questionId = q.id;
            Store.Account a = store.accountById(q.accountId);
            topic = topic(a);
            switch (event) {
                case "NEW_QUESTION_NOTIFY" -> {
                    q.status = 1;
                    payloads = List.of(system(event, "sys-" + store.randomHex(8), q));
                }
                case "READ_MESSAGE_NOTIFY" -> payloads = store.messages.stream()
                        .filter(m -> m.questionId == q.id && m.senderContactId == a.contactId && m.status == 0)
                        .peek(this::markRead).map(m -> system(event, m.serialNumber, q)).toList();
                case "QUESTION_CLOSE_NOTIFY", "QUESTION_TIMEOUT_CLOSE_NOTIFY" -> {
                    q.status = event.startsWith("QUESTION_TIMEOUT") ? 10 : 2;
                    q.lastUpdateTime = System.currentTimeMillis();
                    payloads = List.of(system(event, "sys-" + store.randomHex(8), q));
                }
                default -> throw ApiError.bad("unknown event " + event);
            }
        }
        int published = 0;
        for (String payload : payloads) {
            published += mqtt.publish(topic, payload) ? 1 : 0;
        }
        return Json.obj("questionId", questionId, "event", event, "topic", topic, "events", payloads.size(),
                "published", published);
    }

    /** GET /stub/desk/messages?questionId= (or phone=) → the conversation as MsgItems, oldest first. */
    private Object deskMessagesHook(Req req) {
        Long questionId = req.lng("questionId");
        long contact = questionId == null ? store.accountOf(req).contactId : -1;
        return store.messages.stream().filter(m -> questionId != null ? m.questionId == questionId
                : m.senderContactId == contact || m.receiverContactId == contact).map(this::msgItem).toList();
    }

    private String system(String event, String serialNumber, Store.Question q) {
        return Json.GSON.toJson(Json.obj("type", "SYSTEM", "body", Json.obj("event", event, "serialNumber", serialNumber,
                "data", Json.GSON.toJson(Json.obj("id", q.id, "status", q.status))), "serialNumber", serialNumber));
    }

    /** The question named by questionId, else the open question of the account (by sessionId or phone). */
    private Store.Question deskQuestion(Req req, boolean openIfNone) {
        Long questionId = req.lng("questionId");
        if (questionId != null) {
            Store.Question q = store.questions.get(questionId);
            if (q == null) {
                throw ApiError.notFound("unknown question " + questionId);
            }
            return q;
        }
        Store.ImSession session = store.imSessions.get(req.str("sessionId", ""));
        Store.Account a = session != null ? store.accountById(session.accountId) : store.accountOf(req);
        Store.Question q = store.openQuestion(a);
        if (q == null && openIfNone) {
            q = store.newQuestion(a, "", "", "在线客服");
        }
        if (q == null) {
            throw ApiError.notFound("no open question for this user");
        }
        return q;
    }

    // ---- shapes and helpers

    private static String topic(Store.Account a) {
        return "fist/p2p/" + a.contactId;
    }

    private Store.Question question(Req req, long id) {
        Store.Question q = store.questions.get(id);
        if (q == null || q.accountId != req.account.id) {
            throw ApiError.notFound("问题不存在");
        }
        return q;
    }

    private List<Store.Question> questionsOf(Store.Account a) {
        return store.questions.values().stream().filter(q -> q.accountId == a.id)
                .sorted(Comparator.comparingLong((Store.Question q) -> q.createTime).thenComparingLong(q -> q.id).reversed())
                .toList();
    }

    private List<Store.Msg> deskMessages(Store.Question q) {
        return store.messages.stream().filter(m -> m.questionId == q.id && m.senderContactId == Store.DESK_CONTACT_ID).toList();
    }

    private long unread(Store.Question q) {
        return deskMessages(q).stream().filter(m -> m.status == 0).count();
    }

    private void markRead(Store.Msg m) {
        if (m.status == 0) {
            m.status = 1;
            m.readTime = System.currentTimeMillis();
        }
    }

    /** QuestionItem */
    private Map<String, Object> questionItem(Store.Question q) {
        return Json.obj("companyName", q.companyName, "content", q.content, "createTime", q.createTime, "id", q.id,
                "lastUpdateTime", q.lastUpdateTime, "source", q.source, "status", q.status, "subject", q.subject,
                "type", q.type, "unreadMessageCount", unread(q), "rating", q.rating);
    }

    /** MsgItem, as history returns it and as the P2P MQTT body carries it. */
    private Map<String, Object> msgItem(Store.Msg m) {
        Store.Question q = store.questions.get(m.questionId);
        return Json.obj("messageId", m.id, "messageType", 2, "createTime", m.createTime,
                "lastUpdateTime", m.readTime != null ? m.readTime : m.createTime, "serialNumber", m.serialNumber,
                "questionId", m.questionId, "companyName", q == null ? "" : q.companyName,
                "senderContactId", m.senderContactId, "receiverContactId", m.receiverContactId,
                "sender", user(m.senderContactId), "receiver", user(m.receiverContactId), "type", m.type,
                "content", m.content, "status", m.status, "readTime", m.readTime);
    }

    /** User {id, createTime, lastUpdateTime, username, name, companyName, role, source, duty} */
    private Map<String, Object> user(long contactId) {
        if (contactId == Store.DESK_CONTACT_ID) {
            return Json.obj("id", contactId, "createTime", store.startedAt, "lastUpdateTime", store.startedAt,
                    "username", "desk", "name", "在线客服", "companyName", Settings.get("stub.platformName", "示例货运平台"),
                    "role", 2, "source", 1, "duty", 1);
        }
        Store.Account a = store.accounts.values().stream().filter(x -> x.contactId == contactId).findFirst().orElse(null);
        return Json.obj("id", contactId, "createTime", a == null ? 0 : a.createdAt, "lastUpdateTime", a == null ? 0 : a.createdAt,
                "username", a == null ? "" : a.phone, "name", a == null ? "" : a.name.isEmpty() ? a.phone : a.name,
                "companyName", "", "role", 1, "source", 2);
    }
}
