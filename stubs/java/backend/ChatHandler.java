/*
 * Stand-in backend: the chat paths of im.example/api/... and the red packet paths of
 * reward.example/api/... People by uid or phone (from backend.Store), the IM account of a user,
 * group names and descriptions (in ImHandler's groups), group invite codes, system message
 * categories and their messages, and red packet orders. The course cards (attachment type 15)
 * of a chat are those sent into it through the IM service (ImHandler); a chat's running lessons
 * are its live cards whose stream is live (NoticesHandler keeps the stream statuses the app
 * reports); a user's classes and courses are asked of the course server (CoursesHandler), as is the
 * feed of a class without a chat group.
 * Payment is not to be had, so every order stays unpaid and no packet can be opened; the tip page
 * (reward.example/mobile/api/ds/selectMoney) answers unpaid too.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;


import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ChatHandler implements Handler {

    /** A system message: a category's row, read or not. */
    static final class Message {
        final String id;
        final String title;
        final String subtitle;
        final long time;
        boolean read;

        Message(String id, String title, String subtitle, long time) {
            this.id = id;
            this.title = title;
            this.subtitle = subtitle;
            this.time = time;
        }
    }

    /** A red packet order: what was asked for and whether it was paid. */
    static final class Packet {
        final String id;
        final String creator;
        final String title;
        final int totalFee;
        final int size;
        boolean paid;

        Packet(String id, String creator, String title, int totalFee, int size) {
            this.id = id;
            this.creator = creator;
            this.title = title;
            this.totalFee = totalFee;
            this.size = size;
        }
    }

    static final int SPECIES_SYSTEM = 1;
    static final Map<String, List<Message>> MESSAGES = new LinkedHashMap<>();
    static final Map<String, Packet> PACKETS = new LinkedHashMap<>();
    static final Map<String, Long> INVITE_EXPIRY = new LinkedHashMap<>();
    static final int TYPE_CHAT_COURSE = 15;
    static final int COURSE_LIVE = 4;
    static final int PAGE_SIZE = 20;

    @Override
    public String handle(Call call) {
        // the host is told apart before the lock: the course calls below come back to this server
        boolean im = call.host.equals("im.example");
        if (call.is("reward.example/mobile/api/ds/selectMoney")) {
            return tipPage(call);
        }
        if (!(im || call.host.equals("reward.example")) || !call.path.startsWith("/api/")) {
            return null;
        }
        synchronized (ChatHandler.class) {
            String path = call.path.substring("/api/".length());
            return im ? im(call, path) : reward(call, path);
        }
    }

    private static String im(Call call, String path) {
        switch (path) {
            case "getUser4CUrl":
            case "getContactInfoUrl":
                return people(call.param("uid", ""), call.param("phone", ""));
            case "searchUserWithCntUrl":
                return search(call.param("keyword", ""));
            case "updateUserImPass": {
                Store.User u = user(call.param("uid", ""));
                if (u == null) {
                    return error("没有这个用户");
                }
                JsonObject account = new JsonObject();
                account.addProperty("username", String.valueOf(u.puid));
                account.addProperty("password", u.password);
                return msg(account);
            }
            case "updateChatGroupsInfo":
                return groupInfo(call);
            case "updateChatGroupIncode": {
                long expiry = Long.parseLong(call.param("expiryTime", "0"));
                INVITE_EXPIRY.put(call.param("groupId", ""), expiry);
                String groupId = call.param("groupId", "");
                JsonObject info = new JsonObject();
                info.addProperty("chatgroupId", groupId);
                info.addProperty("inviteCode", String.valueOf(100000 + Math.abs(groupId.hashCode()) % 900000));
                info.addProperty("shortLink", "http://im.example/join?groupId=" + groupId);
                info.addProperty("code2Url", "http://im.example/join?groupId=" + groupId);
                info.addProperty("expireTime", expiry);
                info.addProperty("expire", expiry > 0 && expiry < System.currentTimeMillis() ? 1 : 0);
                JsonObject out = new JsonObject();
                out.addProperty("result", 1);
                out.add("data", info);
                return out.toString();
            }
            case "getMessageSpecies":
                return species(call.param("uid", ""));
            case "getMessageListUrlWithParams":
                return messages(call.param("uid", ""), call.param("keyword", ""));
            case "getChatLiveList": {
                JsonArray lives = lives(call.param("chatId", ""));
                JsonObject data = new JsonObject();
                data.add("liveList", lives);
                data.addProperty("size", lives.size());
                JsonObject out = new JsonObject();
                out.addProperty("result", 1);
                out.add("data", data);
                return out.toString();
            }
            case "getPersonUrl": {
                // the classes the user studies in and the courses the user teaches, with theirs
                String uid = call.param("uid", "");
                JsonObject clazzes = new JsonObject();
                clazzes.add("clazz", ImHandler.fetch("http://learn.example/fanya/api/clazz?userid=" + uid));
                clazzes.add("course", ImHandler.fetch("http://learn.example/fanya/api/course?userid=" + uid));
                JsonArray data = new JsonArray();
                data.add(clazzes);
                JsonObject out = new JsonObject();
                out.addProperty("result", 1);
                out.add("data", data);
                return out.toString();
            }
            case "getAttachmentsUrl": {
                JsonArray cards = new JsonArray();
                for (String chatId : call.param("ids", "").split(",")) {
                    for (JsonObject card : courseCards(chatId.trim())) {
                        cards.add(card);
                    }
                }
                JsonObject out = new JsonObject();
                out.addProperty("result", 1);
                out.add("data", cards);
                return out.toString();
            }
            case "getAttachmentPageUrl":
                return coursePage(call.param("keyword", ""), call.intParam("page", 0));
            case "getClassThemeInfoUrl":
                return error("没有班级主题");
            case "sendAnalysisMessageUrl":
                return msg("ok");
            default:
                return null;
        }
    }

    private static String reward(Call call, String path) {
        switch (path) {
            case "getVipRedPacketCfg": {
                JsonObject cfg = new JsonObject();
                cfg.addProperty("fee", 20000);
                cfg.addProperty("formartFee", "200元");
                cfg.addProperty("size", 200);
                JsonObject out = new JsonObject();
                out.addProperty("result", 1);
                out.add("data", cfg);
                return out.toString();
            }
            case "getPacketSendUrl": {
                int size = call.intParam("size", 0);
                int total = call.intParam("total_fee", call.intParam("fee", 0) * Math.max(size, 1));
                if (size <= 0 || total <= 0) {
                    return error("红包金额或个数不正确");
                }
                String id = String.valueOf(Store.IDS.incrementAndGet());
                Packet packet = new Packet(id, call.param("uid", ""), call.param("title", "恭喜发财，大吉大利"), total, size);
                PACKETS.put(id, packet);
                JsonObject order = new JsonObject();
                order.addProperty("id", id);
                order.addProperty("title", packet.title);
                order.addProperty("params", "packetId=" + id + "&total_fee=" + total);
                order.addProperty("params_sign", Integer.toHexString(("packetId=" + id + total).hashCode()));
                return msg(order);
            }
            case "getRedPacketStatusUrl": {
                Packet packet = PACKETS.get(call.param("id", ""));
                if (packet == null) {
                    return error("没有这个红包");
                }
                JsonObject status = new JsonObject();
                status.addProperty("id", packet.id);
                status.addProperty("status", packet.paid ? 1 : 0);
                status.addProperty("statusMsg", packet.paid ? "已支付" : "该红包未支付，无法领取");
                return msg(status);
            }
            case "receiveRedPacket": {
                Packet packet = PACKETS.get(call.param("id", ""));
                if (packet == null || !packet.paid) {
                    return error("该红包未支付，无法领取");
                }
                return error("红包已被领完");
            }
            default:
                return null;
        }
    }

    /**
     * The tip page that the web screen posts to (a note's 打赏, category 9, or a live's, 12): who
     * tips (the user logged in last), whom (inUid, or a live's host as puid) and for what (the
     * name in the res JSON, else its sid). Payment is not to be had: the page answers unpaid and
     * records no tip, so the tippers lists stay empty.
     */
    private static String tipPage(Call call) {
        Store.User from = StartHandler.session;
        Store.User to = user(call.param("inUid", call.param("puid", "")));
        JsonObject res = JsonParser.parseString(call.param("res", "{}")).getAsJsonObject();
        String what = res.has("name") ? "name" : "sid";
        String kind = call.param("category", "").equals("12") ? "直播" : "笔记";
        call.contentType = "text/html;charset=utf-8";
        return "<html><head><meta charset=\"utf-8\"><title>打赏</title></head><body><h3>打赏</h3>"
                + "<p>" + (from == null ? "未登录用户" : from.name) + " 打赏 " + (to == null ? "未知用户" : to.name) + "</p>"
                + "<p>" + kind + "《" + (res.has(what) ? res.get(what).getAsString() : "") + "》</p>"
                + "<p>未支付：支付服务不可用，没有记下打赏</p></body></html>";
    }

    /** Name and description of an IM group; a description is the group's extension JSON. */
    private static String groupInfo(Call call) {
        ImHandler.Group g = ImHandler.group(call.param("groupId", ""));
        if (g == null) {
            return error("群聊不存在");
        }
        synchronized (ImHandler.class) {
            String name = call.param("name", "");
            if (!name.isEmpty()) {
                g.name = name;
            }
            String description = call.param("description", "");
            if (!description.isEmpty()) {
                g.description = description;
            }
        }
        return msg("ok");
    }

    /**
     * The course cards sent into a chat, oldest first, but those their senders withdrew (a REVOKE_FLAG
     * command of the sender's naming the message); a card without a time takes its message's.
     */
    private static List<JsonObject> courseCards(String chatId) {
        List<JsonObject> cards = new ArrayList<>();
        Set<String> withdrawn = new HashSet<>();
        for (JsonObject msg : ImHandler.messagesTo(chatId)) {
            JsonElement action = msg.has("body") ? msg.getAsJsonObject("body").get("action") : null;
            if (action != null && action.getAsString().equals("REVOKE_FLAG") && msg.getAsJsonObject("ext").has("msgId")) {
                withdrawn.add(msg.get("from").getAsString() + "/" + msg.getAsJsonObject("ext").get("msgId").getAsString());
            }
        }
        for (JsonObject msg : ImHandler.messagesTo(chatId)) {
            JsonObject ext = msg.has("ext") ? msg.getAsJsonObject("ext") : null;
            if (ext == null || !ext.has("attachment") || withdrawn.contains(msg.get("from").getAsString() + "/" + msg.get("msgId").getAsString())) {
                continue;
            }
            JsonObject card;
            try {
                card = JsonParser.parseString(ext.get("attachment").getAsString()).getAsJsonObject();
            } catch (RuntimeException e) {
                continue;
            }
            JsonObject course = card.has("att_chat_course") ? card.getAsJsonObject("att_chat_course") : null;
            if (course == null || !card.has("attachmentType") || card.get("attachmentType").getAsInt() != TYPE_CHAT_COURSE) {
                continue;
            }
            if (!course.has("msgTime") || course.get("msgTime").getAsLong() == 0) {
                course.addProperty("msgTime", msg.has("msgTime") ? msg.get("msgTime").getAsLong() : 0);
            }
            cards.add(card);
        }
        return cards;
    }

    /** A page of a class's course messages (the cards of the class's chat), newest first, from offset. */
    private static String coursePage(String classId, int offset) {
        JsonArray classes = ImHandler.fetch("http://learn.example/fanya/api/clazz?id=" + classId).getAsJsonArray("data");
        List<JsonObject> cards = new ArrayList<>();
        JsonObject clazz = classes != null && classes.size() > 0 ? classes.get(0).getAsJsonObject() : new JsonObject();
        if (clazz.has("chatid")) {
            cards = courseCards(clazz.get("chatid").getAsString());
        }
        // a class without a chat group has its course cards as its feed on the course server
        for (JsonElement card : cards.isEmpty() && clazz.has("feed") ? clazz.getAsJsonArray("feed") : new JsonArray()) {
            cards.add(card.getAsJsonObject());
        }
        JsonArray page = new JsonArray();
        for (int i = cards.size() - 1 - Math.max(offset, 0); i >= 0 && page.size() < PAGE_SIZE; i--) {
            page.add(cards.get(i));
        }
        JsonObject out = new JsonObject();
        out.addProperty("result", 1);
        out.add("data", page);
        out.addProperty("more", Math.max(offset, 0) + page.size() < cards.size());
        return out.toString();
    }

    /** The live cards of a chat whose stream is live now (status 1 or 3), newest first. */
    private static JsonArray lives(String chatId) {
        JsonArray lives = new JsonArray();
        List<JsonObject> cards = courseCards(chatId);
        for (int i = cards.size() - 1; i >= 0; i--) {
            JsonObject course = cards.get(i).getAsJsonObject("att_chat_course");
            JsonObject params = course.has("description") && course.get("description").isJsonObject()
                    ? course.getAsJsonObject("description") : null;
            if (!course.has("type") || course.get("type").getAsInt() != COURSE_LIVE || params == null
                    || !params.has("streamName")) {
                continue;
            }
            String streamName = params.get("streamName").getAsString();
            int status;
            synchronized (NoticesHandler.class) {
                status = NoticesHandler.LIVES.getOrDefault(streamName, 0);
            }
            if (status != 1 && status != 3) {
                continue;
            }
            JsonObject live = new JsonObject();
            live.addProperty("streamName", streamName);
            live.addProperty("liveName", course.has("title") ? course.get("title").getAsString() : streamName);
            live.addProperty("liveStatus", status);
            live.addProperty("livestatus", status);
            for (String key : new String[]{"pushUrl", "iconUrl", "userName"}) {
                if (params.has(key)) {
                    live.add(key, params.get(key));
                }
            }
            if (params.has("puid")) {
                live.addProperty("userId", params.get("puid").getAsString());
                live.addProperty("createId", params.get("puid").getAsString());
            }
            lives.add(live);
        }
        return lives;
    }

    private static String people(String uids, String phones) {
        JsonArray array = new JsonArray();
        for (String uid : uids.split(",")) {
            Store.User u = user(uid.trim());
            if (u != null) {
                array.add(ContactsHandler.person(u, 8));
            }
        }
        for (String phone : phones.split(",")) {
            for (Store.User u : Store.USERS.values()) {
                if (!phone.isEmpty() && u.phone.equals(phone.trim())) {
                    array.add(ContactsHandler.person(u, 8));
                }
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("result", 1);
        out.add("msg", array);
        return out.toString();
    }

    private static String search(String keyword) {
        JsonArray array = new JsonArray();
        for (Store.User u : Store.USERS.values()) {
            if (!keyword.isEmpty() && (u.name.contains(keyword) || u.account.contains(keyword) || u.phone.contains(keyword))) {
                array.add(ContactsHandler.person(u, 8));
            }
        }
        return list(array);
    }

    /** Every user has the system category, opened with a welcome message. */
    private static List<Message> messagesOf(String uid) {
        List<Message> list = MESSAGES.get(uid);
        if (list == null) {
            list = new ArrayList<>();
            list.add(new Message(String.valueOf(Store.IDS.incrementAndGet()), "欢迎使用",
                    "在这里查看系统发来的消息", System.currentTimeMillis()));
            MESSAGES.put(uid, list);
        }
        return list;
    }

    private static String species(String uid) {
        List<Message> list = messagesOf(uid);
        int unread = 0;
        long time = 0;
        for (Message m : list) {
            unread += m.read ? 0 : 1;
            time = Math.max(time, m.time);
        }
        JsonObject system = new JsonObject();
        system.addProperty("id", SPECIES_SYSTEM);
        system.addProperty("type", 1);
        system.addProperty("name", "系统消息");
        system.addProperty("subtitle", list.isEmpty() ? "" : list.get(list.size() - 1).title);
        system.addProperty("noRead", unread);
        system.addProperty("allCount", list.size());
        system.addProperty("updateTime", time);
        JsonArray array = new JsonArray();
        array.add(system);
        array.add(NoticesHandler.species(uid));
        // pending join requests to the groups the user manages (4), and with the friend requests
        // to the user the validation messages (9); listed only when there are some
        List<Long> joins = GroupHandler.pendingRequests(ContactsHandler.num(uid));
        List<Long> all = new ArrayList<>(joins);
        for (ContactsHandler.Request r : ContactsHandler.requestsTo(ContactsHandler.num(uid))) {
            all.add(r.time);
        }
        if (!joins.isEmpty()) {
            array.add(requestSpecies(4, "群验证消息", joins));
        }
        if (!all.isEmpty()) {
            array.add(requestSpecies(9, "验证消息", all));
        }
        JsonObject out = new JsonObject();
        out.addProperty("result", 1);
        out.add("msg", array);
        return out.toString();
    }

    private static JsonObject requestSpecies(int type, String name, List<Long> times) {
        JsonObject o = new JsonObject();
        o.addProperty("id", type);
        o.addProperty("type", type);
        o.addProperty("name", name);
        o.addProperty("subtitle", times.size() + "条申请待处理");
        o.addProperty("noRead", times.size());
        o.addProperty("allCount", times.size());
        o.addProperty("updateTime", java.util.Collections.max(times));
        return o;
    }

    private static String messages(String uid, String keyword) {
        List<Message> list = messagesOf(uid);
        JsonArray array = new JsonArray();
        int unread = 0;
        long time = 0;
        for (Message m : list) {
            unread += m.read ? 0 : 1;
            time = Math.max(time, m.time);
            if (!keyword.isEmpty() && !m.title.contains(keyword)) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", m.id);
            item.addProperty("title", m.title);
            item.addProperty("subtitleStr", m.subtitle);
            item.addProperty("time", m.time);
            item.addProperty("isRead", m.read ? 1 : 0);
            item.addProperty("desType", 0);
            array.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", array);
        data.addProperty("allCount", array.size());
        data.addProperty("noRead", unread);
        data.addProperty("updateTime", time);
        JsonObject out = new JsonObject();
        out.addProperty("result", 1);
        out.add("data", data);
        return out.toString();
    }

    private static Store.User user(String uid) {
        try {
            return Store.USERS.get(Integer.parseInt(uid));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String list(JsonArray array) {
        JsonObject data = new JsonObject();
        data.add("list", array);
        data.addProperty("allCount", array.size());
        data.addProperty("pageCount", 1);
        data.addProperty("page", 1);
        JsonObject out = new JsonObject();
        out.addProperty("result", 1);
        out.add("data", data);
        return out.toString();
    }

    private static String msg(Object value) {
        JsonObject out = new JsonObject();
        out.addProperty("result", 1);
        if (value instanceof JsonObject) {
            out.add("msg", (JsonObject) value);
        } else {
            out.addProperty("msg", String.valueOf(value));
        }
        return out.toString();
    }

    private static String error(String message) {
        JsonObject out = new JsonObject();
        out.addProperty("result", 0);
        out.addProperty("errorMsg", message);
        return out.toString();
    }
}
