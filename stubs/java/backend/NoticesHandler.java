/*
 * Stand-in backend: the notices part's paths on learn.example (notices and homework sent and
 * received, reading, praise, readers, comments with their praise and pinning, recall and delete,
 * live stream status and viewers' heartbeats) and the two red packet links of notices on reward.example. What the app
 * sends is kept in memory here, so that a notice one user sends is in its receivers' lists and
 * the next list call returns what the last call created. Uploaded image bytes are kept but not
 * served back (a handler answers text only).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NoticesHandler implements Handler {

    /** A notice as its sender sent or last edited it, with what its receivers did to it. */
    static final class Notice {
        int id;
        int createrId;
        String title = "";
        String content = "";
        String tag = "";
        String pcode = "";
        String attachment = "";
        long insertTime;
        final List<String> imgs = new ArrayList<>();
        /** Receivers (puid) and the names shown for everyone the notice went to. */
        final Set<Integer> receivers = new LinkedHashSet<>();
        final List<String> toNames = new ArrayList<>();
        /** The names of the classes sent, which the app reads apart from toNames and shows first. */
        final List<String> toClazzs = new ArrayList<>();
        final Map<Integer, Long> readTimes = new LinkedHashMap<>();
        final Set<Integer> praisers = new LinkedHashSet<>();
        /** Receivers who deleted it from their own list. */
        final Set<Integer> deletedBy = new LinkedHashSet<>();
    }

    /** A comment on a notice; parentId is the comment a reply answers, 0 for a comment. */
    static final class Reply {
        int id;
        int noticeId;
        int parentId;
        int uid;
        int replyToUid;
        String content = "";
        String atTo = "";
        String attachment = "";
        long createTime;
        int top;
        String updateText = "";
        final List<String> imgs = new ArrayList<>();
        final Set<Integer> praisers = new LinkedHashSet<>();
    }

    static final Map<Integer, Notice> NOTICES = new LinkedHashMap<>();
    static final Map<Integer, Reply> REPLIES = new LinkedHashMap<>();
    /** Live status by stream name: 0 not started, 1 living, 4 ended. */
    static final Map<String, Integer> LIVES = new LinkedHashMap<>();
    /** The viewers of each stream (uid) and when each one's heartbeat came last. */
    static final Map<String, Map<String, Long>> VIEWERS = new LinkedHashMap<>();
    /** What each red packet was tied to (its "attachs" JSON). */
    static final Map<String, String> RED_PACKETS = new LinkedHashMap<>();

    @Override
    public String handle(Call call) {
        if (!call.path.startsWith("/api/")) {
            return null;
        }
        String path = call.path.substring("/api/".length());
        synchronized (NoticesHandler.class) {
            if (call.host.equals("reward.example")) {
                return redPacket(call, path);
            }
            if (!call.host.equals("learn.example")) {
                return null;
            }
            return answer(call, path);
        }
    }

    private static String answer(Call call, String path) {
        int uid = call.intParam("uid", 0);
        switch (path) {
            case "getMyNotices":
            case "getMyNoticesByTagAndMsg":
                return notices(call, uid);
            case "getNoticeDetailUrl":
                return detail(call.intParam("noticeId", 0), uid);
            case "sendNoticeUrl":
                return send(call, uid);
            case "getUpdateNoticeUrl":
                return update(call, uid);
            case "getReadNoticeUrl":
                return read(call.intParam("noticeId", 0), uid);
            case "getDeleteNoticeUrl":
                return delete(call.intParam("noticeId", 0), uid);
            case "recallNotice":
                return recall(call.intParam("noticeId", 0), uid);
            case "getNoticePraises":
                return noticeUsers(call, uid);
            case "getPraiseUrl":
                return praise(call, uid);
            case "getNoticeReplyListUrl":
                return replies(call, uid);
            case "getReplyPositionUrl":
                return replyPosition(call.intParam("noticeId", 0), call.intParam("replyId", 0));
            case "getNoticeReplyUrl":
                return addReply(call, uid);
            case "getEditReplyUrl":
            case "noticeReplyUpdate":
                return editReply(call, uid, path.equals("noticeReplyUpdate"));
            case "getDeleteReplyUrl":
                return deleteReply(call.intParam("noticeId", 0), call.intParam("replyId", 0));
            case "getTopReplyUrl":
                return topReply(call.intParam("replyId", 0), 1);
            case "getCancelTopReplyUrl":
                return topReply(call.intParam("replyId", 0), 0);
            case "updateLiveStatusUrl":
                LIVES.put(call.param("streamName", ""), call.intParam("status", 0));
                return ok("已更新");
            case "getLiveStatusUrl":
                return liveStatus(call.param("streamName", ""));
            case "getOneOrMoreLiveStatusUrl":
                return liveStatuses(call.param("streamNames", ""));
            case "liveLoginUrl":
                return liveLogin(call);
            case "getAttachmentApiUrl":
                return lives(uid);
            default:
                return null;
        }
    }

    // ---- notices ----

    /**
     * The notices uid sent or received and did not delete, newest first. tag "1" keeps the sent
     * ones, "2" the received ones; msg keeps those whose tag names it (e.g. a course); keyword
     * looks in title and content.
     */
    private static String notices(Call call, int uid) {
        String tag = call.param("tag", "");
        String msg = call.param("msg", "").toLowerCase();
        String keyword = call.param("keyword", "");
        List<Notice> list = new ArrayList<>();
        for (Notice n : NOTICES.values()) {
            boolean sent = n.createrId == uid;
            boolean received = n.receivers.contains(uid) && !n.deletedBy.contains(uid);
            if (!(sent || received) || (tag.equals("1") && !sent) || (tag.equals("2") && !received)) {
                continue;
            }
            if (!msg.isEmpty() && !n.tag.toLowerCase().contains(msg)) {
                continue;
            }
            if (!keyword.isEmpty() && !n.title.contains(keyword) && !n.content.contains(keyword)) {
                continue;
            }
            list.add(n);
        }
        list.sort(Comparator.comparingLong((Notice n) -> n.insertTime).thenComparingInt(n -> n.id).reversed());
        JsonArray items = new JsonArray();
        for (Notice n : page(list, call)) {
            items.add(json(n, uid));
        }
        return pageAnswer(items, list.size());
    }

    private static String detail(int id, int uid) {
        Notice n = NOTICES.get(id);
        if (n == null || !visible(n, uid)) {
            return fail("通知不存在或已被撤回");
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", 1);
        o.add("msg", json(n, uid));
        return o.toString();
    }

    /**
     * A new notice from the multipart form: receivers by puid (touids and the persons JSON in
     * tozhuantiids) and the members of the departments (todeptids), groups (tocircles by id, tobbsids
     * by bbsid) and classes (toclazzids) sent, each named among the receivers by its own name.
     */
    private static String send(Call call, int uid) {
        if (!Store.USERS.containsKey(uid)) {
            return fail("未登录");
        }
        Notice n = new Notice();
        n.id = Store.IDS.incrementAndGet();
        n.createrId = uid;
        n.title = call.param("title", "");
        n.content = call.param("content", "");
        n.tag = call.param("tag", "");
        n.pcode = call.param("pcode", "");
        n.attachment = call.param("attachment", "");
        n.insertTime = System.currentTimeMillis();
        for (String id : call.param("touids", "").split(",")) {
            addReceiver(n, id.trim(), null);
        }
        for (JsonElement e : array(call.param("tozhuantiids", ""))) {
            JsonObject p = e.getAsJsonObject();
            addReceiver(n, str(p, "id"), str(p, "name"));
        }
        for (JsonElement e : array(call.param("todeptids", ""))) {
            n.toNames.add(str(e.getAsJsonObject(), "deptName"));
            synchronized (ContactsHandler.class) {
                ContactsHandler.Dept d = ContactsHandler.findDept(uid, str(e.getAsJsonObject(), "deptId"));
                if (d != null) {
                    n.receivers.addAll(d.members);
                }
            }
        }
        n.receivers.addAll(GroupHandler.membersOf(Arrays.asList((call.param("tocircles", "") + ","
                + call.param("tobbsids", "")).split(",")), n.toNames));
        for (String id : call.param("toclazzids", "").split(",")) {
            JsonArray clazz = ImHandler.fetch("http://learn.example/fanya/api/clazz?id=" + id).getAsJsonArray("data");
            for (JsonElement c : clazz == null ? new JsonArray() : clazz) {
                n.toClazzs.add(str(c.getAsJsonObject(), "name"));
            }
            JsonArray students = ImHandler.fetch("http://learn.example/fanya/api/clazzStudents?clazzid=" + id)
                    .getAsJsonArray("data");
            for (JsonElement s : students == null ? new JsonArray() : students) {
                n.receivers.add(s.getAsJsonObject().get("puid").getAsInt());
            }
        }
        n.receivers.remove(uid);
        keepImages(call, n);
        NOTICES.put(n.id, n);
        JsonObject data = new JsonObject();
        data.addProperty("id", n.id);
        JsonObject o = new JsonObject();
        o.addProperty("result", 1);
        o.addProperty("msg", "发送成功");
        o.add("data", data);
        return o.toString();
    }

    private static void addReceiver(Notice n, String id, String name) {
        try {
            int puid = Integer.parseInt(id);
            Store.User u = Store.USERS.get(puid);
            if (n.receivers.add(puid)) {
                n.toNames.add(u != null ? u.name : name == null ? id : name);
            }
        } catch (NumberFormatException e) {
            // not a person id
        }
    }

    /**
     * The sender's edit: title and content when given, the kept image URLs (files_url) and the
     * new images, and the attachment list.
     */
    private static String update(Call call, int uid) {
        Notice n = NOTICES.get(call.intParam("noticeId", 0));
        if (n == null || n.createrId != uid) {
            return fail("只有发送人可以修改通知");
        }
        n.title = call.param("title", "");
        n.content = call.param("content", "");
        n.imgs.clear();
        for (String url : call.param("files_url", "").split(";")) {
            if (!url.isEmpty()) {
                n.imgs.add(url);
            }
        }
        keepImages(call, n);
        n.attachment = call.param("attachment", "");
        JsonObject o = new JsonObject();
        o.addProperty("result", 1);
        o.addProperty("msg", "修改成功");
        o.add("data", json(n, uid));
        return o.toString();
    }

    private static void keepImages(Call call, Notice n) {
        for (byte[] file : ImageHandler.files(call).values()) {
            n.imgs.add(ImageHandler.keep("learn.example", file));
        }
    }

    private static String read(int id, int uid) {
        Notice n = NOTICES.get(id);
        if (n == null) {
            return fail("通知不存在");
        }
        if (n.receivers.contains(uid) && !n.readTimes.containsKey(uid)) {
            n.readTimes.put(uid, System.currentTimeMillis());
        }
        return ok("");
    }

    /** The sender deletes the notice for everyone; a receiver only from his own list. */
    private static String delete(int id, int uid) {
        Notice n = NOTICES.get(id);
        if (n == null || !visible(n, uid)) {
            return fail("通知不存在");
        }
        if (n.createrId == uid) {
            removeNotice(id);
        } else {
            n.deletedBy.add(uid);
        }
        return ok("删除通知成功");
    }

    private static String recall(int id, int uid) {
        Notice n = NOTICES.get(id);
        if (n == null || n.createrId != uid) {
            return fail("只有发送人可以撤回通知");
        }
        removeNotice(id);
        return ok("撤回成功");
    }

    private static void removeNotice(int id) {
        NOTICES.remove(id);
        REPLIES.values().removeIf(r -> r.noticeId == id);
    }

    /**
     * Users of a notice, a page at a time: type 0 who praised it, 1 who read it (with the read
     * time), 2 who has not read it yet.
     */
    private static String noticeUsers(Call call, int uid) {
        Notice n = NOTICES.get(call.intParam("noticeId", 0));
        if (n == null || !visible(n, uid)) {
            return fail("通知不存在");
        }
        int type = call.intParam("type", 0);
        List<Integer> uids = new ArrayList<>();
        if (type == 0) {
            uids.addAll(n.praisers);
        } else {
            for (int r : n.receivers) {
                if ((type == 1) == n.readTimes.containsKey(r)) {
                    uids.add(r);
                }
            }
        }
        JsonArray items = new JsonArray();
        for (int id : page(uids, call)) {
            Store.User u = Store.USERS.get(id);
            JsonObject o = new JsonObject();
            if (type == 0) {
                o.addProperty("uid", id);
                o.addProperty("uname", u == null ? "" + id : u.name);
            } else {
                o.addProperty("uid", "" + id);
                o.addProperty("puid", "" + id);
                o.addProperty("name", u == null ? "" + id : u.name);
                o.addProperty("readerTime", n.readTimes.getOrDefault(id, 0L));
            }
            items.add(o);
        }
        return pageAnswer(items, uids.size());
    }

    private static void addOrRemove(Set<Integer> set, int uid, int praise) {
        if (praise > 0) {
            set.add(uid);
        } else {
            set.remove(uid);
        }
    }

    /** type 0 praises a notice, 1 a comment; praise 1 adds, -1 takes it back. */
    private static String praise(Call call, int uid) {
        int sourceId = call.intParam("sourceId", 0);
        int praise = call.intParam("praise", 1);
        if (call.intParam("type", 0) == 0) {
            Notice n = NOTICES.get(sourceId);
            if (n == null || !visible(n, uid)) {
                return fail("通知不存在");
            }
            addOrRemove(n.praisers, uid, praise);
            return ok(praise > 0 ? "点赞成功" : "已取消点赞");
        }
        Reply r = REPLIES.get(sourceId);
        if (r == null) {
            return fail("评论不存在");
        }
        addOrRemove(r.praisers, uid, praise);
        JsonObject data = new JsonObject();
        data.addProperty("count", r.praisers.size());
        JsonObject o = new JsonObject();
        o.addProperty("result", 1);
        o.add("data", data);
        return o.toString();
    }

    // ---- comments ----

    /**
     * Comments of a notice with their replies in second_data, pinned ones first; orders 0 oldest
     * first, otherwise newest first.
     */
    private static String replies(Call call, int uid) {
        List<Reply> list = topReplies(call.intParam("noticeId", 0), call.intParam("orders", 0));
        JsonArray items = new JsonArray();
        for (Reply r : page(list, call)) {
            JsonObject o = json(r, uid);
            JsonArray second = new JsonArray();
            for (Reply s : REPLIES.values()) {
                if (s.parentId == r.id) {
                    second.add(json(s, uid));
                }
            }
            o.add("second_data", second);
            items.add(o);
        }
        return pageAnswer(items, list.size());
    }

    private static List<Reply> topReplies(int noticeId, int orders) {
        List<Reply> list = new ArrayList<>();
        for (Reply r : REPLIES.values()) {
            if (r.noticeId == noticeId && r.parentId == 0) {
                list.add(r);
            }
        }
        Comparator<Reply> byTime = Comparator.comparingLong((Reply r) -> r.createTime).thenComparingInt(r -> r.id);
        list.sort(Comparator.comparingInt((Reply r) -> -r.top).thenComparing(orders == 0 ? byTime : byTime.reversed()));
        return list;
    }

    /** The 1-based place, in the default order, of the comment that holds replyId. */
    private static String replyPosition(int noticeId, int replyId) {
        Reply target = REPLIES.get(replyId);
        if (target == null) {
            return fail("评论不存在");
        }
        int topId = target.parentId == 0 ? target.id : target.parentId;
        List<Reply> list = topReplies(noticeId, 1);
        int record = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).id == topId) {
                record = i + 1;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("record", record);
        data.addProperty("allCount", list.size());
        JsonObject o = new JsonObject();
        o.addProperty("result", 1);
        o.add("data", data);
        return o.toString();
    }

    /** A comment, or with replyId a reply to that comment (kept under its top comment). */
    private static String addReply(Call call, int uid) {
        Notice n = NOTICES.get(call.intParam("noticeId", 0));
        if (n == null || !visible(n, uid)) {
            return fail("通知不存在或已被撤回");
        }
        Reply r = new Reply();
        r.id = Store.IDS.incrementAndGet();
        r.noticeId = n.id;
        r.uid = uid;
        r.content = call.param("content", "");
        r.atTo = call.param("atTo", "");
        r.attachment = call.param("attachment", "");
        r.createTime = System.currentTimeMillis();
        Reply parent = REPLIES.get(call.intParam("replyId", 0));
        if (parent != null) {
            r.parentId = parent.parentId == 0 ? parent.id : parent.parentId;
            r.replyToUid = parent.parentId == 0 ? 0 : parent.uid;
        }
        keepImages(call, r);
        REPLIES.put(r.id, r);
        return replyResult(r, "评论成功");
    }

    private static String editReply(Call call, int uid, boolean updateOnly) {
        Reply r = REPLIES.get(call.intParam("replyId", 0));
        if (r == null || r.uid != uid) {
            return fail("只能编辑自己的评论");
        }
        r.content = call.param("content", "");
        r.updateText = "已编辑";
        if (!updateOnly) {
            r.imgs.clear();
            for (String url : call.param("files_url", "").split(";")) {
                if (!url.isEmpty()) {
                    r.imgs.add(url);
                }
            }
            keepImages(call, r);
            return replyResult(r, "编辑成功");
        }
        JsonObject o = new JsonObject();
        o.addProperty("result", 1);
        o.add("data", json(r, uid));
        return o.toString();
    }

    private static void keepImages(Call call, Reply r) {
        for (byte[] file : ImageHandler.files(call).values()) {
            r.imgs.add(ImageHandler.keep("learn.example", file));
        }
    }

    private static String replyResult(Reply r, String msg) {
        JsonObject data = new JsonObject();
        data.addProperty("replyId", r.id);
        data.addProperty("floor", "" + (topReplies(r.noticeId, 0).indexOf(r) + 1));
        data.addProperty("updateText", r.updateText);
        data.add("img_data", images(r.imgs));
        data.add("atTo", array(r.atTo));
        JsonObject o = new JsonObject();
        o.addProperty("result", 1);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o.toString();
    }

    private static String deleteReply(int noticeId, int replyId) {
        Reply r = REPLIES.get(replyId);
        if (r == null || r.noticeId != noticeId) {
            return fail("评论不存在");
        }
        REPLIES.remove(replyId);
        REPLIES.values().removeIf(s -> s.parentId == replyId);
        return ok("删除成功");
    }

    private static String topReply(int replyId, int top) {
        Reply r = REPLIES.get(replyId);
        if (r == null) {
            return fail("评论不存在");
        }
        r.top = top;
        JsonObject o = new JsonObject();
        o.addProperty("result", 1);
        o.addProperty("msg", top == 1 ? "已置顶" : "已取消置顶");
        o.add("data", new JsonObject());
        return o.toString();
    }

    // ---- live ----

    private static String liveStatus(String streamName) {
        JsonObject o = new JsonObject();
        o.addProperty("livestatus", "" + LIVES.getOrDefault(streamName, 0));
        return o.toString();
    }

    private static String liveStatuses(String names) {
        JsonArray status = new JsonArray();
        for (String name : names.replaceAll("[\\[\\]]", "").split(",")) {
            if (!name.trim().isEmpty()) {
                JsonObject o = new JsonObject();
                o.addProperty(name.trim(), LIVES.getOrDefault(name.trim(), 0));
                status.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("message", "success");
        o.add("status", status);
        return o.toString();
    }

    /**
     * The lives uid hosts and has not ended: the live cards (attachment type 15, course type 4,
     * its host's puid in the description) that the notices and comments here hold, newest first,
     * one a stream. The comment editor's 直播 adds them ("message") to the comment.
     */
    private static String lives(int uid) {
        Map<Integer, String> held = new LinkedHashMap<>();
        NOTICES.values().forEach(n -> held.put(n.id, n.attachment));
        REPLIES.values().forEach(r -> held.put(r.id, r.attachment));
        List<Integer> newestFirst = new ArrayList<>(held.keySet());
        newestFirst.sort(Comparator.reverseOrder());
        Map<String, JsonElement> cards = new LinkedHashMap<>();
        for (int id : newestFirst) {
            for (JsonElement card : array(held.get(id))) {
                JsonElement course = card.isJsonObject() ? card.getAsJsonObject().get("att_chat_course") : null;
                JsonElement live = course != null && course.isJsonObject() ? course.getAsJsonObject().get("description") : null;
                if (live == null || !live.isJsonObject() || !str(course.getAsJsonObject(), "type").equals("4")) {
                    continue;
                }
                String stream = str(live.getAsJsonObject(), "streamName");
                String host = str(live.getAsJsonObject(), "puid").replaceAll("\\.0$", "");
                if (host.equals("" + uid) && LIVES.getOrDefault(stream, 0) != 4) {
                    cards.putIfAbsent(stream, card);
                }
            }
        }
        JsonArray message = new JsonArray();
        cards.values().forEach(message::add);
        JsonObject o = new JsonObject();
        o.addProperty("result", 1);
        o.add("message", message);
        return o.toString();
    }

    /**
     * A viewer's heartbeat (every 10 s while watching; play 0 on the first): the viewer is kept
     * among the stream's audience, which loses whoever has not beaten for 30 s. Answers how many
     * watch.
     */
    private static String liveLogin(Call call) {
        String stream = call.param("streamName", "");
        String uid = call.param("uid", "");
        if (stream.isEmpty() || uid.isEmpty()) {
            return fail("缺少直播或用户");
        }
        long now = System.currentTimeMillis();
        Map<String, Long> viewers = VIEWERS.computeIfAbsent(stream, k -> new LinkedHashMap<>());
        viewers.values().removeIf(last -> now - last > 30000);
        viewers.put(uid, now);
        JsonObject o = new JsonObject();
        o.addProperty("result", 1);
        o.addProperty("msg", "");
        o.addProperty("count", viewers.size());
        return o.toString();
    }

    /**
     * Who tipped the source (e.g. a live stream by its name): the givers of the paid red packets
     * tied to it, as the reward bar lists them. Tips are paid through the payment service.
     */
    static JsonArray tippers(String sid) {
        JsonArray list = new JsonArray();
        synchronized (NoticesHandler.class) {
            for (Map.Entry<String, String> tie : RED_PACKETS.entrySet()) {
                JsonElement attachs = JsonParser.parseString(tie.getValue().isEmpty() ? "{}" : tie.getValue());
                ChatHandler.Packet packet = ChatHandler.PACKETS.get(tie.getKey());
                if (!attachs.isJsonObject() || !sid.equals(str(attachs.getAsJsonObject(), "sid"))
                        || packet == null || !packet.paid) {
                    continue;
                }
                Store.User u = Store.USERS.get(ResourcesHandler.num(packet.creator));
                JsonObject o = new JsonObject();
                o.addProperty("uid", packet.creator);
                o.addProperty("uname", u == null ? packet.creator : u.name);
                o.addProperty("money", packet.totalFee);
                list.add(o);
            }
        }
        return list;
    }

    // ---- red packets tied to notices and comments ----

    private static String redPacket(Call call, String path) {
        if (!path.equals("getRedPacketAttachUrl") && !path.equals("updateAttachsUrl")) {
            return null;
        }
        for (JsonElement e : array(call.param("redpacketAttach", ""))) {
            JsonObject p = e.getAsJsonObject();
            RED_PACKETS.put(str(p, "id"), str(p, "attachs"));
        }
        JsonObject msg = new JsonObject();
        msg.addProperty("result", 1);
        msg.addProperty("msg", "红包已关联");
        JsonObject o = new JsonObject();
        o.addProperty("result", 1);
        o.add("msg", msg);
        return o.toString();
    }

    // ---- the notices row of the message list ----

    /**
     * The message list's notices category (type 3) for uid: how many notices uid has, how many
     * received ones are unread, and the newest. The message categories are answered on im.example
     * (ChatHandler), which adds this one to its list.
     */
    static JsonObject species(String uid) {
        int puid;
        try {
            puid = Integer.parseInt(uid);
        } catch (NumberFormatException e) {
            puid = 0;
        }
        int all = 0;
        int unread = 0;
        Notice newest = null;
        synchronized (NoticesHandler.class) {
            for (Notice n : NOTICES.values()) {
                if (!visible(n, puid)) {
                    continue;
                }
                all++;
                unread += n.createrId != puid && !n.readTimes.containsKey(puid) ? 1 : 0;
                newest = newest == null || n.insertTime >= newest.insertTime ? n : newest;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", 3);
        o.addProperty("type", 3);
        o.addProperty("name", "通知");
        o.addProperty("subtitle", newest == null ? "" : newest.title);
        o.addProperty("noRead", unread);
        o.addProperty("allCount", all);
        o.addProperty("updateTime", newest == null ? 0 : newest.insertTime);
        return o;
    }

    // ---- JSON ----

    private static boolean visible(Notice n, int uid) {
        return n.createrId == uid || (n.receivers.contains(uid) && !n.deletedBy.contains(uid));
    }

    /**
     * A notice as uid sees it. The tag of a homework ("homeworkCourseId…") reads "homework", which
     * is how the app tells homework apart.
     */
    private static JsonObject json(Notice n, int uid) {
        Store.User creater = Store.USERS.get(n.createrId);
        JsonObject o = new JsonObject();
        o.addProperty("id", n.id);
        o.addProperty("title", n.title);
        o.addProperty("content", n.content);
        o.add("imgs", images(n.imgs));
        o.addProperty("createrId", n.createrId);
        o.addProperty("createrName", creater == null ? "" : creater.name);
        o.addProperty("logo", StartHandler.avatarOf(creater));
        JsonArray names = new JsonArray();
        n.toNames.forEach(names::add);
        o.add("toNames", names);
        o.addProperty("toclazzs", String.join("、", n.toClazzs));
        o.addProperty("praise_count", n.praisers.size());
        o.addProperty("isPraise", n.praisers.contains(uid) ? 1 : 0);
        JsonArray praisers = new JsonArray();
        for (int p : n.praisers) {
            Store.User u = Store.USERS.get(p);
            JsonObject pu = new JsonObject();
            pu.addProperty("uid", p);
            pu.addProperty("uname", u == null ? "" + p : u.name);
            praisers.add(pu);
        }
        o.add("praise_users", praisers);
        o.addProperty("reply_count", topReplies(n.id, 0).size());
        o.addProperty("count_all", n.receivers.size());
        o.addProperty("count_read", n.readTimes.size());
        boolean sent = n.createrId == uid;
        o.addProperty("send_sign", sent ? 1 : 0);
        o.addProperty("isread", sent || n.readTimes.containsKey(uid) ? 1 : 0);
        o.addProperty("insertTime", n.insertTime);
        o.addProperty("tag", n.tag.startsWith("homework") ? "homework" : n.tag);
        o.addProperty("attachment", n.attachment);
        o.addProperty("sourceType", 0);
        o.addProperty("shareUrl", "http://learn.example/api/getNoticeDetailUrl?noticeId=" + n.id);
        return o;
    }

    private static JsonObject json(Reply r, int uid) {
        Store.User u = Store.USERS.get(r.uid);
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("content", r.content);
        o.addProperty("create_time", r.createTime);
        o.addProperty("creater_id", r.uid);
        o.addProperty("creater_name", u == null ? "" + r.uid : u.name);
        o.addProperty("createrFacility", u == null ? "" : u.unit.name);
        o.addProperty("photo", StartHandler.avatarOf(u));
        o.addProperty("top", r.top);
        o.add("attachment", array(r.attachment));
        o.addProperty("isPraise", r.praisers.contains(uid) ? 1 : 0);
        o.addProperty("praiseCount", r.praisers.size());
        o.addProperty("updateText", r.updateText);
        if (r.replyToUid != 0) {
            Store.User to = Store.USERS.get(r.replyToUid);
            JsonObject replyTo = new JsonObject();
            replyTo.addProperty("replyToUid", r.replyToUid);
            replyTo.addProperty("replyToName", to == null ? "" : to.name);
            o.add("replyTo", replyTo);
        }
        o.add("img_data", images(r.imgs));
        o.add("atTo", array(r.atTo));
        return o;
    }

    private static JsonArray images(List<String> urls) {
        return ImageHandler.json(urls);
    }

    private static <T> List<T> page(List<T> list, Call call) {
        int pageSize = Math.max(1, call.intParam("pageSize", 20));
        int from = Math.max(0, (call.intParam("page", 1) - 1) * pageSize);
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + pageSize));
    }

    private static String pageAnswer(JsonArray items, int allCount) {
        JsonObject data = new JsonObject();
        data.add("list", items);
        data.addProperty("allCount", allCount);
        JsonObject o = new JsonObject();
        o.addProperty("result", 1);
        o.add("data", data);
        return o.toString();
    }

    private static JsonArray array(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String ok(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("result", 1);
        o.addProperty("msg", msg);
        return o.toString();
    }

    private static String fail(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("result", 0);
        o.addProperty("errorMsg", msg);
        return o.toString();
    }
}
