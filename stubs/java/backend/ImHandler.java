/*
 * Stand-in backend: the IM service (im.example/im/...), which the stand-in Easemob SDK
 * (stubs/java/com/easemob) talks to. It keeps every message, read receipt, group and sent file
 * in memory. Each user fetches with "sync" what is new for that user since a sequence number;
 * what that user's app has not said with "delivered" that it took in comes back marked fresh
 * (unread, or a command to run).
 * Other handlers may reach the groups through group(id), e.g. when the app's own server adds a
 * member who joins by QR code. The chat of a class on the course server (CoursesHandler) is a
 * group too, of the class's students and the course's teacher: it is made when one of them first
 * asks for their groups, or when anyone asks for it.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers the IM paths from static in-memory lists and maps under one class-wide lock, so every
 * message, group and file is lost when the process ends, unlike a real IM server, which keeps
 * them.
 */
public final class ImHandler implements Handler {

    /** What the SDK's callers read as "no such group" and "not in this group". */
    static final int NO_GROUP = -1017;
    static final int NOT_MEMBER = -2000;
    /** The groupType in the description of a class's chat. */
    static final int COURSE_GROUP = 101;

    public static final class Group {
        public final String id;
        public String name;
        public String description;
        public String owner;
        public final List<String> members = new ArrayList<>();

        Group(String id) {
            this.id = id;
        }
    }

    /** A message (kind "msg") or a read receipt for the sender of msgId (kind "ack"). */
    private static final class Item {
        int seq;
        String kind;
        String from;
        String to;
        boolean group;
        String msgId;
        String msg;
    }

    private static final List<Item> ITEMS = new ArrayList<>();
    private static final Map<String, Integer> DELIVERED = new HashMap<>();
    private static final Set<String> ACKED = new HashSet<>();
    private static final Map<String, Group> GROUPS = new LinkedHashMap<>();
    private static final Map<String, byte[]> FILES = new HashMap<>();

    public static synchronized Group group(String id) {
        return GROUPS.get(id);
    }

    /** The messages sent to a user or a group, oldest first, as the SDK sent them. */
    static synchronized List<JsonObject> messagesTo(String to) {
        List<JsonObject> list = new ArrayList<>();
        for (Item item : ITEMS) {
            if ("msg".equals(item.kind) && to.equals(item.to)) {
                list.add(JsonParser.parseString(item.msg).getAsJsonObject());
            }
        }
        return list;
    }

    @Override
    public String handle(Call call) {
        if (!call.host.equals("im.example") || !call.path.startsWith("/im/")) {
            return null;
        }
        synchronized (ImHandler.class) {
            return answer(call, call.path.substring("/im/".length()));
        }
    }

    private static String answer(Call call, String path) {
        String user = call.param("user", "");
        switch (path) {
            // Any non-empty user name with any non-empty password logs in here, whereas a real IM
            // service checks the password against the account.
            case "login":
                return user.isEmpty() || call.param("password", "").isEmpty()
                        ? error(-1, "用户名或密码错误") : ok(new JsonObject());
            case "send":
                return send(call, user);
            case "ack":
                return ack(call, user);
            case "sync":
                return sync(user, call.intParam("since", 0));
            case "delivered":
                DELIVERED.merge(user, call.intParam("seq", 0), Math::max);
                return ok(new JsonObject());
            case "file/upload": {
                String id = String.valueOf(Store.IDS.incrementAndGet());
                FILES.put(id, call.body);
                JsonObject out = new JsonObject();
                out.addProperty("url", "http://im.example/im/file/get?id=" + id);
                return ok(out);
            }
            case "file/get": {
                byte[] bytes = FILES.get(call.param("id", ""));
                call.contentType = "text/plain";
                if (bytes == null) {
                    call.status = 404;
                    return "";
                }
                return Base64.getEncoder().encodeToString(bytes);
            }
            default:
                return path.startsWith("group/") ? group(call, path.substring("group/".length()), user) : null;
        }
    }

