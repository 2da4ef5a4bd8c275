/*
 * Stand-in backend: the resources part's paths on apps.example — each user's library (resources
 * and folders), the app market it subscribes from, the category controls, read records and the
 * flower figures drawn from them, who praised whose study room, the content center's video and audio
 * channels, and the pages the app shows in a web view (a web app's or special's page, the unit's home
 * page, a channel's and an article's page on learn.example). What the app adds, moves or removes
 * is kept in memory here, so the next list call returns it. A call names its user by "uid" (or
 * "puid"), else the user who logged in last.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ResourcesHandler implements Handler {

    static final String CATA_FOLDER = "100000017";

    /** One entry of a library: a resource, or a folder (cataid 100000017, key = its cfid). */
    static final class Item {
        int id;
        String cataid;
        String key;
        String cataName;
        String content;
        long cfid;
        int order;
    }

    /** Libraries by puid. */
    static final Map<Integer, List<Item>> LIBRARIES = new HashMap<>();
    /** What each user opened, newest last: "cataid|key". */
    static final Map<Integer, List<String>> READS = new HashMap<>();
    /** What the app market offers. */
    static final List<Item> MARKET = new ArrayList<>();
    /** The categories the library shows, with their controls. */
    static final String[][] CATAS = {
            {"0", "应用"}, {"100000001", "专题"}, {"100000002", "课程"}, {"100000003", "图书馆"},
            {"100000005", "报纸"}, {"100000006", "期刊"}, {"100000008", "网络阅读"}, {"100000009", "应用"},
            {"100000011", "视频"}, {"100000012", "有声读物"}, {"100000013", "小组"}, {"100000015", "网页"},
            {"100000017", "文件夹"}, {"100000018", "区域"}, {"100000019", "云盘"}, {"100000020", "话题"},
            {"100000021", "笔记"}};

    /** The content center's channels by cata: -3 video series, -4 audio books. */
    static final Map<String, List<JsonObject>> CENTER = new HashMap<>();

    static {
        CENTER.put("-3", List.of(channel("v501", "纪录片精选", "100000011", 3), channel("v502", "名校公开课", "100000011", 3)));
        CENTER.put("-4", List.of(channel("a601", "评书联播", "100000012", 4), channel("a602", "英语听力", "100000012", 4)));
        MARKET.add(item("0", "tushu", "应用", app("tushu", "书架", "0")));
        MARKET.add(item("100000001", "1_s101", "专题", app("s101", "数学文化专题", "100000001")));
        MARKET.add(item("100000001", "1_s102", "专题", app("s102", "古诗词鉴赏", "100000001")));
        MARKET.add(item("100000009", "scan", "应用", app("scan", "扫一扫", "100000009")));
        MARKET.add(item("100000005", "np201", "报纸", channel("np201", "示例日报", "100000005", 2).toString()));
        MARKET.add(item("100000008", "rss301", "网络阅读", channel("rss301", "科技资讯", "100000008", 1).toString()));
        MARKET.add(item("100000009", "myvideo", "应用", app("myvideo", "视频", "100000009")));
        MARKET.add(item("100000009", "myaudio", "应用", app("myaudio", "有声读物", "100000009")));
        MARKET.add(item("100000009", "rss", "应用", app("rss", "我的订阅", "100000009")));
        MARKET.add(item("0", "yunpan", "应用", app("yunpan", "云盘", "0")));
        MARKET.add(item("100000002", "3001", "课程", "{\"id\":\"3001\",\"name\":\"物理1班\",\"bbsid\":\"bbs3001\",\"chatid\":\"chat3001\",\"course\":{\"id\":\"2001\",\"name\":\"大学物理\"}}"));
        MARKET.add(item("100000002", "tea2001", "课程", "{\"id\":\"2001\",\"name\":\"大学物理\"}"));
    }

    static Item item(String cataid, String key, String cataName, String content) {
        Item it = new Item();
        it.cataid = cataid;
        it.key = key;
        it.cataName = cataName;
        it.content = content;
        return it;
    }

    static String app(String appId, String name, String cataId) {
        JsonObject o = new JsonObject();
        o.addProperty("aid", appId);
        o.addProperty("appId", appId);
        o.addProperty("name", name);
        o.addProperty("cataId", cataId);
        o.addProperty("author", "示例作者");
        o.addProperty("available", 1);
        // the web page the app opens, its logo (with the size the app fills in), and the names the
        // chapter download reads
        o.addProperty("url", "http://apps.example/app/" + appId);
        o.addProperty("logoUrl", "http://apps.example/logo/" + appId + "_{WIDTH}x{HEIGHT}.png");
        o.addProperty("appname", name);
        o.addProperty("logopath", "http://apps.example/logo/" + appId + ".png");
        return o.toString();
    }

    static JsonObject channel(String uuid, String name, String cataId, int resourceType) {
        JsonObject o = new JsonObject();
        o.addProperty("uuid", uuid);
        o.addProperty("siteId", uuid);
        o.addProperty("channel", name);
        o.addProperty("cataId", cataId);
        o.addProperty("resourceType", resourceType);
        o.addProperty("logoUrl", "http://apps.example/logo/" + uuid + ".png");
        return o;
    }

    /** Who praised each user's study room (by the room's uid or puid): the praisers' puids. */
    static final Map<Integer, Set<Integer>> PRAISES = new HashMap<>();

    /** The articles of each RSS channel or newspaper, made when first asked for. */
    static final Map<String, List<JsonObject>> ARTICLES = new HashMap<>();
    static final int ARTICLES_PER_CHANNEL = 25;
    static final int ARTICLES_PER_PAGE = 20;

    @Override
    public String handle(Call call) {
        if (call.is("learn.example/api/rssChannelContent") || call.is("learn.example/api/newspaperContent")) {
            synchronized (ResourcesHandler.class) {
                return articles(call.param("uuid", ""), Math.max(1, call.intParam("page", 1)));
            }
        }
        if (call.is("learn.example/webapp/scribe/index")) {
            synchronized (ResourcesHandler.class) {
                return channelPage(call);
            }
        }
        if (call.is("learn.example/rss/article")) {
            synchronized (ResourcesHandler.class) {
                return articlePage(call, call.param("id", ""));
            }
        }
        if (call.host.equals("apps.example") && call.path.startsWith("/app/")) {
            synchronized (ResourcesHandler.class) {
                return appPage(call, call.path.substring("/app/".length()));
            }
        }
        if (!call.host.equals("apps.example") || !call.path.startsWith("/api/")) {
            return null;
        }
        synchronized (ResourcesHandler.class) {
            return answer(call, call.path.substring("/api/".length()));
        }
    }

    private static String answer(Call call, String path) {
        switch (path) {
            case "getSubscribeUrlAlt":
                return library(library(user(call)), true);
            case "getGuestSubscribeUrlAlt":
                return library(seed(), true);
            case "getSubscribeByUid":
                return library(library(his(call)), false);
            case "getCataListUrl":
                return controls();
            case "addExternalSubscribe":
                return add(call);
            case "getDeleteResourceUrl":
                return delete(call);
            case "cancelSubscribeByUid":
                return cancelSubscribes(call);
            case "getHomePageUrl":
                return homePage(call);
            case "contentCenter":
                return contentCenter(call);
            case "getCreateFolderUrl":
                return createFolder(call);
            case "moveFolderUserSubs":
                return move(call);
            case "getResourceInfoUrl":
            case "checkResdataRights":
                return rights(call.param("cataid", ""));
            case "getMarkReadUrl":
                return markRead(call);
            case "getUserOperLogs":
                return readLogs(call);
            case "getAppMarketUrl":
                return market(call);
            case "getFlowerRule":
                return flowerRule();
            case "getUserFlowers":
                return userFlowers(call);
            case "getSubFlowers":
                return subFlowers(call.param("keys", ""));
            case "getUserTalentsUrl":
                return talents(call);
            case "dataActivity":
                return sharedData(call);
            case "getHisSpecialList":
            case "getHisSpecialListByKw":
                return hisSpecials(call);
            case "getSourcesByUid":
                return folderSources(num(call.param("cfid")));
            case "moveSubscribeOrderUrl":
                return reorder(call);
            case "getAllCoursesUrl":
                return courses(library(user(call)));
            case "recommendRes":
                return recommend(call);
            case "getPraiseInfoUrl":
            case "getPraiseUrl":
            case "getCancelPraiseUrl":
                return praise(call, path);
            default:
                return null;
        }
    }

    /** The uid (or puid) parameter, else the user who logged in last; 0 when there is neither. */
    static int user(Call call) {
        int uid = num(call.param("uid", call.param("puid")));
        if (uid == 0 && StartHandler.session != null) {
            uid = StartHandler.session.puid;
        }
        return uid;
    }

    /** Another user's library is named by uid, else by puid (sent as unitId). */
    static int his(Call call) {
        int uid = num(call.param("uid"));
        return uid != 0 ? uid : num(call.param("unitId"));
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A user's library; a new one starts with the first two offers of the market. */
    static List<Item> library(int puid) {
        List<Item> lib = LIBRARIES.get(puid);
        if (lib == null) {
            lib = seed();
            for (Item it : lib) {
                it.id = Store.IDS.incrementAndGet();
            }
            LIBRARIES.put(puid, lib);
        }
        return lib;
    }

    static List<Item> seed() {
        List<Item> lib = new ArrayList<>();
        for (int i = 0; i < 2 && i < MARKET.size(); i++) {
            Item m = MARKET.get(i);
            Item it = item(m.cataid, m.key, m.cataName, m.content);
            it.order = i + 1;
            lib.add(it);
        }
        return lib;
    }

    static JsonObject json(Item it) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(it.id));
        o.addProperty("cataid", it.cataid);
        o.addProperty("key", it.key);
        o.addProperty("cataName", it.cataName);
        o.addProperty("cfid", it.cfid > 0 ? it.cfid : -1); // the app's top level is -1
        o.addProperty("order", it.order);
        try {
            o.add("content", JsonParser.parseString(it.content == null ? "{}" : it.content));
        } catch (RuntimeException e) {
            o.addProperty("content", it.content);
        }
        return o;
    }

    /** {"result":1,"customFolderList":[folders],"channelList":[the rest],"cataChannelList":[...]} */
    static String library(List<Item> lib, boolean withControls) {
        JsonArray folders = new JsonArray();
        JsonArray channels = new JsonArray();
        for (Item it : lib) {
            (CATA_FOLDER.equals(it.cataid) ? folders : channels).add(json(it));
        }
        JsonObject out = new JsonObject();
        out.addProperty("result", 1);
        out.add("customFolderList", folders);
        out.add("channelList", channels);
        if (withControls) {
            out.add("cataChannelList", controlList());
        }
        return out.toString();
    }

    static JsonArray controlList() {
        JsonArray list = new JsonArray();
        for (String[] c : CATAS) {
            JsonObject o = new JsonObject();
            o.addProperty("cataid", c[0]);
            o.addProperty("cataName", c[1]);
            o.addProperty("available", 1);
            o.addProperty("needLogin", 0);
            list.add(o);
        }
        return list;
    }

    static String controls() {
        JsonObject out = new JsonObject();
        out.addProperty("result", 1);
        out.add("cataChannelList", controlList());
        return out.toString();
    }

    static String ok(Object msg) {
        JsonObject out = new JsonObject();
        out.addProperty("result", 1);
        if (msg instanceof JsonObject) {
            out.add("msg", (JsonObject) msg);
        } else {
            out.addProperty("msg", String.valueOf(msg));
        }
        return out.toString();
    }

    static String error(String message) {
        JsonObject out = new JsonObject();
        out.addProperty("result", 0);
        out.addProperty("errorMsg", message);
        return out.toString();
    }

    static Item find(List<Item> lib, String cataid, String key) {
        for (Item it : lib) {
            if (it.cataid.equals(cataid) && it.key.equals(key)) {
                return it;
            }
        }
        return null;
    }

    /** Adds a resource to the user's library (or updates the one with its cataid and key). */
    /**
     * Adds a resource given as fields (cataid, key, cataName, content) or, from a web page, as the
     * form field "resinfo" holding the resource JSON; answers msg = the stored resource with its id.
     */
    static String add(Call call) {
        int uid = user(call);
        Map<String, String> fields = new HashMap<>();
        for (String name : new String[]{"cataid", "key", "cataName", "content"}) {
            fields.put(name, call.param(name, null));
        }
        String resinfo = call.param("resinfo", "");
        if (!resinfo.isEmpty()) {
            try {
                JsonObject info = JsonParser.parseString(resinfo).getAsJsonObject();
                for (String name : fields.keySet()) {
                    if (info.has(name) && !info.get(name).isJsonNull()) {
                        fields.put(name, info.get(name).isJsonPrimitive()
                                ? info.get(name).getAsString() : info.get(name).toString());
                    }
                }
            } catch (RuntimeException e) {
                return error("参数错误");
            }
        }
        String cataid = fields.get("cataid") == null ? "" : fields.get("cataid");
        String key = fields.get("key") == null ? "" : fields.get("key");
        if (uid == 0 || cataid.isEmpty() || key.isEmpty()) {
            return error("参数错误");
        }
        List<Item> lib = library(uid);
        Item it = find(lib, cataid, key);
        String content = fields.get("content");
        if (it == null) {
            String cataName = fields.get("cataName");
            it = item(cataid, key, cataName == null ? "" : cataName, content == null ? "{}" : content);
            it.id = CATA_FOLDER.equals(cataid) ? num(key) : Store.IDS.incrementAndGet();
            it.order = lib.size() + 1;
            lib.add(it);
        } else if (content != null) {
            it.content = content;
        }
        it.cfid = Math.max(0, num(call.param("cfid")));
        return ok(json(it));
    }

    /** Removes the resource with this id, or the folder with this cfid with all it holds. */
    static String delete(Call call) {
        int uid = user(call);
        int key = num(call.param("key"));
        List<Item> lib = library(uid);
        boolean removed = false;
        for (Item it : new ArrayList<>(lib)) {
            if (it.id == key) {
                removeWithContents(lib, it);
                removed = true;
            }
        }
        return removed ? ok("删除成功") : error("资源不存在");
    }

    /** Takes the item out of the library; a folder goes with everything it holds. */
    static void removeWithContents(List<Item> lib, Item item) {
        lib.remove(item);
        Set<Long> folders = new LinkedHashSet<>();
        if (CATA_FOLDER.equals(item.cataid)) {
            folders.add((long) num(item.key));
        }
        while (!folders.isEmpty()) {
            long cfid = folders.iterator().next();
            folders.remove(cfid);
            for (Iterator<Item> i = lib.iterator(); i.hasNext(); ) {
                Item it = i.next();
                if (it.cfid == cfid) {
                    if (CATA_FOLDER.equals(it.cataid)) {
                        folders.add((long) num(it.key));
                    }
                    i.remove();
                }
            }
        }
    }

    /**
     * Removes from the user's library each resource named in "data" ([{"cataid","key"}]), a folder
     * with all it holds; answers how many were removed.
     */
    static String cancelSubscribes(Call call) {
        List<Item> lib = library(user(call));
        int removed = 0;
        try {
            for (com.google.gson.JsonElement e : JsonParser.parseString(call.param("data", "[]")).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                Item it = find(lib, o.get("cataid").getAsString(), o.get("key").getAsString());
                if (it != null) {
                    removeWithContents(lib, it);
                    removed++;
                }
            }
        } catch (RuntimeException e) {
            return error("参数错误");
        }
        return removed > 0 ? ok("已删除" + removed + "项") : error("资源不存在");
    }

    /** Creates a folder under pcfid (0 or less is the top) and answers its cfid. */
    static String createFolder(Call call) {
        return createFolder(user(call), call.param("name", ""), num(call.param("pcfid")), num(call.param("type")));
    }

    /** Also asked by the course server (its folders for course material are the same folders). */
    static synchronized String createFolder(int uid, String name, long pcfid, int type) {
        name = name.trim();
        if (uid == 0 || name.isEmpty()) {
            return error("文件夹名称不能为空");
        }
        List<Item> lib = library(uid);
        long pid = Math.max(0, pcfid);
        for (Item it : lib) {
            if (CATA_FOLDER.equals(it.cataid) && it.cfid == pid && name.equals(folderName(it))) {
                return error("文件夹已存在");
            }
        }
        int cfid = Store.IDS.incrementAndGet();
        JsonObject info = new JsonObject();
        info.addProperty("cfid", cfid);
        info.addProperty("pid", pid);
        info.addProperty("folderName", name);
        info.addProperty("shareType", type);
        info.addProperty("uid", String.valueOf(uid));
        Item folder = item(CATA_FOLDER, String.valueOf(cfid), "文件夹", info.toString());
        folder.id = cfid;
        folder.cfid = pid;
        folder.order = lib.size() + 1;
        lib.add(folder);
        return ok(cfid);
    }

    static String folderName(Item folder) {
        try {
            return JsonParser.parseString(folder.content).getAsJsonObject().get("folderName").getAsString();
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Moves the resource with cataid and key into folder cfid (0 or less is the top). */
    static String move(Call call) {
        Item it = find(library(user(call)), call.param("cataid", ""), call.param("key", ""));
        if (it == null) {
            return error("资源不存在");
        }
        it.cfid = Math.max(0, num(call.param("cfid")));
        return ok("移动成功");
    }

    /** Any category the library shows may be opened. */
    static String rights(String cataid) {
        for (String[] c : CATAS) {
            if (c[0].equals(cataid)) {
                return ok("");
            }
        }
        return error("没有权限");
    }

    static String markRead(Call call) {
        int uid = user(call);
        List<String> reads = READS.computeIfAbsent(uid, k -> new ArrayList<>());
        String read = call.param("cataid", "") + "|" + call.param("key", "");
        reads.remove(read);
        reads.add(read);
        return ok("");
    }

    /** {"result":1,"data":{"list":[what the user opened, newest first, as it stands in a library]}} */
    static String readLogs(Call call) {
        int uid = user(call);
        int page = Math.max(1, call.intParam("page", 1));
        int size = Math.max(1, call.intParam("pageSize", 20));
        List<String> reads = READS.getOrDefault(uid, new ArrayList<>());
        JsonArray list = new JsonArray();
        int skip = (page - 1) * size;
        for (int i = reads.size() - 1; i >= 0 && list.size() < size; i--) {
            String[] parts = reads.get(i).split("\\|", 2);
            Item it = find(library(uid), parts[0], parts[1]);
            if (it == null) {
                it = find(MARKET, parts[0], parts[1]);
            }
            if (it != null && skip-- <= 0) {
                list.add(json(it));
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        JsonObject out = new JsonObject();
        out.addProperty("result", 1);
        out.add("data", data);
        return out.toString();
    }

    /** {"result":1,"list":[offers]} */
    static String market(Call call) {
        JsonArray list = new JsonArray();
        for (Item it : MARKET) {
            list.add(json(it));
        }
        JsonObject out = new JsonObject();
        out.addProperty("result", 1);
        out.add("list", list);
        return out.toString();
    }

    /** Nine thresholds for each petal: page views, notes and topics, friends, subscriptions, minutes read. */
    static String flowerRule() {
        int[][] rule = {
                {1, 5, 10, 20, 50, 100, 200, 500, 1000},
                {1, 2, 5, 10, 20, 50, 100, 200, 500},
                {1, 2, 5, 10, 20, 50, 100, 200, 500},
                {1, 2, 5, 10, 20, 50, 100, 200, 500},
                {10, 30, 60, 120, 300, 600, 1200, 3000, 6000}};
        JsonArray data = new JsonArray();
        for (int[] steps : rule) {
            JsonArray a = new JsonArray();
            for (int s : steps) {
                a.add(s);
            }
            data.add(a);
        }
        JsonObject out = new JsonObject();
        out.addProperty("result", 1);
        out.add("data", data);
        return out.toString();
    }

    /** The figures of the users in uids (comma separated): what their libraries and reads hold. */
    static String userFlowers(Call call) {
        JsonArray data = new JsonArray();
        for (String id : call.param("uids", "").split(",")) {
            int uid = num(id);
            if (uid == 0) {
                continue;
            }
            List<Item> lib = library(uid);
            int specials = 0;
            for (Item it : lib) {
                if ("100000001".equals(it.cataid)) {
                    specials++;
                }
            }
            int reads = READS.getOrDefault(uid, new ArrayList<>()).size();
            JsonObject count = new JsonObject();
            count.addProperty("uid", String.valueOf(uid));
            count.addProperty("subCount", lib.size());
            count.addProperty("pv", reads);
            count.addProperty("readDuration", reads * 5);
            count.addProperty("mySpecialCount", specials);
            count.addProperty("mySpecialsSubCount", subscribers(lib));
            JsonObject flower = new JsonObject();
            flower.addProperty("uid", String.valueOf(uid));
            flower.addProperty("puid", String.valueOf(uid));
            flower.add("count", count);
            data.add(flower);
        }
        JsonObject out = new JsonObject();
        out.addProperty("result", 1);
        out.add("data", data);
        return out.toString();
    }

    /** How many libraries of other users hold the specials of this one. */
    static int subscribers(List<Item> lib) {
        int n = 0;
        for (Item it : lib) {
            if ("100000001".equals(it.cataid)) {
                for (List<Item> other : LIBRARIES.values()) {
                    if (other != lib && find(other, it.cataid, it.key) != null) {
                        n++;
                    }
                }
            }
        }
        return n;
    }

    /** The figures of the specials with these keys: how many libraries hold each, how often it was opened. */
    static String subFlowers(String keys) {
        JsonArray data = new JsonArray();
        for (String key : keys.split(",")) {
            if (key.isEmpty()) {
                continue;
            }
            int subs = 0;
            for (List<Item> lib : LIBRARIES.values()) {
                if (find(lib, "100000001", key) != null) {
                    subs++;
                }
            }
            int reads = 0;
            for (List<String> r : READS.values()) {
                if (r.contains("100000001|" + key)) {
                    reads++;
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("key", key);
            o.addProperty("subCount", subs);
            o.addProperty("readCount", reads);
            o.addProperty("praiseCount", 0);
            o.addProperty("topicCount", 0);
            data.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("result", 1);
        out.add("data", data);
        return out.toString();
    }

    /**
     * A study room's praise by the user who logged in last: {"result":1,"msg":{"count","praised"}}
     * for the info, else his praise given or taken back.
     */
    static String praise(Call call, String path) {
        Set<Integer> praisers = PRAISES.computeIfAbsent(num(call.param("uid")), k -> new LinkedHashSet<>());
        Integer me = StartHandler.session == null ? null : StartHandler.session.puid;
        if (path.equals("getPraiseInfoUrl")) {
            JsonObject msg = new JsonObject();
            msg.addProperty("count", praisers.size());
            msg.addProperty("praised", praisers.contains(me));
            return ok(msg);
        }
        if (me == null) {
            return error("请先登录");
        }
        if (path.equals("getPraiseUrl")) {
            praisers.add(me);
            return ok("点赞成功");
        }
        praisers.remove(me);
        return ok("已取消赞");
    }

    /** {"result":1,"list":[one page of the channel's articles, newest first, each with its page]} */
    static String articles(String uuid, int page) {
        List<JsonObject> all = ARTICLES.get(uuid);
        if (all == null) {
            all = new ArrayList<>();
            for (int i = 0; i < ARTICLES_PER_CHANNEL; i++) {
                JsonObject a = new JsonObject();
                a.addProperty("id", uuid + "-" + (i + 1));
                a.addProperty("title", "第" + (ARTICLES_PER_CHANNEL - i) + "期");
                a.addProperty("pubDate", "2026.12." + String.format("%02d", 28 - i));
                a.addProperty("reVersion", String.valueOf(ARTICLES_PER_CHANNEL - i));
                a.addProperty("url", "http://learn.example/rss/article?id=" + uuid + "-" + (i + 1));
                a.addProperty("text", "第" + (ARTICLES_PER_CHANNEL - i) + "期正文：本期刊登" + (i % 5 + 2) + "篇报道。");
                all.add(a);
            }
            ARTICLES.put(uuid, all);
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * ARTICLES_PER_PAGE; i < all.size() && i < page * ARTICLES_PER_PAGE; i++) {
            list.add(all.get(i));
        }
        JsonObject out = new JsonObject();
        out.addProperty("result", 1);
        out.add("list", list);
        return out.toString();
    }

    static JsonObject page(JsonArray all, int page, int size) {
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < all.size() && i < page * size; i++) {
            list.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("page", page);
        data.addProperty("pageCount", Math.max(1, (all.size() + size - 1) / size));
        data.addProperty("allCount", all.size());
        data.add("list", list);
        return data;
    }

    static String data(JsonObject data) {
        JsonObject out = new JsonObject();
        out.addProperty("result", 1);
        out.add("data", data);
        return out.toString();
    }

    /** The other users, as talents: name, unit and how much their libraries hold. */
    static String talents(Call call) {
        int me = user(call);
        JsonArray all = new JsonArray();
        for (Store.User u : Store.USERS.values()) {
            if (u.puid == me) {
                continue;
            }
            JsonObject t = new JsonObject();
            t.addProperty("tid", String.valueOf(u.puid));
            t.addProperty("puid", String.valueOf(u.puid));
            t.addProperty("name", u.name);
            t.addProperty("uname", u.account);
            t.addProperty("schoolname", u.unit.name);
            t.addProperty("subCnt", library(u.puid).size());
            all.add(t);
        }
        // The app asks first for a random page of 1 to 9; a page past the last answers the last.
        int size = Math.max(1, call.intParam("pageSize", 20));
        int last = Math.max(1, (all.size() + size - 1) / size);
        return data(page(all, Math.min(last, Math.max(1, call.intParam("page", 1))), size));
    }

    /** What the other users keep in their libraries, as shared data. */
    static String sharedData(Call call) {
        int me = user(call);
        JsonArray all = new JsonArray();
        for (Store.User u : Store.USERS.values()) {
            if (u.puid == me || !LIBRARIES.containsKey(u.puid)) {
                continue;
            }
            for (Item it : LIBRARIES.get(u.puid)) {
                if (CATA_FOLDER.equals(it.cataid)) {
                    continue;
                }
                JsonObject d = new JsonObject();
                d.addProperty("uid", String.valueOf(u.puid));
                d.addProperty("uname", u.name);
                d.addProperty("title", title(it));
                d.addProperty("type", 1);
                d.addProperty("bookuid", it.key);
                all.add(d);
            }
        }
        return data(page(all, Math.max(1, call.intParam("page", 1)), Math.max(1, call.intParam("pageSize", 20))));
    }

    static String title(Item it) {
        try {
            JsonObject c = JsonParser.parseString(it.content).getAsJsonObject();
            for (String name : new String[]{"name", "channel", "folderName", "title"}) {
                if (c.has(name)) {
                    return c.get(name).getAsString();
                }
            }
        } catch (RuntimeException e) {
            // no title in the content
        }
        return it.cataName;
    }

    /**
     * The specials in another user's library (by hisUid, else puid), matching the keyword if one is
     * given. A hisUid that names no user is a source that tips go to (a live stream's name): its
     * tippers are answered.
     */
    static String hisSpecials(Call call) {
        int his = num(call.param("hisUid"));
        if (!call.param("hisUid", "").isEmpty() && !Store.USERS.containsKey(his)) {
            return data(page(NoticesHandler.tippers(call.param("hisUid", "")),
                    Math.max(1, call.intParam("page", 1)), Math.max(1, call.intParam("pageSize", 20))));
        }
        if (his == 0) {
            his = num(call.param("puid"));
        }
        String keyword = call.param("keyword", "");
        JsonArray all = new JsonArray();
        for (Item it : library(his)) {
            if (!"100000001".equals(it.cataid) || !title(it).contains(keyword)) {
                continue;
            }
            JsonObject s = new JsonObject();
            s.addProperty("id", it.key);
            s.addProperty("mooc_courseId", it.key);
            s.addProperty("name", title(it));
            s.addProperty("createtime", 0);
            s.addProperty("jsonInfo", json(it).toString());
            int subs = 0;
            for (List<Item> lib : LIBRARIES.values()) {
                if (find(lib, it.cataid, it.key) != null) {
                    subs++;
                }
            }
            s.addProperty("subCount", subs);
            all.add(s);
        }
        return data(page(all, Math.max(1, call.intParam("page", 1)), Math.max(1, call.intParam("pageSize", 20))));
    }

    /** The items of the folder with this cfid, in whichever library it is. */
    static String folderSources(int cfid) {
        for (List<Item> lib : LIBRARIES.values()) {
            for (Item it : lib) {
                if (CATA_FOLDER.equals(it.cataid) && num(it.key) == cfid) {
                    List<Item> inside = new ArrayList<>();
                    for (Item each : lib) {
                        if (each.cfid == cfid) {
                            inside.add(each);
                        }
                    }
                    return library(inside, false);
                }
            }
        }
        return error("文件夹不存在");
    }

    /** One page (pageIndex, from 1) of what the market offers and the user's library lacks. */
    static String recommend(Call call) {
        List<Item> lib = library(user(call));
        JsonArray all = new JsonArray();
        for (Item it : MARKET) {
            if (find(lib, it.cataid, it.key) == null) {
                all.add(json(it));
            }
        }
        int size = Math.max(1, call.intParam("pageSize", 20));
        JsonObject data = page(all, Math.max(1, call.intParam("pageIndex", 1)), size);
        JsonObject out = new JsonObject();
        out.addProperty("result", 1);
        out.add("cpage", data.get("page"));
        out.add("totalPage", data.get("pageCount"));
        out.addProperty("cpid", call.intParam("filterType", 0));
        out.add("data", data);
        return out.toString();
    }

    /** {"result":1,"channelList":[the courses (cataid 100000002) in the library]} */
    static String courses(List<Item> lib) {
        List<Item> courses = new ArrayList<>();
        for (Item it : lib) {
            if ("100000002".equals(it.cataid)) {
                courses.add(it);
            }
        }
        return library(courses, false);
    }

    /** Puts the items in channelList (in that order) between upper and lower in the user's library. */
    static String reorder(Call call) {
        List<Item> lib = library(user(call));
        List<Item> moved = new ArrayList<>();
        try {
            for (com.google.gson.JsonElement e : JsonParser.parseString(call.param("channelList", "[]")).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                Item it = find(lib, o.get("cataid").getAsString(), o.get("key").getAsString());
                if (it != null) {
                    moved.add(it);
                }
            }
        } catch (RuntimeException e) {
            return error("参数错误");
        }
        lib.removeAll(moved);
        int at = 0;
        String upper = call.param("upper");
        if (upper != null) {
            JsonObject o = JsonParser.parseString(upper).getAsJsonObject();
            at = lib.indexOf(find(lib, o.get("cataid").getAsString(), o.get("key").getAsString())) + 1;
        }
        lib.addAll(at, moved);
        for (int i = 0; i < lib.size(); i++) {
            lib.get(i).order = i + 1;
        }
        return ok("排序成功");
    }

    /** The content center's channels of cataId, each marked added when the caller's library holds it. */
    static String contentCenter(Call call) {
        List<JsonObject> channels = CENTER.get(call.param("cataId", ""));
        if (channels == null) {
            return error("分类不存在");
        }
        List<Item> lib = library(user(call));
        JsonArray list = new JsonArray();
        for (JsonObject c : channels) {
            JsonObject o = c.deepCopy();
            o.addProperty("addState", find(lib, o.get("cataId").getAsString(), o.get("uuid").getAsString()) != null ? 1 : 0);
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("result", 1);
        out.add("list", list);
        return out.toString();
    }

    static String html(Call call, String title, String body) {
        call.contentType = "text/html;charset=utf-8";
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3>" + body + "</body></html>";
    }

    /** The unit home page of the caller: the unit's name and what its members keep in their libraries. */
    static String homePage(Call call) {
        Store.User me = Store.USERS.get(user(call));
        if (me == null) {
            return html(call, "单位主页", "<p>请先登录</p>");
        }
        StringBuilder body = new StringBuilder("<ul>");
        for (Store.User u : Store.USERS.values()) {
            if (u.unit == me.unit && LIBRARIES.containsKey(u.puid)) {
                for (Item it : LIBRARIES.get(u.puid)) {
                    if (!CATA_FOLDER.equals(it.cataid)) {
                        body.append("<li>").append(title(it)).append("（").append(u.name).append("）</li>");
                    }
                }
            }
        }
        return html(call, me.unit.name + "主页", body.append("</ul>").toString());
    }

    /** A newspaper's or RSS channel's page (skey = its uuid): its articles, newest first. */
    static String channelPage(Call call) {
        String uuid = call.param("skey", "");
        String name = null;
        for (Item it : MARKET) {
            if (it.key.equals(uuid)) {
                name = title(it);
            }
        }
        if (name == null) {
            call.status = 404;
            return html(call, "频道不存在", "");
        }
        articles(uuid, 1);
        StringBuilder body = new StringBuilder("<ul>");
        for (JsonObject a : ARTICLES.get(uuid)) {
            body.append("<li>").append(a.get("title").getAsString()).append(" ").append(a.get("pubDate").getAsString()).append("</li>");
        }
        return html(call, name, body.append("</ul>").toString());
    }

    /** An article's page: its title, date and text. */
    static String articlePage(Call call, String id) {
        for (List<JsonObject> all : ARTICLES.values()) {
            for (JsonObject a : all) {
                if (a.get("id").getAsString().equals(id)) {
                    return html(call, a.get("title").getAsString(), "<p>" + a.get("pubDate").getAsString() + "</p><p>"
                            + a.get("text").getAsString() + "</p>");
                }
            }
        }
        call.status = 404;
        return html(call, "文章不存在", "");
    }

    /** The page of a web app or special the market offers: its name, author and subscribers. */
    static String appPage(Call call, String appId) {
        for (Item it : MARKET) {
            JsonObject c = JsonParser.parseString(it.content).getAsJsonObject();
            if (c.has("appId") && c.get("appId").getAsString().equals(appId)) {
                int subs = 0;
                for (List<Item> lib : LIBRARIES.values()) {
                    if (find(lib, it.cataid, it.key) != null) {
                        subs++;
                    }
                }
                return html(call, title(it), "<p>" + c.get("author").getAsString() + "</p><p>" + subs + "人订阅</p>");
            }
        }
        call.status = 404;
        return html(call, "应用不存在", "");
    }
}
