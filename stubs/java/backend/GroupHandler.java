/*
 * Stand-in backend: groups and topics (circle.example/api/...). It keeps in memory the groups
 * (members, managers, join requests), each user's group folders and pins, the topics of the
 * groups with their topic folders, praises and replies, so that what one call creates the next
 * call lists. Answers are {"result": 1, "msg": ..., "data": ...}, or result 0 with "errorMsg".
 * One group ("示例小组", id 1, created by zhangsan with lisi as member) with one topic is seeded, and
 * the two groups that the personal centre opens by id (意见反馈 107073, 在线客服 199315).
 * Also the tippers of a topic (reward.example): none, as the payment stand-in answers unpaid.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GroupHandler implements Handler {

    static final class Group {
        int id;
        String name;
        int creator;
        long createTime;
        long lastUpdateTime;
        int isCheck;
        int isShow = 1;
        int memberVisible = 1;
        int showQrcode = 1;
        long expireTime;
        String logo;
        final Set<Integer> members = new LinkedHashSet<>();
        final Set<Integer> managers = new HashSet<>();
        final Set<Integer> praisers = new HashSet<>();
    }

    static final class Folder {
        int id;
        String name;
        int top;
        final List<Integer> groups = new ArrayList<>();
    }

    static final class Topic {
        int id;
        int groupId;
        int folderId;
        String title;
        String content;
        String attachment;
        final List<String> images = new ArrayList<>();
        int creator;
        long createTime;
        String updateText;
        int top;
        int choice;
        final Set<Integer> praisers = new LinkedHashSet<>();
        final Set<Integer> readers = new HashSet<>();
    }

    static final class TopicFolder {
        int id;
        int groupId;
        String name;
        long updateTime;
    }

    static final class Reply {
        int id;
        int topicId;
        int parentId;
        /** The author of the answer that this one answers; 0 for a top-level reply or an answer to one. */
        int replyToUid;
        String content;
        String atTo;
        String attachment;
        final List<String> images = new ArrayList<>();
        int creator;
        long createTime;
        int floor;
        int top;
        String updateText;
        final Set<Integer> praisers = new HashSet<>();
    }

    static final class Request {
        int id;
        int groupId;
        int personId;
        String msg;
        long time;
        int isCheck;
        int checker;
    }

    private static final Map<Integer, Group> GROUPS = new LinkedHashMap<>();
    private static final Map<Integer, List<Folder>> FOLDERS = new LinkedHashMap<>();
    private static final Map<Integer, Set<Integer>> PINNED = new LinkedHashMap<>();
    private static final Map<Integer, Topic> TOPICS = new LinkedHashMap<>();
    private static final Map<Integer, TopicFolder> TOPIC_FOLDERS = new LinkedHashMap<>();
    private static final Map<Integer, Reply> REPLIES = new LinkedHashMap<>();
    /** Deleted replies: a reader sent to one (a list's last reply) is placed in its topic. */
    private static final Map<Integer, Reply> DELETED_REPLIES = new LinkedHashMap<>();
    private static final Map<Integer, Request> REQUESTS = new LinkedHashMap<>();
    private static final Map<String, Integer> UUIDS = new LinkedHashMap<>();
    /** Per user: the groups followed, the groups whose activity is hidden, the sort of "g"/"f" + id. */
    private static final Map<Integer, Set<Integer>> FOLLOWED = new LinkedHashMap<>();
    private static final Map<Integer, Set<Integer>> ACTIVITY_HIDDEN = new LinkedHashMap<>();
    private static final Map<Integer, Map<String, Integer>> SORTS = new LinkedHashMap<>();
    /** Reports as sent: uid, type, reason, sourceId. */
    static final List<JsonObject> REPORTS = new ArrayList<>();

    static {
        Group group = new Group();
        group.id = 1;
        group.name = "示例小组";
        group.creator = 1001;
        group.createTime = System.currentTimeMillis();
        group.lastUpdateTime = group.createTime;
        group.members.add(1001);
        group.members.add(1002);
        group.managers.add(1001);
        GROUPS.put(group.id, group);
        Topic topic = new Topic();
        topic.id = 1;
        topic.groupId = 1;
        topic.title = "欢迎来到示例小组";
        topic.content = "在这里分享和讨论。";
        topic.creator = 1001;
        topic.createTime = group.createTime;
        TOPICS.put(topic.id, topic);
        seed(107073, "意见反馈", "欢迎提出意见和建议");
        seed(199315, "在线客服", "遇到问题请在这里留言");
    }

    /**
     * A group that the personal centre opens by its fixed id (意见反馈, 在线客服), with one topic (of
     * the same id): anyone may join it and post, and it is not offered among the recommended groups.
     */
    private static void seed(int id, String name, String title) {
        Group group = new Group();
        group.id = id;
        group.name = name;
        group.creator = 1001;
        group.isShow = 0;
        group.createTime = System.currentTimeMillis();
        group.lastUpdateTime = group.createTime;
        GROUPS.put(group.id, group);
        Topic topic = new Topic();
        topic.id = id;
        topic.groupId = id;
        topic.title = title;
        topic.content = "";
        topic.creator = 1001;
        topic.createTime = group.createTime;
        TOPICS.put(topic.id, topic);
    }

    @Override
    public String handle(Call call) throws Exception {
        if (call.is("reward.example/api/getRewardUserListWithObjects")) {
            // Who tipped a topic: a tip is paid on the payment page, whose stand-in answers
            // unpaid, so no one has.
            JsonObject data = new JsonObject();
            data.addProperty("allCount", 0);
            data.addProperty("pageCount", 0);
            data.add("list", new JsonArray());
            return ok(data);
        }
        if (!"circle.example".equals(call.host) && !isTopicReplyEdit(call)) {
            return null;
        }
        String name = call.path.startsWith("/api/") ? call.path.substring(5) : call.path;
        synchronized (GroupHandler.class) {
            return answer(name, call);
        }
    }

    /** The reply editor edits topic replies through the shared edit path, with a topic id. */
    private static boolean isTopicReplyEdit(Call call) {
        return call.is("learn.example/api/getEditReplyUrl") && call.param("topicId") != null
                && call.param("rid") != null && REPLIES.containsKey(call.intParam("rid", -1));
    }

    private String answer(String name, Call call) {
        int uid = call.intParam("uid", 0);
        switch (name) {
            case "getDefaultCircles":
                return ok(myTree(uid));
            case "getCircles": {
                JsonObject data = new JsonObject();
                data.add("list", myGroups(uid));
                return ok(data);
            }
            case "getCircleList":
                return searchGroups(call, uid);
            case "getRecomCircleList":
                return page(recommended(uid), call);
            case "getCircleWithBbsid":
            case "getCircle2": {
                Group g = GROUPS.get(call.intParam("circleId", -1));
                return g == null ? fail("小组不存在") : ok(group(g, uid));
            }
            case "joinCircle":
                return join(call, uid);
            case "quitCircle":
                return quit(call, uid);
            case "disbandCircle":
                return disband(call, uid);
            case "setCircleTop":
                pins(uid).add(call.intParam("circleId", -1));
                return okMsg("已置顶");
            case "cancelCircleTop":
                pins(uid).remove(call.intParam("circleId", -1));
                return okMsg("已取消置顶");
            case "getCreateGroupFolderUrl":
                return createFolder(uid, call.param("name", "新建文件夹"));
            case "getRenameGroupFolderUrl": {
                Folder f = folder(uid, call.intParam("folderId", -1));
                if (f == null) {
                    return fail("文件夹不存在");
                }
                f.name = call.param("name", f.name);
                return okMsg("已重命名");
            }
            case "topCircleFolder": {
                Folder f = folder(uid, call.intParam("folderId", -1));
                if (f == null) {
                    return fail("文件夹不存在");
                }
                f.top = call.intParam("action", 0) == 1 ? 1 : 0;
                return okMsg(f.top == 1 ? "已置顶" : "已取消置顶");
            }
            case "deleteCircleFolder": {
                Folder f = folder(uid, call.intParam("folderId", -1));
                if (f == null) {
                    return fail("文件夹不存在");
                }
                folders(uid).remove(f);
                return okMsg("已删除");
            }
            case "getMoveGroupUrl":
                return moveGroups(call, uid);
            case "addCircleDefaultFolder":
                return createGroup(call, uid);
            case "updateCircleCheck":
            case "updateCircleIsShow":
            case "updateCircleMemberVisible":
            case "updateCircleShowQrcode":
                return updateSetting(name, call, uid);
            case "addOrCancelCirclePraise":
                return praiseGroup(call, uid);
            case "getCircleMems":
            case "getCircleMemsByName":
            case "getGroupAdminListUrl":
                return members(name, call);
            case "delCmems":
                return removeMember(call, uid);
            case "addCmems2Url":
                return addMembers(call, uid);
            case "setManager":
                return setManager(call, uid);
            case "joinCheck":
                return requests(call, uid);
            case "getUserAuth":
                return userAuth(call, uid);
            case "updateValidateMsgStatus": {
                // the validation messages list friend requests too (ContactsHandler keeps them)
                String friend = ContactsHandler.answerRequest(call.intParam("msgId", -1), call.intParam("status", 0), uid);
                return friend != null ? friend : decide(REQUESTS.get(call.intParam("msgId", -1)), call.intParam("status", 0), uid);
            }
            case "addReport": {
                JsonObject report = new JsonObject();
                for (String key : new String[]{"uid", "type", "reason", "sourceId"}) {
                    report.addProperty(key, call.param(key, ""));
                }
                REPORTS.add(report);
                return okMsg("举报已提交");
            }
            case "attentionCircle": {
                Group g = GROUPS.get(call.intParam("circleId", -1));
                if (g == null) {
                    return fail("小组不存在");
                }
                boolean follow = call.intParam("attention", 0) == 1;
                mark(FOLLOWED, uid, g.id, follow);
                return okMsg(follow ? "已关注" : "已取消关注");
            }
            case "showCircleActivity": {
                Group g = GROUPS.get(call.intParam("circleId", -1));
                if (g == null) {
                    return fail("小组不存在");
                }
                mark(ACTIVITY_HIDDEN, uid, g.id, call.intParam("showActivity", 1) == 0);
                return okMsg("已保存");
            }
            case "updateCircleExpireTime": {
                Group g = GROUPS.get(call.intParam("circleId", -1));
                if (g == null) {
                    return fail("小组不存在");
                }
                if (!isAdmin(g, uid)) {
                    return fail("没有权限");
                }
                try {
                    g.expireTime = Long.parseLong(call.param("expireTime", "0"));
                } catch (NumberFormatException e) {
                    return fail("参数错误");
                }
                return okMsg("已保存");
            }
            case "getGroupSortUrl":
                return saveSort(call, uid);
            case "uploadCircleLogo": {
                Group g = GROUPS.get(call.intParam("circleId", -1));
                if (g == null) {
                    return fail("小组不存在");
                }
                if (!call.files.isEmpty()) {
                    g.logo = "http://circle.example/logo/" + g.id + "/" + Store.IDS.incrementAndGet();
                }
                return ok(new com.google.gson.JsonPrimitive(g.logo == null ? "" : g.logo));
            }
            case "updateCircleByList":
            case "getSetGroupPublicUrl": {
                Group g = GROUPS.get(call.intParam("circleId", call.intParam("id", -1)));
                if (g == null) {
                    return fail("小组不存在");
                }
                if (!isAdmin(g, uid)) {
                    return fail("没有权限");
                }
                g.name = call.param("name", g.name);
                g.isShow = call.intParam("isShow", g.isShow);
                return ok(group(g, uid));
            }
            case "getTopicList":
                return topicList(call, uid);
            case "getTopTopicList":
                return topTopics(call, uid);
            case "getTopic": {
                Topic t = TOPICS.get(call.intParam("topicId", -1));
                if (t == null) {
                    return fail("话题不存在或已删除");
                }
                t.readers.add(uid);
                return ok(topicBody(t, uid));
            }
            case "addTopic":
                return saveTopic(call, uid);
            case "deleteTopicUrl":
                return deleteTopic(call, uid);
            case "topSet":
            case "topCancel":
            case "choiceSet":
            case "choiceCancel":
                return markTopic(name, call);
            case "addPraise":
            case "cancelPraise":
                return praiseTopic(name, call, uid);
            case "addTopicFolder":
                return addTopicFolder(call);
            case "updateTopicFolder": {
                TopicFolder f = TOPIC_FOLDERS.get(call.intParam("folderId", -1));
                if (f == null) {
                    return fail("文件夹不存在");
                }
                f.name = call.param("name", f.name);
                f.updateTime = System.currentTimeMillis();
                return ok(topicFolder(f));
            }
            case "deleteTopicFolder": {
                TopicFolder f = TOPIC_FOLDERS.remove(call.intParam("folderId", -1));
                if (f == null) {
                    return fail("文件夹不存在");
                }
                for (Topic t : TOPICS.values()) {
                    if (t.folderId == f.id) {
                        t.folderId = 0;
                    }
                }
                return okMsg("已删除");
            }
            case "getReplys":
                return replies(call, uid, false);
            case "getTopReplies":
                return replies(call, uid, true);
            case "getAddReplyUrl":
                return addReply(call, uid);
            case "getEditReplyUrl":
                return editReply(call, uid);
            case "deleteReply": {
                Reply r = REPLIES.remove(call.intParam("replyId", -1));
                if (r == null) {
                    return fail("回复不存在");
                }
                REPLIES.values().removeIf(x -> x.parentId == r.id);
                DELETED_REPLIES.put(r.id, r);
                return okMsg("已删除");
            }
            case "addReplyPraise":
            case "cancelReplyPraise": {
                Reply r = REPLIES.get(call.intParam("replyId", -1));
                if (r == null) {
                    return fail("回复不存在");
                }
                if (name.startsWith("add")) {
                    r.praisers.add(uid);
                } else {
                    r.praisers.remove(uid);
                }
                JsonObject data = new JsonObject();
                data.addProperty("count", r.praisers.size());
                return ok(data);
            }
            case "replySetTop": {
                Reply r = REPLIES.get(call.intParam("replyId", -1));
                if (r == null) {
                    return fail("回复不存在");
                }
                r.top = call.intParam("top", 0) == 1 ? 1 : 0;
                // the topic screen reads the answer's data as an object
                JsonObject data = new JsonObject();
                data.addProperty("top", r.top);
                return ok(data);
            }
            case "circleCurDataRecord":
                return replyPosition(call);
            default:
                return fail("不支持的请求: " + name);
        }
    }

    // ---- answers ----

    static String ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("result", 1);
        o.addProperty("msg", "");
        o.add("data", data);
        return o.toString();
    }

    static String okMsg(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("result", 1);
        o.addProperty("msg", msg);
        o.addProperty("data", msg);
        return o.toString();
    }

    static String fail(String error) {
        JsonObject o = new JsonObject();
        o.addProperty("result", 0);
        o.addProperty("errorMsg", error);
        o.addProperty("msg", error);
        return o.toString();
    }

    static String page(JsonArray all, Call call) {
        int page = Math.max(1, call.intParam("page", 1));
        int size = Math.max(1, call.intParam("pageSize", 20));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            list.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("allCount", all.size());
        data.addProperty("page", page);
        data.addProperty("pageCount", (all.size() + size - 1) / size);
        return ok(data);
    }

    // ---- groups ----

    private static String nameOf(int uid) {
        Store.User u = Store.USERS.get(uid);
        return u == null ? String.valueOf(uid) : u.name;
    }

    private static boolean isAdmin(Group g, int uid) {
        return g.creator == uid || g.managers.contains(uid);
    }

    static JsonObject groupAuth(Group g, int uid) {
        boolean member = g.members.contains(uid);
        boolean admin = member && isAdmin(g, uid);
        int a = admin ? 1 : 0;
        JsonObject auth = new JsonObject();
        auth.addProperty("join", member ? 0 : 1);
        auth.addProperty("quit", member ? 1 : 0);
        auth.addProperty("dismiss", g.creator == uid ? 1 : 0);
        auth.addProperty("addMem", member ? 1 : 0);
        auth.addProperty("delMem", a);
        auth.addProperty("modifyExpose", a);
        auth.addProperty("modifyName", a);
        auth.addProperty("showBarcode", member ? 1 : 0);
        auth.addProperty("addManager", g.creator == uid ? 1 : 0);
        auth.addProperty("modifyVisibleState", a);
        auth.addProperty("groupChat", member ? 1 : 0);
        auth.addProperty("sendNotice", a);
        auth.addProperty("addTopicFolder", a);
        auth.addProperty("delTopicFolder", a);
        auth.addProperty("modifyTopicFolder", a);
        auth.addProperty("showActivitySet", a);
        auth.addProperty("groupProfile", a);
        return auth;
    }

    static JsonObject group(Group g, int uid) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(g.id));
        o.addProperty("bbsid", "bbs" + g.id);
        o.addProperty("name", g.name);
        o.addProperty("createrId", String.valueOf(g.creator));
        o.addProperty("createRealName", nameOf(g.creator));
        o.addProperty("createTime", g.createTime);
        o.addProperty("lastUpdateTime", g.lastUpdateTime);
        o.addProperty("mem_count", g.members.size());
        int topics = 0;
        for (Topic t : TOPICS.values()) {
            if (t.groupId == g.id) {
                topics++;
            }
        }
        o.addProperty("topic_Count", topics);
        o.addProperty("status_join", g.members.contains(uid) ? 1 : 0);
        o.addProperty("isCheck", g.isCheck);
        o.addProperty("check", g.isCheck);
        o.addProperty("isShow", g.isShow);
        o.addProperty("memberVisible", g.memberVisible);
        o.addProperty("showQrcode", g.showQrcode);
        o.addProperty("top", pins(uid).contains(g.id) ? 1 : 0);
        o.addProperty("isFolder", 0);
        o.addProperty("showActivity", ACTIVITY_HIDDEN.getOrDefault(uid, Set.of()).contains(g.id) ? 0 : 1);
        o.addProperty("attention", FOLLOWED.getOrDefault(uid, Set.of()).contains(g.id) ? 1 : 0);
        o.addProperty("expireTime", g.expireTime);
        o.addProperty("shareUrl", "http://circle.example/group/" + g.id);
        if (g.logo != null) {
            o.addProperty("logo", g.logo);
        }
        JsonArray photos = new JsonArray();
        for (int member : g.members) {
            String photo = StartHandler.avatarOf(Store.USERS.get(member));
            if (!photo.isEmpty()) {
                photos.add(photo);
            }
        }
        o.add("photoList", photos);
        o.add("groupAuth", groupAuth(g, uid));
        return o;
    }

    private static void mark(Map<Integer, Set<Integer>> sets, int uid, int id, boolean in) {
        Set<Integer> set = sets.computeIfAbsent(uid, k -> new LinkedHashSet<>());
        if (in) {
            set.add(id);
        } else {
            set.remove(id);
        }
    }

    /** The drag-sorted order of the editor: circle_sort, a list of {id, isFolder, sort}. */
    private static String saveSort(Call call, int uid) {
        JsonArray sorted;
        try {
            sorted = JsonParser.parseString(call.param("circle_sort", "")).getAsJsonArray();
        } catch (RuntimeException e) {
            return fail("参数错误");
        }
        Map<String, Integer> sorts = SORTS.computeIfAbsent(uid, k -> new LinkedHashMap<>());
        for (JsonElement e : sorted) {
            JsonObject o = e.getAsJsonObject();
            sorts.put(sortKey(o.get("isFolder").getAsInt() == 1, o.get("id").getAsInt()), o.get("sort").getAsInt());
        }
        return okMsg("已保存");
    }

    private static String sortKey(boolean folder, int id) {
        return (folder ? "f" : "g") + id;
    }

    /** Where the user sorted the item; -1 (before the sorted ones) when never sorted. */
    private static int sortOf(int uid, boolean folder, int id) {
        return SORTS.getOrDefault(uid, Map.of()).getOrDefault(sortKey(folder, id), -1);
    }

    static Set<Integer> pins(int uid) {
        return PINNED.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    static List<Folder> folders(int uid) {
        return FOLDERS.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    static Folder folder(int uid, int id) {
        for (Folder f : folders(uid)) {
            if (f.id == id) {
                return f;
            }
        }
        return null;
    }

    /** My groups and folders, pinned first, then in the order the user sorted them (drag-sort). */
    static JsonArray myTree(int uid) {
        List<JsonObject> items = new ArrayList<>();
        Set<Integer> inFolders = new HashSet<>();
        List<Folder> folders = new ArrayList<>(folders(uid));
        folders.sort(Comparator.comparingInt((Folder f) -> -f.top));
        for (Folder f : folders) {
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(f.id));
            o.addProperty("name", f.name);
            o.addProperty("isFolder", 1);
            o.addProperty("top", f.top);
            List<JsonObject> list = new ArrayList<>();
            for (int gid : f.groups) {
                Group g = GROUPS.get(gid);
                if (g != null && g.members.contains(uid)) {
                    list.add(group(g, uid));
                    inFolders.add(gid);
                }
            }
            o.add("list", sorted(list, uid));
            items.add(o);
        }
        List<Group> loose = new ArrayList<>();
        for (Group g : GROUPS.values()) {
            if (g.members.contains(uid) && !inFolders.contains(g.id)) {
                loose.add(g);
            }
        }
        loose.sort(Comparator.comparingInt((Group g) -> pins(uid).contains(g.id) ? 0 : 1));
        for (Group g : loose) {
            items.add(group(g, uid));
        }
        return sorted(items, uid);
    }

    private static JsonArray sorted(List<JsonObject> items, int uid) {
        items.sort(Comparator.comparingInt(o -> sortOf(uid, o.get("isFolder").getAsInt() == 1, o.get("id").getAsInt())));
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    static JsonArray myGroups(int uid) {
        JsonArray list = new JsonArray();
        for (Group g : GROUPS.values()) {
            if (g.members.contains(uid)) {
                list.add(group(g, uid));
            }
        }
        return list;
    }

    static JsonArray recommended(int uid) {
        JsonArray list = new JsonArray();
        for (Group g : GROUPS.values()) {
            if (!g.members.contains(uid) && g.isShow == 1) {
                list.add(group(g, uid));
            }
        }
        return list;
    }

    private static String searchGroups(Call call, int uid) {
        String keyword = call.param("keyword", "");
        JsonArray found = new JsonArray();
        for (Group g : GROUPS.values()) {
            if ((g.isShow == 1 || g.members.contains(uid)) && g.name.contains(keyword)) {
                found.add(group(g, uid));
            }
        }
        return page(found, call);
    }

    private static String join(Call call, int uid) {
        Group g = GROUPS.get(call.intParam("circleId", -1));
        if (g == null) {
            return fail("小组不存在");
        }
        if (g.members.contains(uid)) {
            return okMsg("已经是小组成员");
        }
        if (g.isCheck == 1) {
            for (Request r : REQUESTS.values()) {
                if (r.groupId == g.id && r.personId == uid && r.isCheck == 0) {
                    return okMsg("申请已发送，请等待审核");
                }
            }
            Request r = new Request();
            r.id = Store.IDS.incrementAndGet();
            r.groupId = g.id;
            r.personId = uid;
            r.msg = call.param("msg", "");
            r.time = System.currentTimeMillis();
            REQUESTS.put(r.id, r);
            return okMsg("申请已发送，请等待审核");
        }
        g.members.add(uid);
        return okMsg("成功加入小组");
    }

    private static String quit(Call call, int uid) {
        Group g = GROUPS.get(call.intParam("circleId", -1));
        if (g == null || !g.members.contains(uid)) {
            return fail("不是小组成员");
        }
        if (g.creator == uid) {
            return fail("创建者不能退出小组，可以解散小组");
        }
        g.members.remove(uid);
        g.managers.remove(uid);
        return okMsg("已退出小组");
    }

    private static String disband(Call call, int uid) {
        Group g = GROUPS.get(call.intParam("circleId", -1));
        if (g == null) {
            return fail("小组不存在");
        }
        if (g.creator != uid) {
            return fail("只有创建者可以解散小组");
        }
        GROUPS.remove(g.id);
        TOPICS.values().removeIf(t -> t.groupId == g.id);
        return okMsg("已解散小组");
    }

    private static String createFolder(int uid, String name) {
        Folder f = new Folder();
        f.id = Store.IDS.incrementAndGet();
        f.name = name;
        folders(uid).add(f);
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(f.id));
        o.addProperty("name", f.name);
        o.addProperty("isFolder", 1);
        return ok(o);
    }

    /** Moves the groups (comma separated circleId) into folderId; 0 or -1 is the top level. */
    private static String moveGroups(Call call, int uid) {
        int target = call.intParam("folderId", 0);
        Folder to = folder(uid, target);
        for (String id : call.param("circleId", "").split(",")) {
            try {
                int gid = Integer.parseInt(id.trim());
                for (Folder f : folders(uid)) {
                    f.groups.remove(Integer.valueOf(gid));
                }
                if (to != null) {
                    to.groups.add(gid);
                }
            } catch (NumberFormatException e) {
                // not a group id
            }
        }
        return okMsg("已移动");
    }

    /** addCircleDefaultFolder: creates the group "name"; uids (comma separated) and the people of deptids join it at once. */
    private static String createGroup(Call call, int uid) {
        String name = call.param("name", "");
        if (name.trim().isEmpty()) {
            return fail("小组名称不能为空");
        }
        Group g = new Group();
        g.id = Store.IDS.incrementAndGet();
        g.name = name.trim();
        g.creator = uid;
        g.createTime = System.currentTimeMillis();
        g.lastUpdateTime = g.createTime;
        g.members.add(uid);
        g.managers.add(uid);
        for (String id : call.param("uids", "").split(",")) {
            try {
                g.members.add(Integer.parseInt(id.trim()));
            } catch (NumberFormatException e) {
                // not a user id
            }
        }
        for (String id : call.param("deptids", "").split(",")) {
            synchronized (ContactsHandler.class) {
                ContactsHandler.Dept d = ContactsHandler.findDept(uid, id.trim());
                if (d != null) {
                    g.members.addAll(d.members);
                }
            }
        }
        GROUPS.put(g.id, g);
        Folder f = folder(uid, call.intParam("folderId", 0));
        if (f != null) {
            f.groups.add(g.id);
        }
        return ok(group(g, uid));
    }

    private static String updateSetting(String name, Call call, int uid) {
        Group g = GROUPS.get(call.intParam("circleId", -1));
        if (g == null) {
            return fail("小组不存在");
        }
        if (!isAdmin(g, uid)) {
            return fail("没有权限");
        }
        switch (name) {
            case "updateCircleCheck":
                g.isCheck = call.intParam("check", g.isCheck);
                break;
            case "updateCircleIsShow":
                g.isShow = call.intParam("isShow", g.isShow);
                break;
            case "updateCircleMemberVisible":
                g.memberVisible = call.intParam("memberVisible", g.memberVisible);
                break;
            default:
                g.showQrcode = call.intParam("showQrcode", g.showQrcode);
                break;
        }
        return ok(group(g, uid));
    }

    private static String praiseGroup(Call call, int uid) {
        Group g = GROUPS.get(call.intParam("circleId", -1));
        if (g == null) {
            return fail("小组不存在");
        }
        if (call.intParam("cancel", 0) == 1) {
            g.praisers.remove(uid);
        } else {
            g.praisers.add(uid);
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", g.praisers.size());
        return ok(data);
    }

    static JsonObject member(Group g, int uid) {
        Store.User u = Store.USERS.get(uid);
        JsonObject o = new JsonObject();
        o.addProperty("uid", String.valueOf(uid));
        o.addProperty("puid", String.valueOf(uid));
        o.addProperty("name", u == null ? String.valueOf(uid) : u.name);
        o.addProperty("nick", u == null ? "" : u.account);
        o.addProperty("schoolname", u == null ? "" : u.unit.name);
        o.addProperty("pic", StartHandler.avatarOf(u));
        o.addProperty("manager", isAdmin(g, uid) ? 1 : 0);
        o.addProperty("memberType", g.creator == uid ? 2 : (g.managers.contains(uid) ? 1 : 0));
        return o;
    }

    /**
     * The members of the groups whose id or bbsid is among ids, for a notice sent to them; the
     * groups' names go to names.
     */
    static synchronized Set<Integer> membersOf(List<String> ids, List<String> names) {
        Set<Integer> uids = new LinkedHashSet<>();
        for (Group g : GROUPS.values()) {
            if (ids.contains(String.valueOf(g.id)) || ids.contains("bbs" + g.id)) {
                uids.addAll(g.members);
                names.add(g.name);
            }
        }
        return uids;
    }

    private static String members(String name, Call call) {
        Group g = GROUPS.get(call.intParam("circleId", -1));
        if (g == null) {
            return fail("小组不存在");
        }
        String keyword = call.param("keyword", "");
        boolean managersOnly = "getGroupAdminListUrl".equals(name) && call.intParam("manager", 1) == 1;
        JsonArray all = new JsonArray();
        for (int uid : g.members) {
            if (managersOnly && !isAdmin(g, uid)) {
                continue;
            }
            if (!keyword.isEmpty() && !nameOf(uid).contains(keyword)) {
                continue;
            }
            all.add(member(g, uid));
        }
        return page(all, call);
    }

    /** Adds the users of "uids" (comma separated) to the group; only its members may invite. */
    private static String addMembers(Call call, int uid) {
        Group g = GROUPS.get(call.intParam("circleId", -1));
        if (g == null) {
            return fail("小组不存在");
        }
        if (!g.members.contains(uid)) {
            return fail("没有权限");
        }
        int added = 0;
        for (String id : call.param("uids", "").split(",")) {
            try {
                if (g.members.add(Integer.parseInt(id.trim()))) {
                    added++;
                }
            } catch (NumberFormatException e) {
                // not a user id
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", added);
        return ok(data);
    }

    private static String removeMember(Call call, int uid) {
        Group g = GROUPS.get(call.intParam("circleId", -1));
        if (g == null) {
            return fail("小组不存在");
        }
        if (!isAdmin(g, uid)) {
            return fail("没有权限");
        }
        int removed = 0;
        for (String id : call.param("memberUid", "").split(",")) {
            try {
                int m = Integer.parseInt(id.trim());
                if (m != g.creator && g.members.remove(m)) {
                    g.managers.remove(m);
                    removed++;
                }
            } catch (NumberFormatException e) {
                // not a user id
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", removed);
        return ok(data);
    }

    private static String setManager(Call call, int uid) {
        Group g = GROUPS.get(call.intParam("circleId", -1));
        if (g == null) {
            return fail("小组不存在");
        }
        if (g.creator != uid) {
            return fail("只有创建者可以设置管理员");
        }
        boolean add = call.intParam("manager", 1) == 1;
        JsonObject changed = null;
        for (String id : call.param("memberUid", "").split(",")) {
            try {
                int m = Integer.parseInt(id.trim());
                if (!g.members.contains(m)) {
                    continue;
                }
                if (add) {
                    g.managers.add(m);
                } else if (m != g.creator) {
                    g.managers.remove(m);
                }
                changed = member(g, m);
            } catch (NumberFormatException e) {
                // not a user id
            }
        }
        if (changed == null) {
            return fail("成员不存在");
        }
        // the member screens read the changed member from data
        return okWith(changed, add ? "已设为管理员" : "已取消管理员");
    }

    /** The join requests of the groups the user manages, the latest first. */
    private static String requests(Call call, int uid) {
        List<Request> list = new ArrayList<>(REQUESTS.values());
        list.sort(Comparator.comparingLong((Request r) -> -r.time));
        JsonArray all = new JsonArray();
        for (Request r : list) {
            Group g = GROUPS.get(r.groupId);
            if (g == null || !isAdmin(g, uid)) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", r.id);
            o.addProperty("circleId", r.groupId);
            o.addProperty("circleName", g.name);
            o.addProperty("personId", r.personId);
            o.addProperty("personName", nameOf(r.personId));
            o.addProperty("checkPersonId", r.checker);
            o.addProperty("checkPersonName", r.checker == 0 ? "" : nameOf(r.checker));
            o.addProperty("type", 1);
            o.addProperty("isCheck", r.isCheck);
            o.addProperty("content", r.msg);
            o.addProperty("createTime", r.time);
            all.add(o);
        }
        return page(all, call);
    }

    /** When each join request still waiting in the groups the user manages came (for the message species list). */
    static synchronized List<Long> pendingRequests(int uid) {
        List<Long> times = new ArrayList<>();
        for (Request r : REQUESTS.values()) {
            Group g = GROUPS.get(r.groupId);
            if (r.isCheck == 0 && g != null && isAdmin(g, uid)) {
                times.add(r.time);
            }
        }
        return times;
    }

    /** state 1 lets the person in, 2 refuses. */
    private static String decide(Request r, int state, int uid) {
        if (r == null) {
            return fail("申请不存在");
        }
        Group g = GROUPS.get(r.groupId);
        if (g == null || !isAdmin(g, uid)) {
            return fail("没有权限");
        }
        if (r.isCheck != 0) {
            return fail("申请已处理");
        }
        r.isCheck = state == 1 ? 1 : 2;
        r.checker = uid;
        if (r.isCheck == 1) {
            g.members.add(r.personId);
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", r.isCheck);
        return ok(data);
    }

    /**
     * getUserAuth answers two callers: the join-request inbox (objectId is a request, state the
     * decision) and the topic screen (objectId is the group): the user's rights on its topics.
     */
    private static String userAuth(Call call, int uid) {
        int objectId = call.intParam("objectId", -1);
        if (REQUESTS.containsKey(objectId)) {
            return decide(REQUESTS.get(objectId), call.intParam("state", 0), uid);
        }
        Group g = GROUPS.get(objectId);
        if (g == null) {
            return fail("小组不存在");
        }
        return ok(userAuthOf(g, null, uid));
    }

    static JsonObject operationAuth(Group g, Topic t, int uid) {
        boolean admin = g.members.contains(uid) && isAdmin(g, uid);
        boolean own = t != null && t.creator == uid;
        JsonObject o = new JsonObject();
        o.addProperty("delete", admin || own ? 1 : 0);
        o.addProperty("update", own ? 1 : 0);
        o.addProperty("topSet", admin ? 1 : 0);
        o.addProperty("addTopicToFolder", admin ? 1 : 0);
        o.addProperty("delTopicFromFolder", admin ? 1 : 0);
        return o;
    }

    static JsonObject userAuthOf(Group g, Topic t, int uid) {
        JsonObject auth = new JsonObject();
        auth.add("groupAuth", groupAuth(g, uid));
        auth.add("operationAuth", operationAuth(g, t, uid));
        JsonObject replyAuth = new JsonObject();
        int admin = isAdmin(g, uid) ? 1 : 0;
        replyAuth.addProperty("delete", admin);
        replyAuth.addProperty("update", admin);
        replyAuth.addProperty("topSet", admin);
        auth.add("replyAuth", replyAuth);
        return auth;
    }

    // ---- topics ----

    static JsonArray images(List<String> urls) {
        return ImageHandler.json(urls);
    }

    static JsonElement attachments(String json) {
        if (json == null || json.trim().isEmpty()) {
            return new JsonArray();
        }
        try {
            return JsonParser.parseString(json);
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    static int replyCount(int topicId) {
        int n = 0;
        for (Reply r : REPLIES.values()) {
            if (r.topicId == topicId) {
                n++;
            }
        }
        return n;
    }

    /** The topic's newest remaining reply, at which its row opens the topic; null when it has none. */
    static JsonObject lastReply(int topicId) {
        Reply last = null;
        for (Reply r : REPLIES.values()) {
            if (r.topicId == topicId && (last == null || r.createTime > last.createTime
                    || r.createTime == last.createTime && r.id > last.id)) {
                last = r;
            }
        }
        if (last == null) {
            return null;
        }
        JsonObject o = new JsonObject();
        o.addProperty("replyId", last.id);
        o.addProperty("uid", last.creator);
        o.addProperty("name", nameOf(last.creator));
        o.addProperty("content", last.content);
        o.addProperty("time", last.createTime);
        return o;
    }

    static JsonObject topic(Topic t, int uid) {
        Group g = GROUPS.get(t.groupId);
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("title", t.title);
        o.addProperty("content", t.content);
        o.add("content_imgs", images(t.images));
        o.addProperty("create_time", t.createTime);
        o.addProperty("update_time", t.createTime);
        o.addProperty("createrId", t.creator);
        o.addProperty("createrName", nameOf(t.creator));
        o.addProperty("createrFacility", unitOf(t.creator));
        o.addProperty("photo", StartHandler.avatarOf(Store.USERS.get(t.creator)));
        o.addProperty("choice", t.choice);
        o.addProperty("top", t.top);
        o.addProperty("isPraise", t.praisers.contains(uid) ? 1 : 0);
        o.addProperty("praise_count", t.praisers.size());
        o.addProperty("reply_count", replyCount(t.id));
        o.addProperty("readPersonCount", t.readers.size());
        o.addProperty("shareUrl", "http://circle.example/topic/" + t.id);
        o.add("attachment", attachments(t.attachment));
        o.add("lastReply", lastReply(t.id));
        if (g != null) {
            o.add("userAuth", userAuthOf(g, t, uid));
        }
        return o;
    }

    private static String unitOf(int uid) {
        Store.User u = Store.USERS.get(uid);
        return u == null ? "" : u.unit.name;
    }

    static JsonObject topicBody(Topic t, int uid) {
        JsonObject o = topic(t, uid);
        o.addProperty("text_content", t.content);
        o.add("img_data", images(t.images));
        o.addProperty("updateText", t.updateText);
        JsonArray praisers = new JsonArray();
        for (int p : t.praisers) {
            JsonObject u = new JsonObject();
            u.addProperty("uid", p);
            u.addProperty("uname", nameOf(p));
            praisers.add(u);
        }
        o.add("praise_users", praisers);
        return o;
    }

    static JsonObject topicFolder(TopicFolder f) {
        JsonObject o = new JsonObject();
        o.addProperty("id", f.id);
        o.addProperty("name", f.name);
        o.addProperty("updateTime", f.updateTime);
        return o;
    }

    private static List<Topic> topicsOf(Call call, boolean top) {
        int gid = call.intParam("circleId", -1);
        int folderId = call.intParam("folderId", 0);
        String keyword = call.param("keyword", "");
        List<Topic> list = new ArrayList<>();
        for (Topic t : TOPICS.values()) {
            // a search has no top panel: its list holds the pinned topics too
            if (t.groupId != gid || (top || keyword.isEmpty()) && (t.top == 1) != top) {
                continue;
            }
            if (!top && folderId > 0 && t.folderId != folderId) {
                continue;
            }
            if (!top && folderId <= 0 && keyword.isEmpty() && t.folderId > 0) {
                continue;
            }
            if (!keyword.isEmpty() && !(contains(t.title, keyword) || contains(t.content, keyword))) {
                continue;
            }
            list.add(t);
        }
        list.sort(Comparator.comparingLong((Topic t) -> -t.createTime).thenComparingInt(t -> -t.id));
        return list;
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.contains(keyword);
    }

    private static String topicList(Call call, int uid) {
        Group g = GROUPS.get(call.intParam("circleId", -1));
        if (g == null) {
            return fail("小组不存在");
        }
        JsonArray all = new JsonArray();
        for (Topic t : topicsOf(call, false)) {
            all.add(topic(t, uid));
        }
        JsonObject page = JsonParser.parseString(page(all, call)).getAsJsonObject();
        JsonObject data = page.getAsJsonObject("data");
        data.add("userAuth", userAuthOf(g, null, uid));
        JsonArray folders = new JsonArray();
        for (TopicFolder f : TOPIC_FOLDERS.values()) {
            if (f.groupId == g.id) {
                folders.add(topicFolder(f));
            }
        }
        data.add("folder_list", folders);
        data.addProperty("update_time", g.lastUpdateTime);
        return page.toString();
    }

    private static String topTopics(Call call, int uid) {
        Group g = GROUPS.get(call.intParam("circleId", -1));
        if (g == null) {
            return fail("小组不存在");
        }
        JsonArray list = new JsonArray();
        for (Topic t : topicsOf(call, true)) {
            list.add(topic(t, uid));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.add("userAuth", userAuthOf(g, null, uid));
        return ok(data);
    }

    /** addTopic: a new topic in circleId (or, with topicId, the edit of one). The uuid makes a retry safe. */
    private static String saveTopic(Call call, int uid) {
        int topicId = call.intParam("topicId", 0);
        if (topicId > 0 && call.intParam("move", 0) == 1) {
            Topic t = TOPICS.get(topicId);
            if (t == null) {
                return fail("话题不存在或已删除");
            }
            int folderId = call.intParam("folderId", 0);
            TopicFolder f = TOPIC_FOLDERS.get(folderId);
            if (folderId > 0 && (f == null || f.groupId != t.groupId)) {
                return fail("文件夹不存在");
            }
            t.folderId = folderId;
            if (f != null) {
                f.updateTime = System.currentTimeMillis();
            }
            return okMsg("已移动");
        }
        if (topicId > 0) {
            Topic t = TOPICS.get(topicId);
            if (t == null) {
                return fail("话题不存在或已删除");
            }
            if (t.creator != uid) {
                return fail("只能编辑自己的话题");
            }
            t.title = call.param("title", "");
            t.content = call.param("content", "");
            t.attachment = call.param("attachment");
            keepImages(t.images, call, "filesUrl");
            t.updateText = "编辑于刚刚";
            JsonObject data = new JsonObject();
            data.addProperty("updateText", t.updateText);
            data.add("img_data", images(t.images));
            return ok(data);
        }
        Group g = GROUPS.get(call.intParam("circleId", -1));
        if (g == null) {
            return fail("小组不存在");
        }
        if (!g.members.contains(uid)) {
            return fail("加入小组后才能发话题");
        }
        String uuid = call.param("uuid");
        if (uuid != null && UUIDS.containsKey(uuid) && TOPICS.containsKey(UUIDS.get(uuid))) {
            return ok(topic(TOPICS.get(UUIDS.get(uuid)), uid));
        }
        String title = call.param("title", "");
        String content = call.param("content", "");
        if (title.trim().isEmpty() && content.trim().isEmpty() && call.files.isEmpty()
                && (call.param("attachment") == null || attachments(call.param("attachment")).toString().equals("[]"))) {
            return fail("话题内容不能为空");
        }
        Topic t = new Topic();
        t.id = Store.IDS.incrementAndGet();
        t.groupId = g.id;
        t.folderId = call.intParam("folderId", 0);
        t.title = title;
        t.content = content;
        t.attachment = call.param("attachment");
        t.creator = uid;
        t.createTime = System.currentTimeMillis();
        keepImages(t.images, call, "filesUrl");
        TOPICS.put(t.id, t);
        if (uuid != null) {
            UUIDS.put(uuid, t.id);
        }
        g.lastUpdateTime = t.createTime;
        return ok(topic(t, uid));
    }

    /** The images kept by URL ("u1;u2;") and the uploaded files, which ImageHandler keeps and serves. */
    private static void keepImages(List<String> images, Call call, String urlParam) {
        images.clear();
        for (String url : call.param(urlParam, "").split(";")) {
            if (!url.trim().isEmpty()) {
                images.add(url.trim());
            }
        }
        for (byte[] file : ImageHandler.files(call).values()) {
            images.add(ImageHandler.keep("circle.example", file));
        }
    }

    private static String deleteTopic(Call call, int uid) {
        Topic t = TOPICS.get(call.intParam("topicId", -1));
        if (t == null) {
            return fail("话题不存在或已删除");
        }
        Group g = GROUPS.get(t.groupId);
        if (t.creator != uid && (g == null || !isAdmin(g, uid))) {
            return fail("没有权限");
        }
        TOPICS.remove(t.id);
        REPLIES.values().removeIf(r -> r.topicId == t.id);
        return okMsg("已删除");
    }

    private static String markTopic(String name, Call call) {
        Topic t = TOPICS.get(call.intParam("topicId", -1));
        if (t == null) {
            return fail("话题不存在或已删除");
        }
        switch (name) {
            case "topSet":
                t.top = 1;
                return okMsg("已置顶");
            case "topCancel":
                t.top = 0;
                return okMsg("已取消置顶");
            case "choiceSet":
                t.choice = 1;
                return okMsg("已设为精华");
            default:
                t.choice = 0;
                return okMsg("已取消精华");
        }
    }

    private static String praiseTopic(String name, Call call, int uid) {
        Topic t = TOPICS.get(call.intParam("topicId", -1));
        if (t == null) {
            return fail("话题不存在或已删除");
        }
        if (name.equals("addPraise")) {
            t.praisers.add(uid);
        } else {
            t.praisers.remove(uid);
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", t.praisers.size());
        return ok(data);
    }

    private static String addTopicFolder(Call call) {
        Group g = GROUPS.get(call.intParam("circleId", -1));
        if (g == null) {
            return fail("小组不存在");
        }
        TopicFolder f = new TopicFolder();
        f.id = Store.IDS.incrementAndGet();
        f.groupId = g.id;
        f.name = call.param("name", "新建文件夹");
        f.updateTime = System.currentTimeMillis();
        TOPIC_FOLDERS.put(f.id, f);
        return ok(topicFolder(f));
    }

    // ---- replies ----

    static JsonObject reply(Reply r, int uid) {
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("content", r.content);
        o.addProperty("create_time", r.createTime);
        o.addProperty("creater_id", r.creator);
        o.addProperty("creater_name", nameOf(r.creator));
        o.addProperty("createrFacility", unitOf(r.creator));
        o.addProperty("photo", StartHandler.avatarOf(Store.USERS.get(r.creator)));
        o.addProperty("floor", r.floor + "楼");
        o.addProperty("top", r.top);
        o.addProperty("isPraise", r.praisers.contains(uid) ? 1 : 0);
        o.addProperty("praiseCount", r.praisers.size());
        o.addProperty("updateText", r.updateText);
        o.add("img_data", images(r.images));
        o.add("attachment", attachments(r.attachment));
        if (r.atTo != null && !r.atTo.isEmpty()) {
            o.add("atTo", attachments(r.atTo));
        }
        JsonArray second = new JsonArray();
        for (Reply sub : REPLIES.values()) {
            if (sub.parentId == r.id) {
                JsonObject so = reply(sub, uid);
                if (sub.replyToUid != 0) {
                    JsonObject to = new JsonObject();
                    to.addProperty("replyToUid", sub.replyToUid);
                    to.addProperty("replyToName", nameOf(sub.replyToUid));
                    so.add("replyTo", to);
                }
                second.add(so);
            }
        }
        o.add("second_data", second);
        return o;
    }

    /** The top-level replies of a topic, in the order asked for (orders 1: newest first). */
    private static String replies(Call call, int uid, boolean topOnly) {
        int topicId = call.intParam("topicId", -1);
        if (!TOPICS.containsKey(topicId)) {
            return fail("话题不存在或已删除");
        }
        String keyword = call.param("keyword", "");
        List<Reply> list = new ArrayList<>();
        for (Reply r : REPLIES.values()) {
            // the pinned replies come in their own list, not in the pages
            if (r.topicId == topicId && r.parentId == 0 && (topOnly ? r.top == 1 : r.top == 0)
                    && (keyword.isEmpty() || contains(r.content, keyword))) {
                list.add(r);
            }
        }
        if (call.intParam("orders", 0) == 1) {
            list.sort(Comparator.comparingInt((Reply r) -> -r.floor));
        }
        JsonArray all = new JsonArray();
        for (Reply r : list) {
            all.add(reply(r, uid));
        }
        return topOnly ? ok(withList(all)) : page(all, call);
    }

    private static JsonObject withList(JsonArray all) {
        JsonObject data = new JsonObject();
        data.add("list", all);
        data.addProperty("allCount", all.size());
        return data;
    }

    private static String addReply(Call call, int uid) {
        Topic t = TOPICS.get(call.intParam("topicId", -1));
        if (t == null) {
            return fail("话题不存在或已删除");
        }
        String content = call.param("content", "");
        if (content.trim().isEmpty() && call.files.isEmpty() && call.param("files_url", "").trim().isEmpty()
                && attachments(call.param("attachment")).toString().equals("[]")) {
            return fail("回复内容不能为空");
        }
        String uuid = call.param("uuid");
        if (uuid != null && UUIDS.containsKey(uuid) && REPLIES.containsKey(UUIDS.get(uuid))) {
            return okWith(replyResult(REPLIES.get(UUIDS.get(uuid))), "回复成功");
        }
        Reply r = new Reply();
        r.id = Store.IDS.incrementAndGet();
        r.topicId = t.id;
        Reply parent = REPLIES.get(call.intParam("replyId", -1));
        r.parentId = parent == null ? 0 : (parent.parentId == 0 ? parent.id : parent.parentId);
        r.replyToUid = parent == null || parent.parentId == 0 ? 0 : parent.creator;
        r.content = content;
        r.atTo = call.param("atTo");
        r.attachment = call.param("attachment");
        r.creator = uid;
        r.createTime = System.currentTimeMillis();
        int floor = 0;
        for (Reply x : REPLIES.values()) {
            if (x.topicId == t.id && x.parentId == 0) {
                floor = Math.max(floor, x.floor);
            }
        }
        r.floor = r.parentId == 0 ? floor + 1 : 0;
        keepImages(r.images, call, "files_url");
        REPLIES.put(r.id, r);
        if (uuid != null) {
            UUIDS.put(uuid, r.id);
        }
        Group g = GROUPS.get(t.groupId);
        if (g != null) {
            g.lastUpdateTime = r.createTime;
        }
        return okWith(replyResult(r), "回复成功");
    }

    /** A success that the app shows: the reply editor toasts the answer's msg. */
    private static String okWith(JsonElement data, String msg) {
        JsonObject o = JsonParser.parseString(ok(data)).getAsJsonObject();
        o.addProperty("msg", msg);
        return o.toString();
    }

    private static JsonObject replyResult(Reply r) {
        JsonObject data = new JsonObject();
        data.addProperty("replyId", r.id);
        data.addProperty("floor", r.floor == 0 ? "" : r.floor + "楼");
        data.addProperty("updateText", r.updateText);
        data.add("img_data", images(r.images));
        if (r.atTo != null && !r.atTo.isEmpty()) {
            data.add("atTo", attachments(r.atTo));
        }
        return data;
    }

    private static String editReply(Call call, int uid) {
        Reply r = REPLIES.get(call.intParam("rid", -1));
        if (r == null) {
            return fail("回复不存在");
        }
        if (r.creator != uid) {
            return fail("只能编辑自己的回复");
        }
        r.content = call.param("content", "");
        r.atTo = call.param("atTo");
        r.attachment = call.param("attachment");
        keepImages(r.images, call, "files_url");
        r.updateText = "编辑于刚刚";
        return okWith(replyResult(r), "修改成功");
    }

    /**
     * Where a reply stands: its index among the topic's top-level replies, and their count; a
     * deleted reply stands where it was.
     */
    private static String replyPosition(Call call) {
        Reply r = REPLIES.getOrDefault(call.intParam("replyId", -1), DELETED_REPLIES.get(call.intParam("replyId", -1)));
        if (r == null || !TOPICS.containsKey(r.topicId)) {
            return fail("回复不存在");
        }
        Reply top = r.parentId == 0 ? r : REPLIES.get(r.parentId);
        int index = 0;
        int count = 0;
        for (Reply x : REPLIES.values()) {
            if (x.topicId == r.topicId && x.parentId == 0) {
                if (top != null && x.floor < top.floor) {
                    index++;
                }
                count++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("record", index);
        data.addProperty("allCount", count);
        return ok(data);
    }
}