    private static String send(Call call, String user) {
        if (user.isEmpty()) {
            return error(-1, "未登录");
        }
        String to = call.param("to", "");
        boolean group = "GroupChat".equals(call.param("chatType"));
        if (group) {
            Group g = find(to, user);
            if (g == null) {
                return error(NO_GROUP, "群组不存在");
            }
            if (!g.members.contains(user)) {
                return error(NOT_MEMBER, "不在群组中");
            }
        }
        JsonObject msg = JsonParser.parseString(call.param("msg", "{}")).getAsJsonObject();
        Item item = new Item();
        item.kind = "msg";
        item.from = user;
        item.to = to;
        item.group = group;
        item.msgId = msg.has("msgId") ? msg.get("msgId").getAsString() : null;
        item.msg = msg.toString();
        add(item);
        return ok(new JsonObject());
    }

    private static String ack(Call call, String user) {
        Item item = new Item();
        item.kind = "ack";
        item.from = user;
        item.to = call.param("to", "");
        item.msgId = call.param("msgId", "");
        ACKED.add(item.msgId);
        add(item);
        return ok(new JsonObject());
    }

    private static void add(Item item) {
        item.seq = ITEMS.size() + 1;
        ITEMS.add(item);
    }

    /** What user may see after since: the user's own messages, those to the user or the user's groups, receipts for the user. */
    private static String sync(String user, int since) {
        int delivered = DELIVERED.getOrDefault(user, 0);
        JsonArray items = new JsonArray();
        for (int i = Math.max(since, 0); i < ITEMS.size(); i++) {
            Item item = ITEMS.get(i);
            boolean visible;
            if ("ack".equals(item.kind)) {
                visible = user.equals(item.to);
            } else if (item.group) {
                Group g = GROUPS.get(item.to);
                visible = user.equals(item.from) || g != null && g.members.contains(user);
            } else {
                visible = user.equals(item.from) || user.equals(item.to);
            }
            if (!visible) {
                continue;
            }
            JsonObject out = new JsonObject();
            out.addProperty("seq", item.seq);
            out.addProperty("kind", item.kind);
            out.addProperty("fresh", item.seq > delivered);
            if ("ack".equals(item.kind)) {
                out.addProperty("msgId", item.msgId);
            } else {
                out.addProperty("acked", ACKED.contains(item.msgId));
                out.add("msg", JsonParser.parseString(item.msg));
            }
            items.add(out);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("last", ITEMS.size());
        answer.add("items", items);
        return ok(answer);
    }

    private static String group(Call call, String action, String user) {
        if ("create".equals(action)) {
            Group g = new Group(String.valueOf(Store.IDS.incrementAndGet()));
            g.name = call.param("groupName", "");
            g.description = call.param("description", "");
            g.owner = user;
            g.members.add(user);
            addMembers(g, call.param("members", ""));
            GROUPS.put(g.id, g);
            return groupAnswer(g);
        }
        if ("mine".equals(action)) {
            loadCourseGroups(user);
            JsonArray list = new JsonArray();
            for (Group g : GROUPS.values()) {
                if (g.members.contains(user)) {
                    list.add(toJson(g));
                }
            }
            JsonObject out = new JsonObject();
            out.add("groups", list);
            return ok(out);
        }
        Group g = find(call.param("groupId", ""), user);
        if (g == null) {
            return error(NO_GROUP, "群组不存在");
        }
        switch (action) {
            case "get":
                break;
            case "join":
                addMembers(g, user);
                break;
            case "add":
                if (!g.members.contains(user)) {
                    return error(NOT_MEMBER, "不在群组中");
                }
                addMembers(g, call.param("members", ""));
                break;
            case "remove":
                if (!user.equals(g.owner)) {
                    return error(-1, "只有群主可以移除成员");
                }
                g.members.remove(call.param("member", ""));
                break;
            case "exit":
                if (user.equals(g.owner)) {
                    return error(-1, "群主不能退出群组");
                }
                g.members.remove(user);
                break;
            case "destroy":
                if (!user.equals(g.owner)) {
                    return error(-1, "只有群主可以解散群组");
                }
                GROUPS.remove(g.id);
                break;
            default:
                return null;
        }
        return groupAnswer(g);
    }

    /** The group, or the chat of a class (of the user's classes first, then of anyone's). */
    private static Group find(String id, String user) {
        if (!GROUPS.containsKey(id) && !user.isEmpty()) {
            loadCourseGroups(user);
        }
        for (java.util.Iterator<Integer> i = Store.USERS.keySet().iterator(); !GROUPS.containsKey(id) && i.hasNext(); ) {
            loadCourseGroups(String.valueOf(i.next()));
        }
        return GROUPS.get(id);
    }

    /** Makes the chats of the classes the user studies in or teaches that are not groups yet. */
    private static void loadCourseGroups(String user) {
        String base = "http://learn.example/fanya/api/";
        JsonArray classes = new JsonArray();
        JsonArray studied = fetch(base + "clazz?userid=" + user).getAsJsonArray("data");
        if (studied != null) {
            classes.addAll(studied);
        }
        JsonArray taught = fetch(base + "course?userid=" + user).getAsJsonArray("data");
        for (int i = 0; taught != null && i < taught.size(); i++) {
            JsonObject course = taught.get(i).getAsJsonObject();
            for (JsonElement clazz : course.has("clazz") ? course.getAsJsonArray("clazz") : new JsonArray()) {
                JsonObject brief = course.deepCopy();
                brief.remove("clazz");
                clazz.getAsJsonObject().add("course", brief);
                classes.add(clazz);
            }
        }
        for (JsonElement element : classes) {
            JsonObject clazz = element.getAsJsonObject();
            String chatId = clazz.has("chatid") ? clazz.get("chatid").getAsString() : "";
            if (chatId.isEmpty() || GROUPS.containsKey(chatId)) {
                continue;
            }
            Group g = new Group(chatId);
            g.name = clazz.get("name").getAsString();
            JsonObject course = clazz.has("course") ? clazz.getAsJsonObject("course") : new JsonObject();
            g.owner = course.has("creator") ? course.get("creator").getAsString() : user;
            // a course group, as the app reads it: its type and the course and class it belongs to
            JsonObject info = new JsonObject();
            info.add("courseid", course.get("id"));
            info.add("classid", clazz.get("id"));
            info.add("coursename", course.get("name"));
            info.add("imageUrl", course.get("imageurl"));
            info.add("bbsid", clazz.get("bbsid"));
            info.add("teacherfactor", course.get("teacherfactor"));
            info.addProperty("chatid", chatId);
            JsonObject description = new JsonObject();
            description.addProperty("groupType", COURSE_GROUP);
            description.add("courseInfo", info);
            g.description = description.toString();
            g.members.add(g.owner);
            JsonArray students = fetch(base + "clazzStudents?clazzid=" + clazz.get("id").getAsString()).getAsJsonArray("data");
            for (int i = 0; students != null && i < students.size(); i++) {
                addMembers(g, students.get(i).getAsJsonObject().get("uid").getAsString());
            }
            GROUPS.put(chatId, g);
        }
    }

    /** What another part's server answers at url (through the hosts file, back to this server). */
    static JsonObject fetch(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (InputStream in = connection.getInputStream()) {
                JsonElement answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                return answer.isJsonObject() ? answer.getAsJsonObject() : new JsonObject();
            }
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    private static void addMembers(Group g, String members) {
        for (String member : members.split(",")) {
            if (!member.isEmpty() && !g.members.contains(member)) {
                g.members.add(member);
            }
        }
    }

    private static JsonObject toJson(Group g) {
        JsonObject out = new JsonObject();
        out.addProperty("groupId", g.id);
        out.addProperty("groupName", g.name);
        out.addProperty("description", g.description);
        out.addProperty("owner", g.owner);
        JsonArray members = new JsonArray();
        for (String member : g.members) {
            members.add(member);
        }
        out.add("members", members);
        return out;
    }

    private static String groupAnswer(Group g) {
        JsonObject out = new JsonObject();
        out.add("group", toJson(g));
        return ok(out);
    }

    private static String ok(JsonObject out) {
        out.addProperty("result", 1);
        return out.toString();
    }

    private static String error(int code, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("result", 0);
        out.addProperty("errorCode", code);
        out.addProperty("errorMsg", message);
        return out.toString();
    }
}
