/*
 * Stand-in backend: the contacts paths of app.example/api/... Friends, friend requests, friend
 * groups, the unit address book (departments of a unit, with its users from backend.Store) and the
 * custom address book (departments a user builds, with people added by phone). All is kept in memory,
 * per user, so a request that one user sends is the one the other user accepts or rejects.
 * Paths without a uid parameter (getFriends4C, isFriend2CVs, getSearchFriendsUrl, the department
 * edits) act for the user named by a "uid" cookie, or else for the last user whose uid came in a
 * request. Friends' resource, note and flower figures are read from the resources and notes
 * handlers.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ContactsHandler implements Handler {

    /** A friend request from one user to another, with the message sent along. */
    public static final class Request {
        public final int id;
        public final int from;
        public final int to;
        public final String reason;
        public final long time = System.currentTimeMillis();

        Request(int id, int from, int to, String reason) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.reason = reason;
        }
    }

    static final class FriendGroup {
        final String id;
        String name;
        final Set<Integer> members = new LinkedHashSet<>();

        FriendGroup(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    static final class Dept {
        final String id;
        final String pid;
        String name;
        final int level;
        final int custom;
        final int creator;
        final Set<Integer> members = new LinkedHashSet<>();

        Dept(String id, String pid, String name, int level, int custom, int creator) {
            this.id = id;
            this.pid = pid;
            this.name = name;
            this.level = level;
            this.custom = custom;
            this.creator = creator;
        }
    }

    /** uid -> (friend uid -> special follow flag). */
    static final Map<Integer, Map<Integer, Integer>> FRIENDS = new LinkedHashMap<>();
    static final List<Request> REQUESTS = new ArrayList<>();
    /** uid -> that user's friend groups. */
    static final Map<Integer, List<FriendGroup>> GROUPS = new LinkedHashMap<>();
    /** Custom address book departments, by id. */
    static final Map<String, Dept> CUSTOM = new LinkedHashMap<>();
    /** uid -> the phones and emails that user invited to the app. */
    static final Map<Integer, Set<String>> INVITES = new LinkedHashMap<>();
    static int lastUid;

    @Override
    public String handle(Call call) {
        if (!call.host.equals("app.example") || !call.path.startsWith("/api/")) {
            return null;
        }
        synchronized (ContactsHandler.class) {
            return answer(call, call.path.substring("/api/".length()));
        }
    }

    /** The pending requests sent to a user, for other handlers that list validation messages. */
    public static synchronized List<Request> requestsTo(int uid) {
        List<Request> list = new ArrayList<>();
        for (Request r : REQUESTS) {
            if (r.to == uid) {
                list.add(r);
            }
        }
        return list;
    }

    private static String answer(Call call, String path) {
        int me = currentUser(call);
        switch (path) {
            case "getFriends4C":
                return list(friendsOf(me));
            case "isFriend2CVs":
                return friendStatus(me, call.param("fid", ""), call.param("reason", ""));
            case "cancelUserFriend":
                return removeFriend(me, num(call.param("fid")));
            case "needValidate":
                return accept(me, userId(call.param("otheruid")));
            case "sendValidate2C":
                return reject(me, num(call.param("personId")));
            case "updateFriendTopsign":
                return setTop(me, num(call.param("friendUid")), call.intParam("top", 0));
            case "getSubscribeCntByUid":
                return resCounts(call.param("uids", ""));
            case "getFriendsOpenedNoteCount":
                return noteCounts(me);
            case "getUsersFlowerData":
                return flowers(call);
            case "getSearchFriendsUrl":
                return search(me, call.param("keyword", ""));
            case "getUserFriendGroup":
                return friendGroups(me);
            case "addFriendGroup":
                return addGroup(me, call.param("name", ""));
            case "updateFriendGroup":
                return renameGroup(me, call.param("id"), call.param("name", ""));
            case "deleteFriendGroup":
                return deleteGroup(me, call.param("id"));
            case "getFriendGroupMembers":
                return groupMembers(me, call.param("id"));
            case "updateFriendGroupMembers":
                return updateGroupMembers(me, call.param("id"), call.param("add", ""), call.param("del", ""));
            case "getUnitRosterUrl":
                return roster(unitDepts(me));
            case "getCustomRosterUrl":
                return roster(customDepts(me, null));
            case "getSubDeptsUrl":
                return roster(subDepts(me, call.param("deptId", "")));
            case "getUsersPage":
                return cataPersons(me, call.param("deptId", ""), call.param("keyword", ""));
            case "getDeptMembersUrl":
            case "getDeptPersonsUrl":
                return deptPersons(me, call.param("deptId", ""), call.param("keyword", ""));
            case "getUnitUsers":
                return roster(unitUsers(me));
            case "getUsersByUid":
                return roster(customPersons(me));
            case "addDeptPerson":
                return addDeptPerson(me, call.param("deptId", ""), call.param("phone", ""));
            case "getCreateDeptUrl":
                return createDept(me, call.param("name", ""), call.param("parentId", ""));
            case "getRenameDeptUrl":
                return renameDept(call.param("deptId"), call.param("name", ""));
            case "getDeleteDeptUrl":
                return deleteDept(call.param("deptId"));
            case "getRemoveMembersUrl":
                return removeMembers(call.param("deptId"), call.param("userids", ""));
            case "getInviteUrl":
                return invite(me, call.param("phone", "").trim(), call.param("email", "").trim());
            case "getFriendRequests":
                return requestList(me);
            default:
                return null;
        }
    }

    /** The uid parameter when there is one, else the uid cookie, else who logged in last, else the last uid seen. */
    static int currentUser(Call call) {
        int uid = num(call.param("uid"));
        if (uid == 0) {
            uid = num(call.cookie("uid"));
        }
        if (uid != 0) {
            lastUid = uid;
        }
        if (uid == 0 && StartHandler.session != null) {
            return StartHandler.session.puid;
        }
        return uid != 0 ? uid : lastUid;
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A user named by uid, or by the account or phone that adding a friend by phone sends. */
    static int userId(String idOrAccount) {
        int id = num(idOrAccount);
        if (Store.USERS.get(id) == null && idOrAccount != null) {
            Store.User u = Store.byAccount(idOrAccount.trim());
            if (u != null) {
                id = u.puid;
            }
        }
        return id;
    }

    static Map<Integer, Integer> friendMap(int uid) {
        return FRIENDS.computeIfAbsent(uid, k -> new LinkedHashMap<>());
    }

    static boolean areFriends(int a, int b) {
        return friendMap(a).containsKey(b);
    }

    static void befriend(int a, int b) {
        friendMap(a).putIfAbsent(b, 0);
        friendMap(b).putIfAbsent(a, 0);
        REQUESTS.removeIf(r -> (r.from == a && r.to == b) || (r.from == b && r.to == a));
    }

    static JsonObject person(Store.User u, int cata) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", String.valueOf(u.puid));
        o.addProperty("puid", String.valueOf(u.puid));
        o.addProperty("name", u.name);
        o.addProperty("nick", u.name);
        o.addProperty("phone", u.phone);
        o.addProperty("email", u.email);
        o.addProperty("pic", StartHandler.AVATARS.getOrDefault(u.puid, ""));
        o.addProperty("fullpinyin", u.account);
        o.addProperty("simplepinyin", u.account.substring(0, 1));
        o.addProperty("schoolname", StartHandler.unitOf(u).name);
        o.addProperty("dxfid", String.valueOf(StartHandler.unitOf(u).fid));
        o.addProperty("status", 1);
        o.addProperty("cata", cata);
        return o;
    }

    static List<JsonObject> friendsOf(int uid) {
        List<JsonObject> list = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : friendMap(uid).entrySet()) {
            Store.User u = Store.USERS.get(e.getKey());
            if (u != null) {
                JsonObject o = person(u, 16);
                o.addProperty("topsign", e.getValue());
                list.add(o);
            }
        }
        return list;
    }

    static String list(List<? extends JsonElement> items) {
        JsonArray array = new JsonArray();
        for (JsonElement item : items) {
            array.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", array);
        data.addProperty("allCount", items.size());
        data.addProperty("pageCount", 1);
        data.addProperty("page", 1);
        JsonObject out = new JsonObject();
        out.addProperty("result", 1);
        out.add("data", data);
        return out.toString();
    }

    /** The address book envelope: {"result":1,"msg":[...]}. */
    static String roster(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(item);
        }
        JsonObject out = new JsonObject();
        out.addProperty("result", 1);
        out.add("msg", array);
        return out.toString();
    }

    static String ok(String msg) {
        JsonObject out = new JsonObject();
        out.addProperty("result", 1);
        out.addProperty("msg", msg);
        return out.toString();
    }

    static String ok(JsonObject data) {
        JsonObject out = new JsonObject();
        out.addProperty("result", 1);
        out.add("data", data);
        return out.toString();
    }

    static String error(String message) {
        JsonObject out = new JsonObject();
        out.addProperty("result", 0);
        out.addProperty("errorMsg", message);
        return out.toString();
    }

    /**
     * The relation to fid. The profile screens send the person's uid and puid (either may be
     * empty) and only ask; any other reason, with no friendship yet, sends fid a friend request.
     */
    static String friendStatus(int me, String fidParam, String reason) {
        int fid = num(fidParam.isEmpty() ? reason : fidParam);
        if (reason.equals(String.valueOf(fid))) {
            reason = "";
        }
        if (Store.USERS.get(fid) == null || me == 0) {
            return error("用户不存在");
        }
        boolean friend = areFriends(me, fid);
        if (!friend && !reason.isEmpty() && me != fid) {
            REQUESTS.removeIf(r -> r.from == me && r.to == fid);
            REQUESTS.add(new Request(Store.IDS.incrementAndGet(), me, fid, reason));
        }
        JsonObject data = new JsonObject();
        data.addProperty("isFriend", friend);
        data.addProperty("isCare", friend && friendMap(me).get(fid) == 1);
        return ok(data);
    }

    static String removeFriend(int me, int fid) {
        if (!areFriends(me, fid)) {
            return error("对方不是你的好友");
        }
        friendMap(me).remove(fid);
        friendMap(fid).remove(me);
        return ok("已删除好友");
    }

    /**
     * Friends already, or fid asked me first: we are friends (1). Otherwise a request with a
     * message is needed (2, with the friend's id).
     */
    static String accept(int me, int other) {
        if (Store.USERS.get(other) == null) {
            return error("用户不存在");
        }
        if (areFriends(me, other)) {
            return ok("已是好友");
        }
        for (Request r : REQUESTS) {
            if (r.from == other && r.to == me) {
                befriend(me, other);
                return ok("已添加好友");
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("result", 2);
        JsonObject data = new JsonObject();
        data.addProperty("friendid", String.valueOf(other));
        out.add("data", data);
        return out.toString();
    }

    /** The pending friend requests to me as validation messages (category 1, 好友). */
    static String requestList(int me) {
        List<JsonObject> list = new ArrayList<>();
        for (Request r : requestsTo(me)) {
            Store.User u = Store.USERS.get(r.from);
            if (u == null) {
                continue;
            }
            JsonObject o = new JsonObject();
            o.addProperty("id", r.id);
            o.addProperty("cataid", 1);
            o.addProperty("cataname", "好友");
            o.addProperty("msgtype", 1);
            o.addProperty("sender", u.puid);
            o.addProperty("sendername", u.name);
            o.addProperty("name", u.name);
            o.addProperty("fname", StartHandler.unitOf(u).name);
            o.addProperty("msg", r.reason);
            o.addProperty("sendtime", r.time);
            o.addProperty("status", 0);
            list.add(o);
        }
        return list(list);
    }

    /**
     * Answers a friend request sent to me (updateValidateMsgStatus of the validation messages):
     * status 1 makes us friends, -1 refuses; null when the id is no friend request to me.
     */
    public static synchronized String answerRequest(int id, int status, int me) {
        for (Request r : REQUESTS) {
            if (r.id == id && r.to == me) {
                if (status == 1) {
                    befriend(r.from, r.to);
                } else {
                    REQUESTS.remove(r);
                }
                JsonObject data = new JsonObject();
                data.addProperty("status", status == 1 ? 1 : -1);
                return ok(data);
            }
        }
        return null;
    }

    /** An invitation to the app, sent to the phone or email of someone not using it yet. */
    static String invite(int me, String phone, String email) {
        String address = phone.isEmpty() ? email : phone;
        if (address.isEmpty()) {
            return error("没有手机号或邮箱，无法邀请");
        }
        Store.User u = Store.byAccount(address);
        if (u != null) {
            return error(u.name + "已在使用，可直接加为好友");
        }
        boolean again = !INVITES.computeIfAbsent(me, k -> new LinkedHashSet<>()).add(address);
        return ok((again ? "已再次邀请" : "已邀请") + address);
    }

    static String reject(int me, int other) {
        boolean removed = REQUESTS.removeIf(r -> r.from == other && r.to == me);
        return removed ? ok("已拒绝") : error("没有该好友请求");
    }

    static String setTop(int me, int fid, int top) {
        if (!areFriends(me, fid)) {
            return error("对方不是你的好友");
        }
        friendMap(me).put(fid, top == 1 ? 1 : 0);
        return ok(top == 1 ? "已特别关注" : "已取消特别关注");
    }

    /** How many resources each friend keeps in the library the resources server holds, by uid. */
    static String resCounts(String uids) {
        JsonObject counts = new JsonObject();
        synchronized (ResourcesHandler.class) {
            for (String uid : uids.split(",")) {
                if (num(uid) != 0) {
                    counts.addProperty(uid, ResourcesHandler.library(num(uid)).size());
                }
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("result", 1);
        out.add("msg", counts);
        return out.toString();
    }

    /** How many notes of each friend the user may read, from the notes server. */
    static String noteCounts(int me) {
        JsonArray array = new JsonArray();
        for (Integer fid : friendMap(me).keySet()) {
            int count = 0;
            synchronized (NotesHandler.class) {
                for (NotesHandler.Note n : NotesHandler.NOTES.values()) {
                    if (n.uid.equals(String.valueOf(fid)) && NotesHandler.visibleTo(n, String.valueOf(me))) {
                        count++;
                    }
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("uid", String.valueOf(fid));
            o.addProperty("noteCount", count);
            array.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("result", 1);
        out.add("msg", array);
        return out.toString();
    }

    /** The flower figures the resources server keeps for these users, as a page of the list. */
    static String flowers(Call call) {
        JsonObject answer;
        synchronized (ResourcesHandler.class) {
            answer = JsonParser.parseString(ResourcesHandler.userFlowers(call)).getAsJsonObject();
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement item : answer.getAsJsonArray("data")) {
            list.add(item.getAsJsonObject());
        }
        return list(list);
    }

    /** My friends whose name, account, phone or email contains the keyword. */
    static String search(int me, String keyword) {
        List<JsonObject> list = new ArrayList<>();
        String key = keyword.trim().toLowerCase();
        if (!key.isEmpty()) {
            for (Integer fid : friendMap(me).keySet()) {
                Store.User u = Store.USERS.get(fid);
                if (u != null && (u.name.toLowerCase().contains(key) || u.account.toLowerCase().contains(key)
                        || u.phone.contains(key) || u.email.toLowerCase().contains(key))) {
                    list.add(person(u, 8));
                }
            }
        }
        return list(list);
    }

    static List<FriendGroup> groupsOf(int uid) {
        return GROUPS.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    static FriendGroup group(int uid, String id) {
        for (FriendGroup g : groupsOf(uid)) {
            if (g.id.equals(id)) {
                return g;
            }
        }
        return null;
    }

    static String friendGroups(int me) {
        List<JsonObject> list = new ArrayList<>();
        for (FriendGroup g : groupsOf(me)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", g.id);
            o.addProperty("name", g.name);
            o.addProperty("cnt", g.members.size());
            list.add(o);
        }
        return list(list);
    }

    static String addGroup(int me, String name) {
        if (name.trim().isEmpty()) {
            return error("分组名称不能为空");
        }
        FriendGroup g = new FriendGroup(String.valueOf(Store.IDS.incrementAndGet()), name.trim());
        groupsOf(me).add(g);
        JsonObject data = new JsonObject();
        data.addProperty("gid", g.id);
        data.addProperty("id", g.id);
        data.addProperty("name", g.name);
        return ok(data);
    }

    static String renameGroup(int me, String id, String name) {
        FriendGroup g = group(me, id);
        if (g == null) {
            return error("分组不存在");
        }
        g.name = name.trim();
        return ok("已保存");
    }

    static String deleteGroup(int me, String id) {
        FriendGroup g = group(me, id);
        if (g == null) {
            return error("分组不存在");
        }
        groupsOf(me).remove(g);
        return ok("已删除");
    }

    static String groupMembers(int me, String id) {
        FriendGroup g = group(me, id);
        if (g == null) {
            return error("分组不存在");
        }
        List<JsonObject> list = new ArrayList<>();
        for (Integer uid : g.members) {
            Store.User u = Store.USERS.get(uid);
            if (u != null) {
                list.add(person(u, 16));
            }
        }
        return list(list);
    }

    /** Only friends can join a group. */
    static String updateGroupMembers(int me, String id, String add, String del) {
        FriendGroup g = group(me, id);
        if (g == null) {
            return error("分组不存在");
        }
        for (String uid : add.split(",")) {
            if (areFriends(me, num(uid))) {
                g.members.add(num(uid));
            }
        }
        for (String uid : del.split(",")) {
            g.members.remove(num(uid));
        }
        return ok("已保存");
    }

    static JsonObject dept(Dept d) {
        JsonObject o = new JsonObject();
        o.addProperty("id", d.id);
        o.addProperty("pid", d.pid);
        o.addProperty("name", d.name);
        o.addProperty("level", d.level);
        o.addProperty("custom", d.custom);
        o.addProperty("creatorid", d.creator);
        o.addProperty("usercount", d.members.size());
        return o;
    }

    /** A unit's address book is one department per unit, holding its users. */
    static Dept unitDept(Store.Unit unit) {
        Dept d = new Dept("unit" + unit.fid, "", unit.name, 1, 0, 0);
        for (Store.User u : Store.USERS.values()) {
            if (StartHandler.unitOf(u) == unit) {
                d.members.add(u.puid);
            }
        }
        return d;
    }

    static List<JsonObject> unitDepts(int me) {
        List<JsonObject> list = new ArrayList<>();
        Store.User u = Store.USERS.get(me);
        if (u != null) {
            list.add(dept(unitDept(StartHandler.unitOf(u))));
        }
        return list;
    }

    static List<JsonObject> customDepts(int me, String parentId) {
        List<JsonObject> list = new ArrayList<>();
        for (Dept d : CUSTOM.values()) {
            if (d.creator == me && (parentId == null || parentId.equals(d.pid))) {
                list.add(dept(d));
            }
        }
        return list;
    }

    static List<JsonObject> subDepts(int me, String deptId) {
        return deptId.startsWith("unit") ? new ArrayList<>() : customDepts(me, deptId);
    }

    static Dept findDept(int me, String deptId) {
        if (deptId != null && deptId.startsWith("unit")) {
            Store.Unit unit = Store.UNITS.get(num(deptId.substring(4)));
            return unit == null ? null : unitDept(unit);
        }
        return deptId == null ? null : CUSTOM.get(deptId);
    }

    static List<JsonObject> unitUsers(int me) {
        List<JsonObject> list = new ArrayList<>();
        Store.User user = Store.USERS.get(me);
        if (user != null) {
            for (Integer uid : unitDept(StartHandler.unitOf(user)).members) {
                list.add(person(Store.USERS.get(uid), 1));
            }
        }
        return list;
    }

    /** A department's people (all unit users when no department is named), filtered by keyword. */
    static List<JsonObject> personsIn(int me, Dept d, String keyword) {
        List<JsonObject> list = new ArrayList<>();
        String key = keyword.trim().toLowerCase();
        if (d == null) {
            list.addAll(unitUsers(me));
        } else {
            for (Integer uid : d.members) {
                Store.User u = Store.USERS.get(uid);
                if (u != null) {
                    list.add(person(u, d.custom == 1 ? 4 : 1));
                }
            }
        }
        list.removeIf(o -> !key.isEmpty() && !o.get("name").getAsString().toLowerCase().contains(key)
                && !o.get("fullpinyin").getAsString().contains(key));
        return list;
    }

    static String deptPersons(int me, String deptId, String keyword) {
        Dept d = deptId.isEmpty() ? null : findDept(me, deptId);
        if (!deptId.isEmpty() && d == null) {
            return error("部门不存在");
        }
        return roster(personsIn(me, d, keyword));
    }

    /** The people of a department as one category: {"result":1,"msg":{"cata":..,"list":[..]}}. */
    static String cataPersons(int me, String deptId, String keyword) {
        Dept d = deptId.isEmpty() ? null : findDept(me, deptId);
        JsonArray array = new JsonArray();
        personsIn(me, d, keyword).forEach(array::add);
        JsonObject msg = new JsonObject();
        msg.addProperty("cata", d == null || d.custom == 0 ? 1 : 4);
        msg.add("list", array);
        JsonObject out = new JsonObject();
        out.addProperty("result", 1);
        out.add("msg", msg);
        return out.toString();
    }

    /** Everyone in the user's custom departments, once each. */
    static List<JsonObject> customPersons(int me) {
        Set<Integer> uids = new LinkedHashSet<>();
        for (Dept d : CUSTOM.values()) {
            if (d.creator == me) {
                uids.addAll(d.members);
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (Integer uid : uids) {
            Store.User u = Store.USERS.get(uid);
            if (u != null) {
                list.add(person(u, 4));
            }
        }
        return list;
    }

    /** Adds the user with this phone (or account) to a custom department. */
    static String addDeptPerson(int me, String deptId, String phone) {
        Dept d = CUSTOM.get(deptId);
        if (d == null || d.creator != me) {
            return error("部门不存在");
        }
        Store.User u = Store.byAccount(phone.trim());
        if (u == null) {
            return error("该手机号尚未注册");
        }
        d.members.add(u.puid);
        return ok(String.valueOf(u.puid));
    }

    static String createDept(int me, String name, String parentId) {
        if (name.trim().isEmpty()) {
            return error("部门名称不能为空");
        }
        Dept parent = CUSTOM.get(parentId);
        Dept d = new Dept(String.valueOf(Store.IDS.incrementAndGet()), parent == null ? "" : parent.id,
                name.trim(), parent == null ? 1 : parent.level + 1, 1, me);
        CUSTOM.put(d.id, d);
        return idAnswer(d.id);
    }

    static String renameDept(String deptId, String name) {
        Dept d = CUSTOM.get(deptId);
        if (d == null) {
            return error("部门不存在");
        }
        d.name = name.trim();
        return idAnswer(d.id);
    }

    /** Removes the department and all below it. */
    static String deleteDept(String deptId) {
        if (CUSTOM.remove(deptId) == null) {
            return error("部门不存在");
        }
        boolean again = true;
        while (again) {
            again = CUSTOM.values().removeIf(d -> !d.pid.isEmpty() && !CUSTOM.containsKey(d.pid));
        }
        return ok("已删除");
    }

    /** The department's id as the data of a TData&lt;String&gt;. */
    static String idAnswer(String id) {
        JsonObject out = new JsonObject();
        out.addProperty("result", 1);
        out.addProperty("msg", "");
        out.addProperty("data", id);
        return out.toString();
    }

    /** userids is a JSON array of uids, e.g. ["1002"]. */
    static String removeMembers(String deptId, String userids) {
        Dept d = CUSTOM.get(deptId);
        if (d == null) {
            return error("部门不存在");
        }
        for (String uid : userids.replaceAll("[\\[\\]\" ]", "").split(",")) {
            d.members.remove(num(uid));
        }
        return ok("已移除");
    }
}
