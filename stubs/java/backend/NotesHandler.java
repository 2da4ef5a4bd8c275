/*
 * Stand-in backend: the notes part's paths on notes.example (note and notebook sync, the friends'
 * feed of shared notes, a note's page, praise, readers, comments, forwarding into notebooks and
 * sharing a notebook with friends). What the app uploads is kept in memory here, so that the next
 * list or sync call returns it. Uploaded image bytes are kept but not served back (a handler
 * answers text only); the app keeps showing its own local copy.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NotesHandler implements Handler {

    /** A notebook as its owner last uploaded it. */
    static final class Book {
        String uid;
        String cid;
        String name;
        String pcid = "";
        int openedState;
        String friendsGroupId = "";
        int top;
        double sort;
        int version;
        long createTime;
        long updateTime;
        /** Friends (puid) a notebook in state 2 is shared with. */
        final Set<String> sharedWith = new LinkedHashSet<>();
    }

    /** A note as its owner last uploaded it, with what readers did to it. */
    static final class Note {
        String uid;
        String cid;
        String notebookCid = "";
        String title = "";
        String content = "";
        String attachment = "";
        int top;
        double sort;
        int version;
        long createTime;
        long updateTime;
        /** Image code to URL. */
        final Map<String, String> imgs = new LinkedHashMap<>();
        final Set<String> praisers = new LinkedHashSet<>();
        final Set<String> readers = new LinkedHashSet<>();
    }

    /** A comment on a note, or a reply in a comment's thread (parentId), answering replyToUid's reply if set. */
    static final class Reply {
        int id;
        String cid;
        String uid;
        int parentId;
        String replyToUid;
        String content;
        String atTo = "";
        String attachment = "";
        long createTime;
        String updateText = "";
        final List<String> imgs = new ArrayList<>();
        final Set<String> praisers = new LinkedHashSet<>();
    }

    static final Map<String, Book> BOOKS = new LinkedHashMap<>();
    static final Map<String, Note> NOTES = new LinkedHashMap<>();
    static final Map<Integer, Reply> REPLIES = new LinkedHashMap<>();
    /** Uploaded image bytes by code. */
    static final Map<String, byte[]> IMAGES = new LinkedHashMap<>();

    @Override
    public String handle(Call call) {
        if (!call.host.equals("notes.example") || !call.path.startsWith("/api/")) {
            return null;
        }
        synchronized (NotesHandler.class) {
            return answer(call, call.path.substring("/api/".length()));
        }
    }

    private static String answer(Call call, String path) {
        String uid = call.param("uid", "");
        switch (path) {
            case "getNotesVersion":
                return notesVersion(uid);
            case "getNotebookList":
                return notebookList(uid);
            case "getNote":
                return note(call.param("cid", ""));
            case "uploadNoteUrl":
                return uploadNote(call);
            case "uploadNotebook":
                return uploadNotebook(call);
            case "getNoteListUrl":
                return noteList(call, uid);
            case "getNewestNote":
                return feed(call, uid);
            case "getUpdateNote":
                return feedItem(call.param("cid", ""), uid);
            case "getOpenedNote":
                return openNote(call.param("cid", ""), uid);
            case "shareNotebook":
                return shareNotebook(call, uid);
            case "addShareUrl":
                return forwardToNotebooks(call, uid);
            case "addCommonPraise":
                return praise(call.param("cid", ""), uid, true);
            case "cancelCommonPraise":
                return praise(call.param("cid", ""), uid, false);
            case "getNotePraiseUsers":
                return users(call, praisersOf(call.param("cid", "")));
            case "getNoteReaders":
                return users(call, readersOf(call.param("cid", "")));
            case "getCommonReplys":
                return replies(call, uid);
            case "addCommonReply":
                return addReply(call, uid);
            case "updateCommonReply":
                return updateReply(call, uid);
            case "deleteNoteReply":
                return deleteReply(call.intParam("replyId", 0), uid);
            case "addNoteReplyPraise":
                return praiseReply(call.intParam("replyId", 0), uid, true);
            case "cancelNoteReplyPraise":
                return praiseReply(call.intParam("replyId", 0), uid, false);
            case "getSharePeople":
                return sharePeople(uid);
            default:
                return null;
        }
    }

    // ---- sync ----

    private static String notesVersion(String uid) {
        JsonArray list = new JsonArray();
        for (Note n : NOTES.values()) {
            if (n.uid.equals(uid)) {
                JsonObject o = new JsonObject();
                o.addProperty("noteCid", n.cid);
                o.addProperty("version", n.version);
                list.add(o);
            }
        }
        return ok(page(list, list.size(), 1, 1));
    }

    private static String notebookList(String uid) {
        JsonArray list = new JsonArray();
        for (Book b : BOOKS.values()) {
            if (b.uid.equals(uid)) {
                list.add(bookJson(b));
            }
        }
        return ok(page(list, list.size(), 1, 1));
    }

    private static String note(String cid) {
        Note n = NOTES.get(cid);
        if (n == null) {
            return fail("笔记不存在");
        }
        JsonObject answer = result(1);
        answer.add("msg", noteJson(n));
        return answer.toString();
    }

    /**
     * Stores the uploaded note. A note the server holds at a higher version than the one the app
     * started from is answered with the server's copy ("update"); a delete is answered "delete".
     */
    private static String uploadNote(Call call) {
        String uid = call.param("uid", "");
        String cid = call.param("cid", "");
        if (uid.isEmpty() || cid.isEmpty()) {
            return fail("参数错误");
        }
        Note n = NOTES.get(cid);
        JsonObject data = new JsonObject();
        if ("1".equals(call.param("delete"))) {
            NOTES.remove(cid);
            data.addProperty("action", "delete");
            return ok(data);
        }
        int sentVersion = call.intParam("version", 0);
        if (n != null && n.version > sentVersion) {
            data.addProperty("action", "update");
            data.add("note", noteJson(n));
            return ok(data);
        }
        long now = System.currentTimeMillis();
        if (n == null) {
            n = new Note();
            n.cid = cid;
            n.uid = uid;
            n.createTime = now;
            NOTES.put(cid, n);
        }
        n.notebookCid = call.param("notebookCid", "");
        n.title = call.param("title", "");
        n.content = call.param("content", "");
        n.attachment = call.param("attachment", "");
        if (call.param("source") != null) {
            takeForwarded(n, parseObject(call.param("source")));
        }
        n.top = call.intParam("top", 0);
        n.sort = doubleParam(call, "sort");
        n.version = Math.max(n.version, sentVersion) + 1;
        n.updateTime = now;
        String filesUrl = call.param("files_url", "");
        if (!filesUrl.isEmpty()) {
            JsonObject urls = JsonParser.parseString(filesUrl).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : urls.entrySet()) {
                n.imgs.put(e.getKey(), e.getValue().getAsString());
            }
        }
        JsonArray imgs = new JsonArray();
        for (Map.Entry<String, byte[]> file : ImageHandler.files(call).entrySet()) {
            String code = file.getKey();
            IMAGES.put(code, file.getValue());
            String url = "http://notes.example/img/" + code;
            n.imgs.put(code, url);
            imgs.add(imageJson(code, url));
        }
        data.addProperty("action", "");
        data.addProperty("version", n.version);
        data.addProperty("updateTime", n.updateTime);
        data.add("imgs", imgs);
        return ok(data);
    }

    /**
     * A note forwarded into a notebook (the editor sends the forwarded item as "source") keeps
     * what the forwarder typed; an empty title or body is the forwarded item's: the stored note's
     * own when a note is forwarded, else the title and text its card carries.
     */
    private static void takeForwarded(Note n, JsonObject source) {
        JsonElement attachments = source.get("attachment");
        if (attachments == null || !attachments.isJsonArray() || attachments.getAsJsonArray().size() == 0
                || !attachments.getAsJsonArray().get(0).isJsonObject()) {
            return;
        }
        for (Map.Entry<String, JsonElement> e : attachments.getAsJsonArray().get(0).getAsJsonObject().entrySet()) {
            if (!e.getKey().startsWith("att_") || !e.getValue().isJsonObject()) {
                continue;
            }
            JsonObject card = e.getValue().getAsJsonObject();
            Note forwarded = NOTES.get(str(card, "cid", ""));
            if (n.title.isEmpty()) {
                n.title = forwarded != null ? forwarded.title : str(card, "title", str(card, "name", ""));
            }
            if (n.content.isEmpty()) {
                n.content = forwarded != null ? forwarded.content : str(card, "contentTxt", str(card, "content", ""));
            }
            return;
        }
    }

    private static String uploadNotebook(Call call) {
        String uid = call.param("uid", "");
        String cid = call.param("cid", "");
        if (uid.isEmpty() || cid.isEmpty()) {
            return fail("参数错误");
        }
        JsonObject data = new JsonObject();
        if ("true".equals(call.param("deleted"))) {
            BOOKS.remove(cid);
            for (Note n : new ArrayList<>(NOTES.values())) {
                if (cid.equals(n.notebookCid)) {
                    NOTES.remove(n.cid);
                }
            }
            data.addProperty("action", "delete");
            return ok(data);
        }
        int sentVersion = call.intParam("version", 0);
        Book b = BOOKS.get(cid);
        if (b != null && b.version > sentVersion) {
            data.addProperty("action", "update");
            data.add("notebook", bookJson(b));
            return ok(data);
        }
        long now = System.currentTimeMillis();
        if (b == null) {
            b = new Book();
            b.cid = cid;
            b.uid = uid;
            b.createTime = now;
            BOOKS.put(cid, b);
        }
        b.name = call.param("name", "");
        b.pcid = call.param("pcid", "");
        b.openedState = call.intParam("openedState", 0);
        b.friendsGroupId = call.param("friendsGroupId", "");
        b.top = call.intParam("top", 0);
        b.sort = doubleParam(call, "sort");
        b.version = Math.max(b.version, sentVersion) + 1;
        b.updateTime = now;
        data.addProperty("action", "");
        data.add("notebook", bookJson(b));
        return ok(data);
    }

    // ---- what readers see ----

    /**
     * The notes of a notebook (cid) as readers see them, or of a person (puid), newest first.
     */
    private static String noteList(Call call, String uid) {
        String bookCid = call.param("cid", "");
        String puid = call.param("puid", "");
        String keyword = call.param("keyword", "");
        List<Note> found = new ArrayList<>();
        for (Note n : NOTES.values()) {
            if (!bookCid.isEmpty() && !bookCid.equals(n.notebookCid)) {
                continue;
            }
            if (!puid.isEmpty() && !puid.equals(n.uid)) {
                continue;
            }
            if (bookCid.isEmpty() && !visibleTo(n, uid)) {
                continue;
            }
            if (!keyword.isEmpty() && !matches(n, keyword)) {
                continue;
            }
            found.add(n);
        }
        found.sort(Comparator.comparingLong((Note n) -> n.updateTime).reversed());
        return pageOf(call, found, n -> noteInfoJson(n, uid));
    }

    /**
     * The friends' feed: shared notes visible to the user, newest first (orderType 1: most praised
     * first; 2: the notes the person commented on), filtered by friend, person and keyword.
     */
    private static String feed(Call call, String uid) {
        String friendUid = call.param("friendUid", "");
        String personUid = call.param("personUid", "");
        String keyword = call.param("keyword", "");
        int orderType = call.intParam("orderType", 0);
        String owner = friendUid.isEmpty() ? personUid : friendUid;
        List<Note> found = new ArrayList<>();
        for (Note n : NOTES.values()) {
            if (!visibleTo(n, uid)) {
                continue;
            }
            if (orderType == 2) {
                if (!repliedBy(n, owner.isEmpty() ? uid : owner)) {
                    continue;
                }
            } else if (!owner.isEmpty() && !owner.equals(n.uid)) {
                continue;
            }
            if (!keyword.isEmpty() && !matches(n, keyword)) {
                continue;
            }
            found.add(n);
        }
        if (orderType == 1) {
            found.sort(Comparator.comparingInt((Note n) -> n.praisers.size()).reversed());
        } else {
            found.sort(Comparator.comparingLong((Note n) -> n.updateTime).reversed());
        }
        return pageOf(call, found, n -> dynamicJson(n, uid));
    }

    private static String feedItem(String cid, String uid) {
        Note n = NOTES.get(cid);
        if (n == null || !visibleTo(n, uid)) {
            return fail("笔记不存在");
        }
        JsonObject answer = result(1);
        answer.add("msg", dynamicJson(n, uid));
        return answer.toString();
    }

    /**
     * A note's page; opening someone else's note counts the reader once.
     */
    private static String openNote(String cid, String uid) {
        Note n = NOTES.get(cid);
        if (n == null || !visibleTo(n, uid)) {
            return fail("笔记不存在或已被删除");
        }
        if (!uid.isEmpty() && !uid.equals(n.uid)) {
            n.readers.add(uid);
        }
        return ok(noteInfoJson(n, uid));
    }

    private static String shareNotebook(Call call, String uid) {
        Book b = BOOKS.get(call.param("cid", ""));
        if (b == null || !b.uid.equals(uid)) {
            return fail("笔记本不存在");
        }
        b.sharedWith.clear();
        for (String to : call.param("touids", "").split(",")) {
            if (!to.trim().isEmpty()) {
                b.sharedWith.add(to.trim());
            }
        }
        JsonObject answer = result(1);
        answer.addProperty("msg", "共享成功");
        return answer.toString();
    }

    /**
     * Forwards what sourceInfo describes into the user's notebooks listed in destinationInfo: one
     * new note each, under the uuid the app chose, picked up by the next sync.
     */
    private static String forwardToNotebooks(Call call, String uid) {
        JsonObject source = parseObject(call.param("sourceInfo", "{}"));
        JsonObject destination = parseObject(call.param("destinationInfo", "{}"));
        JsonArray targets = JsonParser.parseString(str(destination, "source_circles", "[]")).getAsJsonArray();
        long now = System.currentTimeMillis();
        for (JsonElement e : targets) {
            JsonObject target = e.getAsJsonObject();
            Note n = new Note();
            n.uid = uid;
            n.cid = target.has("uuid") ? target.get("uuid").getAsString() : "fwd" + Store.IDS.incrementAndGet();
            n.notebookCid = str(target, "notebookCid", "");
            n.title = call.param("title", str(source, "title", "转发"));
            n.content = call.param("content", str(source, "content", ""));
            if (source.has("attachment") && source.get("attachment").isJsonArray()) {
                n.attachment = source.get("attachment").toString();
            }
            n.version = 1;
            n.createTime = now;
            n.updateTime = now;
            NOTES.put(n.cid, n);
        }
        JsonObject answer = result(1);
        answer.addProperty("msg", "转发成功");
        answer.add("data", new JsonObject());
        return answer.toString();
    }

    private static String praise(String cid, String uid, boolean add) {
        Note n = NOTES.get(cid);
        if (n == null) {
            return fail("笔记不存在");
        }
        if (add) {
            n.praisers.add(uid);
        } else {
            n.praisers.remove(uid);
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", n.praisers.size());
        JsonObject answer = result(1);
        answer.addProperty("msg", add ? "点赞成功" : "已取消赞");
        answer.add("data", data);
        return answer.toString();
    }

    private static Set<String> praisersOf(String cid) {
        Note n = NOTES.get(cid);
        return n == null ? new LinkedHashSet<>() : n.praisers;
    }

    private static Set<String> readersOf(String cid) {
        Note n = NOTES.get(cid);
        return n == null ? new LinkedHashSet<>() : n.readers;
    }

    private static String users(Call call, Set<String> uids) {
        return pageOf(call, new ArrayList<>(uids), NotesHandler::userJson);
    }

    /** The friends a shared notebook can be given to: every other seeded user. */
    private static String sharePeople(String uid) {
        JsonArray list = new JsonArray();
        for (Store.User u : Store.USERS.values()) {
            if (!String.valueOf(u.puid).equals(uid)) {
                JsonObject o = new JsonObject();
                o.addProperty("uid", String.valueOf(u.puid));
                o.addProperty("name", u.name);
                list.add(o);
            }
        }
        return ok(page(list, list.size(), 1, 1));
    }

    // ---- comments ----

    /**
     * Comments (parentId 0) a page at a time, oldest first (orders 1: newest first), each with its
     * replies in second_data.
     */
    private static String replies(Call call, String uid) {
        String cid = call.param("cid", "");
        List<Reply> top = new ArrayList<>();
        for (Reply r : REPLIES.values()) {
            if (r.cid.equals(cid) && r.parentId == 0) {
                top.add(r);
            }
        }
        if (call.intParam("orders", 0) == 1) {
            java.util.Collections.reverse(top);
        }
        return pageOf(call, top, r -> replyJson(r, uid, true));
    }

    private static String addReply(Call call, String uid) {
        String cid = call.param("cid", "");
        Note n = NOTES.get(cid);
        if (n == null) {
            return fail("笔记不存在或已被删除");
        }
        Reply r = new Reply();
        r.id = Store.IDS.incrementAndGet();
        r.cid = cid;
        r.uid = uid;
        Reply parent = REPLIES.get(call.intParam("parentId", 0));
        r.parentId = parent == null ? 0 : (parent.parentId == 0 ? parent.id : parent.parentId);
        r.replyToUid = parent == null || parent.parentId == 0 ? null : parent.uid;
        r.createTime = System.currentTimeMillis();
        fillReply(r, call);
        REPLIES.put(r.id, r);
        return replyResult(r, "评论成功");
    }

    private static String updateReply(Call call, String uid) {
        Reply r = REPLIES.get(call.intParam("replyId", 0));
        if (r == null || !r.uid.equals(uid)) {
            return fail("评论不存在");
        }
        r.imgs.clear();
        for (String url : call.param("files_url", "").split(";")) {
            if (!url.isEmpty()) {
                r.imgs.add(url);
            }
        }
        fillReply(r, call);
        r.updateText = "编辑于" + new java.text.SimpleDateFormat("MM-dd HH:mm").format(new java.util.Date());
        return replyResult(r, "修改成功");
    }

    private static void fillReply(Reply r, Call call) {
        r.content = call.param("content", "");
        r.atTo = call.param("atTo", "");
        r.attachment = call.param("attachment", "");
        for (byte[] file : ImageHandler.files(call).values()) {
            r.imgs.add(ImageHandler.keep("notes.example", file));
        }
    }

    private static String replyResult(Reply r, String msg) {
        JsonObject data = new JsonObject();
        data.addProperty("replyId", r.id);
        data.addProperty("updateText", r.updateText);
        data.add("atTo", atToJson(r.atTo));
        data.add("img_data", imagesJson(r.imgs));
        JsonObject answer = result(1);
        answer.addProperty("msg", msg);
        answer.add("data", data);
        return answer.toString();
    }

    private static String deleteReply(int replyId, String uid) {
        Reply r = REPLIES.get(replyId);
        if (r == null) {
            return fail("评论不存在");
        }
        Note n = NOTES.get(r.cid);
        if (!r.uid.equals(uid) && (n == null || !n.uid.equals(uid))) {
            return fail("没有删除权限");
        }
        REPLIES.remove(replyId);
        REPLIES.values().removeIf(child -> child.parentId == replyId);
        JsonObject answer = result(1);
        answer.addProperty("msg", "删除成功");
        answer.add("data", new JsonObject());
        return answer.toString();
    }

    private static String praiseReply(int replyId, String uid, boolean add) {
        Reply r = REPLIES.get(replyId);
        if (r == null) {
            return fail("评论不存在");
        }
        if (add) {
            r.praisers.add(uid);
        } else {
            r.praisers.remove(uid);
        }
        JsonObject data = new JsonObject();
        data.addProperty("praiseCount", r.praisers.size());
        return ok(data);
    }

    // ---- rules ----

    /**
     * The owner sees every note. Others see notes in a public notebook (1), the "共享" notebook
     * (3), or a notebook shared with them (2).
     */
    static boolean visibleTo(Note n, String uid) {
        if (n.uid.equals(uid)) {
            return true;
        }
        Book b = BOOKS.get(n.notebookCid);
        if (b == null) {
            return false;
        }
        return b.openedState == 1 || b.openedState == 3 || (b.openedState == 2 && b.sharedWith.contains(uid));
    }

    private static boolean repliedBy(Note n, String uid) {
        for (Reply r : REPLIES.values()) {
            if (r.cid.equals(n.cid) && r.uid.equals(uid)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matches(Note n, String keyword) {
        return n.title.contains(keyword) || n.content.contains(keyword);
    }

    // ---- JSON ----

    private static JsonObject bookJson(Book b) {
        JsonObject o = new JsonObject();
        o.addProperty("cid", b.cid);
        o.addProperty("name", b.name);
        o.addProperty("pcid", b.pcid);
        o.addProperty("openedState", b.openedState);
        o.addProperty("friendsGroupId", b.friendsGroupId);
        o.addProperty("top", b.top);
        o.addProperty("sort", b.sort);
        o.addProperty("version", b.version);
        o.addProperty("createTime", b.createTime);
        o.addProperty("updateTime", b.updateTime);
        return o;
    }

    private static JsonObject noteJson(Note n) {
        JsonObject o = new JsonObject();
        o.addProperty("cid", n.cid);
        o.addProperty("notebookCid", n.notebookCid);
        o.addProperty("title", n.title);
        o.addProperty("content", n.content);
        o.addProperty("top", n.top);
        o.addProperty("sort", n.sort);
        o.addProperty("version", n.version);
        o.addProperty("createTime", n.createTime);
        o.addProperty("updateTime", n.updateTime);
        if (!n.attachment.isEmpty()) {
            o.add("attachment", JsonParser.parseString(n.attachment));
        }
        JsonArray imgs = new JsonArray();
        for (Map.Entry<String, String> img : n.imgs.entrySet()) {
            imgs.add(imageJson(img.getKey(), img.getValue()));
        }
        o.add("imgs", imgs);
        return o;
    }

    private static JsonObject noteInfoJson(Note n, String viewer) {
        JsonObject o = noteJson(n);
        Store.User author = user(n.uid);
        o.addProperty("createrId", n.uid);
        o.addProperty("createrName", author == null ? n.uid : author.name);
        o.addProperty("createrPic", StartHandler.avatarOf(author));
        o.addProperty("photo", StartHandler.avatarOf(author));
        o.addProperty("schoolname", author == null ? "" : author.unit.name);
        Book b = BOOKS.get(n.notebookCid);
        o.addProperty("notebookName", b == null ? "" : b.name);
        o.addProperty("shareUrl", "http://notes.example/share/" + n.cid);
        o.addProperty("praise_count", n.praisers.size());
        o.addProperty("isPraise", n.praisers.contains(viewer) ? 1 : 0);
        int replyCount = 0;
        Reply last = null;
        for (Reply r : REPLIES.values()) {
            if (r.cid.equals(n.cid)) {
                replyCount++;
                last = r;
            }
        }
        o.addProperty("reply_count", replyCount);
        o.addProperty("readCount", n.readers.size());
        o.addProperty("readPersonCount", n.readers.size());
        JsonArray praiseUsers = new JsonArray();
        for (String uid : n.praisers) {
            praiseUsers.add(userJson(uid));
        }
        o.add("praise_users", praiseUsers);
        if (last != null) {
            JsonObject lastReply = new JsonObject();
            lastReply.addProperty("replyId", last.id);
            lastReply.addProperty("content", last.content);
            lastReply.addProperty("name", nameOf(last.uid));
            lastReply.addProperty("uid", number(last.uid));
            lastReply.addProperty("time", last.createTime);
            lastReply.addProperty("replyCurNum", replyCount);
            o.add("lastReply", lastReply);
        }
        return o;
    }

    private static JsonObject dynamicJson(Note n, String viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("type", 2);
        o.addProperty("createId", n.uid);
        o.addProperty("isRecom", 0);
        o.addProperty("insertTime", n.updateTime);
        o.add("note", noteInfoJson(n, viewer));
        return o;
    }

    private static JsonObject replyJson(Reply r, String viewer, boolean withChildren) {
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("content", r.content);
        o.addProperty("creater_id", number(r.uid));
        o.addProperty("creater_name", nameOf(r.uid));
        o.addProperty("photo", StartHandler.avatarOf(user(r.uid)));
        o.addProperty("create_time", r.createTime);
        o.addProperty("praiseCount", r.praisers.size());
        o.addProperty("isPraise", r.praisers.contains(viewer) ? 1 : 0);
        o.addProperty("updateText", r.updateText);
        o.add("atTo", atToJson(r.atTo));
        o.addProperty("top", 0);
        o.add("img_data", imagesJson(r.imgs));
        if (r.replyToUid != null) {
            JsonObject to = new JsonObject();
            to.addProperty("replyToUid", number(r.replyToUid));
            to.addProperty("replyToName", nameOf(r.replyToUid));
            o.add("replyTo", to);
        }
        if (!r.attachment.isEmpty()) {
            o.add("attachment", JsonParser.parseString(r.attachment));
        }
        if (withChildren) {
            JsonArray children = new JsonArray();
            for (Reply child : REPLIES.values()) {
                if (child.parentId == r.id) {
                    children.add(replyJson(child, viewer, false));
                }
            }
            o.add("second_data", children);
        }
        return o;
    }

    private static JsonArray imagesJson(List<String> urls) {
        return ImageHandler.json(urls);
    }

    private static JsonObject imageJson(String code, String url) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("imgUrl", url);
        o.addProperty("litimg", url);
        o.addProperty("width", 0);
        o.addProperty("height", 0);
        return o;
    }

    private static JsonObject userJson(String uid) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", number(uid));
        o.addProperty("uname", nameOf(uid));
        return o;
    }

    /** The people a comment mentions, as the app sent them (a JSON array), or none. */
    private static JsonElement atToJson(String atTo) {
        try {
            JsonElement e = JsonParser.parseString(atTo);
            return e.isJsonArray() ? e : new JsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    private static int number(String uid) {
        try {
            return Integer.parseInt(uid);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Store.User user(String uid) {
        try {
            return Store.USERS.get(Integer.parseInt(uid));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String nameOf(String uid) {
        Store.User u = user(uid);
        return u == null ? uid : u.name;
    }

    interface ToJson<T> {
        JsonElement apply(T item);
    }

    /** One page (page, pageSize) of items in the list shape: data.list, allCount, pageCount. */
    private static <T> String pageOf(Call call, List<T> items, ToJson<T> toJson) {
        int pageSize = Math.max(1, call.intParam("pageSize", 20));
        int pageNo = Math.max(1, call.intParam("page", 1));
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(items.size(), pageNo * pageSize); i++) {
            list.add(toJson.apply(items.get(i)));
        }
        int pageCount = (items.size() + pageSize - 1) / pageSize;
        return ok(page(list, items.size(), pageNo, pageCount));
    }

    private static JsonObject page(JsonArray list, int allCount, int page, int pageCount) {
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("allCount", allCount);
        data.addProperty("page", page);
        data.addProperty("pageCount", pageCount);
        return data;
    }

    private static JsonObject result(int result) {
        JsonObject o = new JsonObject();
        o.addProperty("result", result);
        return o;
    }

    private static String ok(JsonElement data) {
        JsonObject o = result(1);
        o.addProperty("msg", "");
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o.toString();
    }

    private static String fail(String message) {
        JsonObject o = result(0);
        o.addProperty("errorMsg", message);
        return o.toString();
    }

    private static double doubleParam(Call call, String name) {
        try {
            return Double.parseDouble(call.param(name, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject parseObject(String text) {
        try {
            return JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject o, String key, String fallback) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? fallback : (e.isJsonPrimitive() ? e.getAsString() : e.toString());
    }
}
