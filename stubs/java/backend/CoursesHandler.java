/*
 * Stand-in backend: the courses part's paths. On learn.example the course server under /fanya/ and
 * /mooc/ (a unit's old and new domain): classes, courses with their chapters (knowledge) and
 * videos, study progress, chapter captcha, teaching classes and lesson plans, class students,
 * petals, the class chats' live classrooms (slides, the current slide, class over), and the course
 * web pages (/page/..., plain HTML). On downloads.example the cloud disk
 * (list, delete, new folder), on apps.example the chapters of a special, on stat.example and
 * www.school.example the access log and the unit's domain. A course, its classes and chapters are
 * seeded (class 3003 has no chat group: its course cards are its feed, which the class answers with);
 * what the app creates or deletes is kept in memory, so that the next list shows it.
 * A class may ask its students for a captcha on their first study request (class 3002 does): the
 * answer names the unlock form and the captcha, and once the student enters the code the class lets
 * him study. Course settings (exam, work, thesis), the access log, lesson status, petals (a member's
 * petals are the chapters he studied in the class) and course-material folders (the library's
 * folders, kept by ResourcesHandler) answer from what is kept here; a video series' or audio
 * channel's episodes are the articles of that content-center channel (ResourcesHandler's too).
 * A handler answers text only: videos and chapter packages are served as text bodies, and the
 * captcha "image" is its code as text; slide images are not served.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public final class CoursesHandler implements Handler {

    static final class Course {
        String id;
        String name;
        String teacher;
        boolean exam = true;
        boolean work = true;
        final List<Clazz> classes = new ArrayList<>();
        final List<Knowledge> chapters = new ArrayList<>();
    }

    static final class Clazz {
        String id;
        String name;
        String bbsid;
        String chatid;
        Course course;
        boolean thesis;
        /** Whether a student enters a captcha before he first studies; who has entered it. */
        boolean verify;
        final Set<String> verified = new LinkedHashSet<>();
        final Set<String> students = new LinkedHashSet<>();
        /** The members registered for petals. */
        final Set<String> petalMembers = new LinkedHashSet<>();
        /** A class without a chat group: the course cards of its feed, oldest first. */
        final JsonArray feed = new JsonArray();
    }

    static final class Knowledge {
        String id;
        String name;
        int layer;
        String label;
        String status = "open";
        long begintime;
        int jobcount;
        final List<String> videos = new ArrayList<>();
    }

    /** A row of a teaching-class or lesson-plan list. */
    static final class Item {
        String id;
        String name;
        String url;
    }

    /** A cloud-disk entry at path (e.g. "/我的文档/课程介绍.pdf"). */
    static final class CloudEntry {
        String path;
        boolean isfile;
        long size;
        String modtime;
    }

    /** A live classroom of a class chat: the slides the teacher shows, one of them current. */
    static final class Classroom {
        int bsid;
        int pptId;
        String clazzId;
        String teacher;
        boolean open = true;
        String startTime = now();
        String endTime = "";
        final List<Integer> slides = new ArrayList<>();
        int current;
    }

    final Map<String, Course> courses = new LinkedHashMap<>();
    /** chat id -> classroom, and bsid -> classroom. */
    final Map<String, Classroom> classroomsByChat = new LinkedHashMap<>();
    final Map<Integer, Classroom> classrooms = new LinkedHashMap<>();
    final Map<String, Clazz> classes = new LinkedHashMap<>();
    /** uid + "/" + knowledge id -> times the user studied it. */
    final Map<String, Integer> clicks = new LinkedHashMap<>();
    final Map<String, List<Item>> teachClasses = new LinkedHashMap<>();
    final Map<String, List<Item>> lessons = new LinkedHashMap<>();
    final Map<String, List<CloudEntry>> disks = new LinkedHashMap<>();
    /** uid + "/" + course id + "/" + class id -> visits of the class. */
    final Map<String, Integer> visits = new LinkedHashMap<>();
    /** The captcha last shown to each user (by userid; "" when the request names none). */
    final Map<String, String> captchas = new LinkedHashMap<>();
    final Random random = new Random();

    public CoursesHandler() {
        Course course = new Course();
        course.id = "2001";
        course.name = "大学物理";
        course.teacher = "1002";
        courses.put(course.id, course);
        addClazz(course, "3001", "物理1班", "1001");
        addClazz(course, "3002", "物理2班", "1003");
        classes.get("3002").verify = true;
        classes.get("3002").thesis = true;
        addClazz(course, "3003", "物理3班", "1004");
        classes.get("3003").chatid = "";
        addFeedCard(classes.get("3003"), "第一章作业", "请在周五前提交", 1765760400000L);
        addFeedCard(classes.get("3003"), "期中考试安排", "第十周周三上午", 1765846800000L);
        addKnowledge(course, "4001", "力学", 1, "1", "open", 0);
        addKnowledge(course, "4002", "质点运动学", 2, "1.1", "open", 2).videos.add("v4002a");
        course.chapters.get(1).videos.add("v4002b");
        addKnowledge(course, "4003", "牛顿定律", 2, "1.2", "open", 1);
        addKnowledge(course, "4004", "热学", 1, "2", "open", 0);
        addKnowledge(course, "4005", "温度", 2, "2.1", "time", 0).begintime = 1893456000000L;
        addKnowledge(course, "4006", "热力学定律", 2, "2.2", "", 0);
        addClassroom(course, 5001, "3001");
        addClassroom(course, 5002, "3002");
    }

    /** A running classroom of the class's chat, with three slides, the first one shown. */
    private void addClassroom(Course course, int bsid, String clazzId) {
        Classroom room = new Classroom();
        room.bsid = bsid;
        room.pptId = bsid + 1000;
        room.clazzId = clazzId;
        room.teacher = course.teacher;
        for (int i = 1; i <= 3; i++) {
            room.slides.add((bsid + 2000) * 10 + i);
        }
        room.current = room.slides.get(0);
        classroomsByChat.put("chat" + clazzId, room);
        classrooms.put(room.bsid, room);
    }

    private void addClazz(Course course, String id, String name, String student) {
        Clazz clazz = new Clazz();
        clazz.id = id;
        clazz.name = name;
        clazz.bbsid = "bbs" + id;
        clazz.chatid = "chat" + id;
        clazz.course = course;
        clazz.students.add(student);
        course.classes.add(clazz);
        classes.put(id, clazz);
    }

    private void addFeedCard(Clazz clazz, String title, String subTitle, long time) {
        JsonObject course = new JsonObject();
        course.addProperty("type", 2);
        course.addProperty("title", title);
        course.addProperty("subTitle", subTitle);
        course.addProperty("cardStatus", 2);
        course.addProperty("msgTime", time);
        JsonObject card = new JsonObject();
        card.addProperty("attachmentType", 15);
        card.add("att_chat_course", course);
        clazz.feed.add(card);
    }

    private Knowledge addKnowledge(Course course, String id, String name, int layer, String label, String status, int jobs) {
        Knowledge k = new Knowledge();
        k.id = id;
        k.name = name;
        k.layer = layer;
        k.label = label;
        k.status = status;
        k.jobcount = jobs;
        course.chapters.add(k);
        return k;
    }

    @Override
    public synchronized String handle(Call call) throws Exception {
        String path = call.path;
        if (call.host.equals("learn.example") && (path.startsWith("/fanya/") || path.startsWith("/mooc/"))) {
            return fanya(call, path.substring(path.indexOf('/', 1) + 1));
        }
        if (call.is("stat.example/log/setlog")) {
            return accessLog(call);
        }
        if (call.is("www.school.example/schoolapi/stype")) {
            return "{\"domain\":{\"mooc\":\"\",\"oauth\":\"\"}}";
        }
        if (call.is("downloads.example/api/cloudFileListUrl")) {
            return cloudList(call.param("uid", ""), decode(call.param("path", "")));
        }
        if (call.is("downloads.example/api/cloudDeleteFileUrl")) {
            return cloudDelete(call.param("uid", ""), decode(call.param("path", "")));
        }
        if (call.is("downloads.example/api/addCustomFolder")) {
            return cloudAddFolder(call.param("uid", ""), call.param("name", ""));
        }
        if (call.is("apps.example/api/getSpecialChapterUrl")) {
            return specialChapters(call.param("chapterKey", ""));
        }
        if (call.is("apps.example/api/specialChapterZip")) {
            call.contentType = "application/zip";
            return "CHAPTER " + call.param("id", "");
        }
        return null;
    }

    /** Paths are relative to the course server's base, e.g. "api/clazz". */
    private String fanya(Call call, String path) {
        switch (path) {
            case "img/code": {
                String code = String.valueOf(1000 + random.nextInt(9000));
                captchas.put(call.param("userid", ""), code);
                call.contentType = "text/plain;charset=utf-8";
                return code;
            }
            case "job/myjobsnodesmap":
                return jobsMap(call);
            case "api/clazz":
                return call.param("id") != null ? data(clazzJson(classes.get(call.param("id")), true))
                        : clazzList(call.param("userid", ""));
            case "api/course":
                return call.param("id") != null ? data(courseJson(courses.get(call.param("id")), true, true))
                        : teacherCourses(call.param("userid", ""));
            case "api/knowledge":
                return data(knowledgeJson(findKnowledge(call.param("id", ""))));
            case "api/clazzStatus":
                return clazzStatus(call.param("courseid", ""), call.param("clazzid", ""), call.param("userid", ""));
            case "api/examSettings":
                return examSettings(call.param("courseid", ""));
            case "api/thesisSettings": {
                Clazz clazz = classes.get(call.param("clazzid", ""));
                return clazz == null ? "{\"result\":0,\"msg\":\"班级不存在\"}" : "{\"result\":" + (clazz.thesis ? 1 : 0) + "}";
            }
            case "api/accessLog":
                return accessLog(call);
            case "api/chapterStatus":
                clicks.merge(call.param("userid", "") + "/" + call.param("knowledgeid", ""), 1, Integer::sum);
                return "{\"status\":true}";
            case "api/videoInfo":
                return "{\"http\":\"http://learn.example/fanya/video/" + call.param("objectid", "") + ".mp4\"}";
            case "api/unlock":
                // the unlock form of a verification the server asked for; the code comes under
                // the name the server gave (unlock_form_ucodename), here "ucode"
                return unlock(call);
            case "api/checkVerifyCode":
                return captchaMatches(call.param("userid", ""), call.param("code"))
                        ? "{\"status\":true}" : "{\"status\":false,\"msg\":\"验证码错误\"}";
            case "api/lessonStatus":
                return lessonStatus(call.param("chatid", ""));
            case "api/teachClasses":
                return itemList(teachClasses, call.param("courseid", ""), "课堂");
            case "api/deleteTeachClass":
                return removeItem(teachClasses, call.param("id", ""));
            case "api/lessons":
            case "api/lessonList":
                return itemList(lessons, call.param("courseid", call.param("id", "")), "教案");
            case "api/lessonAction":
            case "api/lessonDelete":
                return removeItem(lessons, call.param("id", ""));
            case "api/clazzStudents":
                return students(classes.get(call.param("clazzid", "")));
            case "api/addFolder":
                return addFolder(call);
            case "api/petalMembers":
                return petalMembers(classes.get(call.param("clazzid", "")), call.param("members", "[]"));
            case "api/petalCount":
                return petalCount(classes.get(call.param("clazzid", "")), call.param("uid", ""));
            case "api/videoSeries":
                return episodes("-3", call.param("serid", ""));
            case "api/audioChannel":
                return episodes("-4", call.param("dxid", ""));
            case "api/openClass":
                return openClass(classroomsByChat.get(call.param("chatid", "")));
            case "api/activeLessons":
            case "api/activeList":
                return slides(classrooms.get(call.intParam("type", call.intParam("bsid", 0))));
            case "api/activeLesson":
                return currentSlide(classrooms.get(call.intParam("type", 0)));
            case "api/activeStatus":
                return switchSlide(call.intParam("id", 0));
            case "api/exitPpt":
                return exitClassroom(classrooms.get(call.intParam("bsid", 0)));
            case "api/quitClazz":
                return quitClazz(call);
            default:
                break;
        }
        if (path.startsWith("video/")) {
            call.contentType = "video/mp4";
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 64; i++) {
                sb.append("VIDEO ").append(path).append('\n');
            }
            return sb.toString();
        }
        if (path.startsWith("page/")) {
            call.contentType = "text/html;charset=utf-8";
            String name = path.substring(5);
            // a class's course page offers 退出课程: it quits on this server, then tells the app
            String clazz = call.param("clazzid");
            String quit = clazz == null ? "" : "<button onclick=\"fetch('../api/quitClazz?clazzid=" + clazz
                    + "').then(function(){androidjsbridge.postNotification('CLIENT_EXIT_COURSE',"
                    + " JSON.stringify({clazzid:'" + clazz + "'}))})\">退出课程</button>";
            return "<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body><h3>" + name
                    + "</h3><p>" + call.params + "</p>" + quit + "</body></html>";
        }
        return null;
    }

    /** The signed-in student leaves the class: it goes from the courses of his library. */
    private String quitClazz(Call call) {
        String clazzId = call.param("clazzid", "");
        synchronized (ResourcesHandler.class) {
            ResourcesHandler.library(ResourcesHandler.user(call)).removeIf(
                    it -> "100000002".equals(it.cataid) && clazzId.equals(it.key));
        }
        return "{\"result\":1,\"msg\":\"已退出课程\"}";
    }

    private static String decode(String path) {
        return URLDecoder.decode(path, StandardCharsets.UTF_8);
    }

    private static String data(JsonObject item) {
        JsonObject json = new JsonObject();
        JsonArray array = new JsonArray();
        if (item != null) {
            array.add(item);
        }
        json.add("data", array);
        return json.toString();
    }

    private JsonObject clazzJson(Clazz clazz, boolean withCourse) {
        if (clazz == null) {
            return null;
        }
        JsonObject json = new JsonObject();
        json.addProperty("id", clazz.id);
        json.addProperty("name", clazz.name);
        json.addProperty("courseid", clazz.course.id);
        json.addProperty("bbsid", clazz.bbsid);
        json.addProperty("chatid", clazz.chatid);
        if (clazz.feed.size() > 0) {
            json.add("feed", clazz.feed);
        }
        json.addProperty("studentcount", clazz.students.size());
        json.addProperty("state", 0);
        json.addProperty("isstart", true);
        json.addProperty("visiblescore", 1);
        if (withCourse) {
            json.add("course", courseJson(clazz.course, true, false));
        }
        return json;
    }

    private JsonObject courseJson(Course course, boolean withChapters, boolean withClasses) {
        if (course == null) {
            return null;
        }
        JsonObject json = new JsonObject();
        json.addProperty("id", course.id);
        json.addProperty("name", course.name);
        json.addProperty("imageurl", "http://learn.example/fanya/img/course" + course.id);
        json.addProperty("teacherfactor", Store.USERS.get(Integer.parseInt(course.teacher)).name);
        json.addProperty("creator", course.teacher);
        if (withChapters) {
            JsonArray chapters = new JsonArray();
            for (Knowledge k : course.chapters) {
                chapters.add(knowledgeJson(k));
            }
            json.add("knowledge", chapters);
        }
        if (withClasses) {
            JsonArray list = new JsonArray();
            for (Clazz clazz : course.classes) {
                list.add(clazzJson(clazz, false));
            }
            json.add("clazz", list);
        }
        return json;
    }

    private JsonObject knowledgeJson(Knowledge k) {
        if (k == null) {
            return null;
        }
        JsonObject json = new JsonObject();
        json.addProperty("id", k.id);
        json.addProperty("name", k.name);
        json.addProperty("layer", k.layer);
        json.addProperty("label", k.label);
        json.addProperty("status", k.status);
        json.addProperty("begintime", k.begintime);
        json.addProperty("jobcount", k.jobcount);
        JsonArray videos = new JsonArray();
        for (String objectid : k.videos) {
            JsonObject video = new JsonObject();
            video.addProperty("objectid", objectid);
            video.addProperty("name", k.name + "-" + objectid + ".mp4");
            video.addProperty("type", "video");
            videos.add(video);
        }
        json.add("attachment", videos);
        return json;
    }

    private Knowledge findKnowledge(String id) {
        for (Course course : courses.values()) {
            for (Knowledge k : course.chapters) {
                if (k.id.equals(id)) {
                    return k;
                }
            }
        }
        return null;
    }

    /** The classes a user studies in. */
    private String clazzList(String uid) {
        JsonArray list = new JsonArray();
        for (Clazz clazz : classes.values()) {
            if (clazz.students.contains(uid)) {
                list.add(clazzJson(clazz, true));
            }
        }
        JsonObject json = new JsonObject();
        json.add("data", list);
        return json.toString();
    }

    /** The courses a user teaches, with their classes. */
    private String teacherCourses(String uid) {
        JsonArray list = new JsonArray();
        for (Course course : courses.values()) {
            if (course.teacher.equals(uid)) {
                list.add(courseJson(course, false, true));
            }
        }
        JsonObject json = new JsonObject();
        json.add("data", list);
        return json.toString();
    }

    /**
     * The class the user studies in of a course: {"data":[{"clazzid"}]}, or an empty data. A student
     * of a class that asks for a captcha is asked for it instead until he has entered it.
     */
    private String clazzStatus(String courseId, String clazzId, String uid) {
        Clazz asked = classes.get(clazzId);
        if (asked != null && asked.verify && asked.students.contains(uid) && !asked.verified.contains(uid)) {
            JsonObject json = new JsonObject();
            json.addProperty("error", "verify");
            json.addProperty("error_description", "首次学习本班课程，请输入验证码");
            json.addProperty("unlock_form_path", "http://learn.example/fanya/api/unlock?clazzid=" + clazzId + "&userid=" + uid);
            json.addProperty("unlock_form_ucodename", "ucode");
            json.addProperty("verify_png_path", "http://learn.example/fanya/img/code?userid=" + uid);
            return json.toString();
        }
        JsonArray list = new JsonArray();
        Course course = courses.get(courseId);
        if (course != null) {
            for (Clazz clazz : course.classes) {
                if (clazz.students.contains(uid)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("clazzid", clazz.id);
                    list.add(item);
                }
            }
        }
        JsonObject json = new JsonObject();
        json.add("data", list);
        return json.toString();
    }

    /**
     * A user's progress per chapter: unfinished tasks (the chapter's jobs until studied once), times
     * studied, and openlock 0.
     */
    private String jobsMap(Call call) {
        String uid = call.param("userid", "");
        JsonObject json = new JsonObject();
        for (String id : call.param("nodes", "").split(",")) {
            Knowledge k = findKnowledge(id);
            if (k == null) {
                continue;
            }
            int clickcount = clicks.getOrDefault(uid + "/" + id, 0);
            JsonObject node = new JsonObject();
            node.addProperty("unfinishcount", clickcount > 0 ? 0 : k.jobcount);
            node.addProperty("clickcount", clickcount);
            node.addProperty("openlock", 0);
            json.add(id, node);
        }
        return json.toString();
    }

    /** A course's teaching classes or lesson plans; a course's list is seeded with two rows. */
    private String itemList(Map<String, List<Item>> lists, String courseId, String kind) {
        List<Item> items = lists.computeIfAbsent(courseId, key -> {
            List<Item> seeded = new ArrayList<>();
            for (int i = 1; i <= 2; i++) {
                Item item = new Item();
                item.id = String.valueOf(Store.IDS.incrementAndGet());
                item.name = kind + i;
                item.url = "http://learn.example/fanya/page/" + (kind.equals("课堂") ? "teachClass" : "lesson")
                        + "?id=" + item.id;
                seeded.add(item);
            }
            return seeded;
        });
        JsonArray array = new JsonArray();
        for (Item item : items) {
            JsonObject json = new JsonObject();
            // The app reads the id under the empty key.
            json.addProperty("", item.id);
            json.addProperty("name", item.name);
            json.addProperty("url", item.url);
            array.add(json);
        }
        JsonObject json = new JsonObject();
        json.addProperty("status", 1);
        json.add("data", array);
        return json.toString();
    }

    private String removeItem(Map<String, List<Item>> lists, String id) {
        for (List<Item> items : lists.values()) {
            if (items.removeIf(item -> item.id.equals(id))) {
                return "{\"status\":1,\"messages\":\"删除成功\"}";
            }
        }
        return "{\"status\":0,\"messages\":\"没有这一项\"}";
    }

    private String students(Clazz clazz) {
        JsonArray array = new JsonArray();
        if (clazz != null) {
            for (String uid : clazz.students) {
                Store.User user = Store.USERS.get(Integer.parseInt(uid));
                JsonObject json = new JsonObject();
                json.addProperty("uid", uid);
                json.addProperty("puid", uid);
                json.addProperty("name", user == null ? uid : user.name);
                array.add(json);
            }
        }
        JsonObject json = new JsonObject();
        json.add("data", array);
        return json.toString();
    }

    /** A user's disk, seeded with a folder holding a file and a file at the root. */
    private List<CloudEntry> disk(String uid) {
        return disks.computeIfAbsent(uid, key -> {
            List<CloudEntry> entries = new ArrayList<>();
            entries.add(entry("/我的文档", false, 0));
            entries.add(entry("/我的文档/课程介绍.pdf", true, 1572864));
            entries.add(entry("/讲义.docx", true, 20480));
            return entries;
        });
    }

    private static CloudEntry entry(String path, boolean isfile, long size) {
        CloudEntry entry = new CloudEntry();
        entry.path = path;
        entry.isfile = isfile;
        entry.size = size;
        entry.modtime = "2026-12-01 10:00";
        return entry;
    }

    private static String parentOf(String path) {
        return path.substring(0, path.lastIndexOf('/'));
    }

    private String cloudList(String uid, String path) {
        List<CloudEntry> entries = disk(uid);
        JsonArray array = new JsonArray();
        for (CloudEntry entry : entries) {
            if (!parentOf(entry.path).equals(path)) {
                continue;
            }
            String name = entry.path.substring(entry.path.lastIndexOf('/') + 1);
            JsonObject json = new JsonObject();
            json.addProperty("name", name);
            json.addProperty("isfile", entry.isfile);
            json.addProperty("size", String.valueOf(entry.size));
            json.addProperty("modtime", entry.modtime);
            if (entry.isfile) {
                int dot = name.lastIndexOf('.');
                json.addProperty("suffix", dot < 0 ? "" : name.substring(dot + 1));
                json.addProperty("downPath", "http://downloads.example/disk/" + uid + entry.path);
            } else {
                int count = 0;
                for (CloudEntry child : entries) {
                    if (parentOf(child.path).equals(entry.path)) {
                        count++;
                    }
                }
                json.addProperty("fileNum", count);
            }
            array.add(json);
        }
        JsonObject json = new JsonObject();
        json.addProperty("result", true);
        json.addProperty("msg", "");
        json.add("data", array);
        return json.toString();
    }

    /** Deletes the entry at path and everything under it. */
    private String cloudDelete(String uid, String path) {
        boolean removed = disk(uid).removeIf(entry -> entry.path.equals(path) || entry.path.startsWith(path + "/"));
        return removed ? "{\"satus\":1,\"message\":\"删除成功\"}" : "{\"satus\":0,\"message\":\"文件不存在\"}";
    }

    /** A new folder at the root of the disk. */
    private String cloudAddFolder(String uid, String name) {
        if (name.isEmpty() || name.contains("/")) {
            return "{\"result\":0,\"errorMsg\":\"文件夹名称不合法\"}";
        }
        List<CloudEntry> entries = disk(uid);
        for (CloudEntry entry : entries) {
            if (entry.path.equals("/" + name)) {
                return "{\"result\":0,\"errorMsg\":\"文件夹已存在\"}";
            }
        }
        entries.add(entry("/" + name, false, 0));
        return "{\"result\":1,\"msg\":\"创建成功\"}";
    }

    /** A special's chapter tree: two chapters, the first with two sections; a heading has no package. */
    private String specialChapters(String key) {
        JsonArray roots = new JsonArray();
        for (int c = 1; c <= 2; c++) {
            JsonObject chapter = chapter(key, c * 10, "第" + c + "章", false);
            JsonArray children = new JsonArray();
            for (int s = 1; s <= (c == 1 ? 2 : 1); s++) {
                children.add(chapter(key, c * 10 + s, "第" + c + "章第" + s + "节", true));
            }
            chapter.add("children", children);
            roots.add(chapter);
        }
        JsonObject json = new JsonObject();
        json.addProperty("result", 1);
        json.addProperty("msg", "");
        json.add("data", roots);
        return json.toString();
    }

    private static JsonObject chapter(String key, int n, String name, boolean withPackage) {
        JsonObject json = new JsonObject();
        int id = Math.abs((key + "/" + n).hashCode() % 100000);
        json.addProperty("id", id);
        json.addProperty("name", name);
        if (withPackage) {
            json.addProperty("downUrl", "http://apps.example/api/specialChapterZip?id=" + id);
        }
        return json;
    }

    private static String openClass(Classroom room) {
        if (room == null || !room.open) {
            return "{\"status\":0}";
        }
        JsonObject data = new JsonObject();
        data.addProperty("id", room.pptId);
        data.addProperty("bsid", room.bsid);
        data.addProperty("clazzid", room.clazzId);
        data.addProperty("uid", room.teacher);
        JsonObject json = new JsonObject();
        json.addProperty("status", 1);
        json.add("data", data);
        return json.toString();
    }

    private static JsonObject slide(Classroom room, int id) {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        json.addProperty("active_type", "26");
        json.addProperty("active_sort", room.slides.indexOf(id) + 1);
        json.addProperty("currentstatus", id == room.current ? 1 : 0);
        json.addProperty("viewPicPath", "http://learn.example/fanya/img/slide" + id);
        return json;
    }

    /** The slides of an open classroom; an empty list when there is none. */
    private static String slides(Classroom room) {
        JsonArray array = new JsonArray();
        if (room != null && room.open) {
            for (int id : room.slides) {
                array.add(slide(room, id));
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("status", 1);
        json.add("data", array);
        return json.toString();
    }

    /** The slide shown now; isbegins 0 once the class is over. */
    private static String currentSlide(Classroom room) {
        JsonObject data = new JsonObject();
        data.addProperty("isbegins", room != null && room.open ? 1 : 0);
        if (room != null && room.open) {
            JsonArray result = new JsonArray();
            result.add(slide(room, room.current));
            data.add("result", result);
        }
        JsonObject json = new JsonObject();
        json.addProperty("status", 1);
        json.add("data", data);
        return json.toString();
    }

    /** The teacher shows the slide with this id. */
    private String switchSlide(int id) {
        for (Classroom room : classrooms.values()) {
            if (room.open && room.slides.contains(id)) {
                room.current = id;
                return "{\"status\":1}";
            }
        }
        return "{\"status\":0}";
    }

    private static String exitClassroom(Classroom room) {
        if (room == null || !room.open) {
            return "{\"status\":0}";
        }
        room.open = false;
        room.endTime = now();
        return "{\"status\":1}";
    }

    static String now() {
        return java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    private boolean captchaMatches(String uid, String code) {
        String shown = captchas.containsKey(uid) ? captchas.get(uid) : captchas.get("");
        return shown != null && shown.equals(code);
    }

    /** The code of a verification the server asked for; the right one lets the user study the class. */
    private String unlock(Call call) {
        String uid = call.param("userid", "");
        if (!captchaMatches(uid, call.param("ucode"))) {
            return "{\"status\":false,\"msg\":\"验证码错误\"}";
        }
        captchas.remove(uid);
        Clazz clazz = classes.get(call.param("clazzid", ""));
        if (clazz != null) {
            clazz.verified.add(uid);
        }
        return "{\"status\":true}";
    }

    /** The course with this id, or the course of the class with this id. */
    private Course courseOf(String id) {
        Course course = courses.get(id);
        if (course == null && classes.containsKey(id)) {
            course = classes.get(id).course;
        }
        return course;
    }

    private String examSettings(String id) {
        Course course = courses.get(id);
        if (course == null) {
            return "{\"exam\":false,\"work\":false,\"msg\":\"课程不存在\"}";
        }
        return "{\"exam\":" + course.exam + ",\"work\":" + course.work + "}";
    }

    /** Counts a user's visit of a class of a course; answers how often he came. */
    private String accessLog(Call call) {
        String uid = call.param("uid", "");
        String courseId = call.param("courseId", "");
        String classId = call.param("classId", "");
        if (uid.isEmpty() || courseOf(courseId) == null || !classes.containsKey(classId)) {
            return "{\"status\":false,\"msg\":\"参数错误\"}";
        }
        int count = visits.merge(uid + "/" + courseId + "/" + classId, 1, Integer::sum);
        return "{\"status\":true,\"count\":" + count + "}";
    }

    /** Whether the class chat's lesson is on: its live classroom, who teaches and since when. */
    private String lessonStatus(String chatId) {
        Classroom room = classroomsByChat.get(chatId);
        if (room == null) {
            return "{\"result\":0,\"msg\":\"没有这个课堂\"}";
        }
        JsonObject json = new JsonObject();
        json.addProperty("result", 1);
        json.addProperty("chatId", chatId);
        json.addProperty("status", room.open ? 1 : 0);
        json.addProperty("uid", room.teacher);
        json.addProperty("startTime", room.startTime);
        json.addProperty("endTime", room.endTime);
        return json.toString();
    }

    /**
     * {"list":[{"title","url"}]}: the episodes of the content center's channel id in cata (-3 video
     * series, -4 audio books), which are the articles its reader lists, newest first; none for a
     * channel that is not there.
     */
    private static String episodes(String cata, String id) {
        JsonArray list = new JsonArray();
        synchronized (ResourcesHandler.class) {
            for (JsonObject channel : ResourcesHandler.CENTER.get(cata)) {
                if (channel.get("uuid").getAsString().equals(id)) {
                    ResourcesHandler.articles(id, 1);
                    for (JsonObject article : ResourcesHandler.ARTICLES.get(id)) {
                        JsonObject item = new JsonObject();
                        item.add("title", article.get("title"));
                        item.addProperty("url", "http://learn.example/fanya/video/" + article.get("id").getAsString() + ".mp4");
                        list.add(item);
                    }
                }
            }
        }
        JsonObject json = new JsonObject();
        json.add("list", list);
        return json.toString();
    }

    /** A folder for course material: a folder of the user's library under pid. */
    private String addFolder(Call call) {
        JsonObject answer = com.google.gson.JsonParser.parseString(ResourcesHandler.createFolder(
                ResourcesHandler.num(call.param("userid")), call.param("name", ""),
                ResourcesHandler.num(call.param("pid")), 0)).getAsJsonObject();
        boolean ok = answer.get("result").getAsInt() == 1;
        JsonObject json = new JsonObject();
        json.addProperty("status", ok);
        json.addProperty("msg", ok ? "创建成功" : answer.get("errorMsg").getAsString());
        return json.toString();
    }

    /** Registers the members ([{"uid",...}]) of the class for petals; answers how many it has. */
    private String petalMembers(Clazz clazz, String members) {
        if (clazz == null) {
            return "{\"result\":0,\"msg\":\"班级不存在\"}";
        }
        try {
            for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(members).getAsJsonArray()) {
                String uid = e.getAsJsonObject().get("uid").getAsString();
                if (clazz.students.contains(uid) || uid.equals(clazz.course.teacher)) {
                    clazz.petalMembers.add(uid);
                }
            }
        } catch (RuntimeException e) {
            return "{\"result\":0,\"msg\":\"参数错误\"}";
        }
        return "{\"result\":1,\"count\":" + clazz.petalMembers.size() + "}";
    }

    /** A registered member's petals: the chapters of the class's course he has studied. */
    private String petalCount(Clazz clazz, String uid) {
        if (clazz == null || !clazz.petalMembers.contains(uid)) {
            return "{\"result\":0,\"msg\":\"不是班级成员\"}";
        }
        int count = 0;
        for (Knowledge k : clazz.course.chapters) {
            if (clicks.getOrDefault(uid + "/" + k.id, 0) > 0) {
                count++;
            }
        }
        return "{\"result\":1,\"count\":" + count + "}";
    }
}
