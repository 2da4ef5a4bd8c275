/*
 * Stand-in backend: the start part's paths on passport.example (login, dynamic password, unit and
 * invitation code, profile, QR code switch and expiry, password, avatar, app version) and the
 * shielding of a user's notes on app.example. Users are the seeded ones of Store; what the app
 * changes (profile fields, unit joined by invitation code, QR settings, sent codes, users shielded)
 * is kept in memory here, so the next login or profile call returns it.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StartHandler implements Handler {

    /** Per user (puid): the invitation-code QR settings. */
    static final class QrState {
        int showQrcode;
        String inviteCode;
        long expireTime;
    }

    /** Dynamic passwords sent, by account name (phone, email or account). */
    static final Map<String, String> CODES = new HashMap<>();
    /** Units joined by invitation code, by puid. */
    static final Map<Integer, Integer> JOINED = new HashMap<>();
    static final Map<Integer, QrState> QR = new HashMap<>();
    static final Map<Integer, String> AVATARS = new HashMap<>();
    /** Student numbers given to 示例大学's invitation code, by puid. */
    static final Map<Integer, String> STUDENT_NUMBERS = new HashMap<>();
    /** Library cards bound (account type 1), by puid. */
    static final Map<Integer, String> BOUND = new HashMap<>();
    /** Privacy switches by puid: code to status (16 = feed, 32 = study room); on unless set. */
    static final Map<Integer, Map<Long, Integer>> RIGHTS = new HashMap<>();
    /** Users whose notes a user does not want to see, by that user's puid. */
    static final Map<Integer, Set<Integer>> SHIELDED = new HashMap<>();
    /** Feedback sent from the app, in order. */
    static final List<String> SUGGESTIONS = new ArrayList<>();
    /**
     * The session: the user who logged in last (the other handlers fall back to it). A login also
     * sets the "uid" cookie, which the app sends back to this host: calls that name no user
     * (verifyIncodeUrl, bindLibrary) act for the user of that cookie.
     */
    static Store.User session;
    /** The latest app version offered by getApkInfosUrl. */
    static final String LATEST_VERSION = "7.1";

    @Override
    public String handle(Call call) {
        if (call.is("apps.example/api/getUserRights") || call.is("apps.example/api/setUserRight")) {
            synchronized (StartHandler.class) {
                return userRights(call);
            }
        }
        if (call.is("app.example/api/updateShieldingUser")) {
            synchronized (StartHandler.class) {
                return shield(call);
            }
        }
        if (!call.host.equals("passport.example") || !call.path.startsWith("/api/")) {
            return null;
        }
        synchronized (StartHandler.class) {
            return answer(call, call.path.substring("/api/".length()));
        }
    }

    private static String answer(Call call, String path) {
        switch (path) {
            case "getLoginUrl":
            case "userLoginUrl":
                return login(call, call.param("name", ""), call.param("pwd", ""));
            case "sendPassword":
            case "sendRandomPwd4Update":
                return sendCode(call.param("name", ""));
            case "getHomeConfigByUid":
                return homeConfig(user(call.param("uid")));
            case "verifyIncodeUrl":
                return verifyInviteCode(call);
            case "getUserProfileUrl":
                return profile(user(call.param("puid", call.param("uid"))), user(call.param("uid")));
            case "getUser":
                return profile(user(call.param("puid", call.param("hisUid"))), user(call.param("uid")));
            case "updateUser":
                return updateUser(call);
            case "updateRealName":
                return updateRealName(call);
            case "getShowQrcodeUrl":
            case "getInviteCodeSwitchUrl":
                return showQrcode(call);
            case "getSetExpireTimeUrl":
                return setExpireTime(call);
            case "renewPwdUrl":
                return renewPassword(call);
            case "uploadAvatar":
                return uploadAvatar(call);
            case "getUnitAccountUrl":
                return unitAccount(user(call.param("uid")));
            case "getApkInfosUrl":
                return apkInfo();
            case "bindLibrary":
                return bindLibrary(call);
            case "bindEmail":
                return bindEmail(call);
            case "suggestion":
                return suggestion(call);
            default:
                return null;
        }
    }

    static Store.User user(String id) {
        try {
            return Store.USERS.get(Integer.parseInt(id));
        } catch (RuntimeException e) {
            return null;
        }
    }

    static Store.Unit unitOf(Store.User u) {
        Integer joined = JOINED.get(u.puid);
        return joined == null ? u.unit : Store.UNITS.get(joined);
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

    static String error(int code, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("result", 0);
        out.addProperty("errorCode", code);
        out.addProperty("errorMsg", message);
        return out.toString();
    }

    /** Login with the password, or with the dynamic password last sent to that name. */
    static String login(Call call, String name, String pwd) {
        Store.User u = Store.byAccount(name);
        if (u == null && !name.isEmpty()) {
            for (Store.User each : Store.USERS.values()) {
                if (name.equals(each.email)) {
                    u = each;
                }
            }
        }
        if (u == null) {
            return error(1, "账号不存在");
        }
        if (pwd.isEmpty() || !(pwd.equals(u.password) || pwd.equals(CODES.get(name)))) {
            return error(2, "密码错误");
        }
        session = u;
        call.setCookie("uid=" + u.puid + "; Path=/");
        return ok(userJson(u));
    }

    /** The user as the login parser reads it. */
    static JsonObject userJson(Store.User u) {
        Store.Unit unit = unitOf(u);
        JsonObject msg = new JsonObject();
        msg.addProperty("uid", String.valueOf(u.puid));
        msg.addProperty("cxid", String.valueOf(u.puid));
        msg.addProperty("uname", u.account);
        msg.addProperty("name", u.name);
        msg.addProperty("nick", u.name);
        msg.addProperty("phone", u.phone);
        msg.addProperty("email", u.email);
        msg.addProperty("sex", u.sex);
        msg.addProperty("roleid", "3");
        msg.addProperty("role", 0);
        msg.addProperty("dept", "");
        msg.addProperty("pic", AVATARS.getOrDefault(u.puid, ""));
        msg.addProperty("loginId", 0);
        msg.addProperty("fid", String.valueOf(unit.fid));
        msg.addProperty("dxfid", String.valueOf(unit.fid));
        msg.addProperty("schoolname", unit.name);
        msg.addProperty("homepageTitle", unit.name);
        msg.addProperty("boundaccount", BOUND.containsKey(u.puid) ? 1 : 0);
        msg.addProperty("rights", 1);
        msg.addProperty("type", 1);
        msg.addProperty("maintype", 2);
        msg.addProperty("invitecode", "YQ" + unit.fid);
        msg.add("codeInfo", new JsonObject());
        msg.add("unitConfig", new JsonObject());
        msg.add("codeInfos", new JsonObject());
        msg.add("unitConfigInfo", new JsonObject());
        JsonObject im = new JsonObject();
        im.addProperty("username", String.valueOf(u.puid));
        im.addProperty("password", "im" + u.puid);
        JsonObject accountInfo = new JsonObject();
        accountInfo.add("imAccount", im);
        JsonObject opac = new JsonObject();
        opac.addProperty("loginId", 1);
        opac.addProperty("loginUrl", "http://passport.example/api/bindLibrary?uname=${uname}&pwd=${pwd}&fid=${ppfid}&dxfid=${dxfid}");
        opac.addProperty("tiptitle", "绑定" + unit.name + "的借阅证");
        opac.addProperty("tipuname", "借阅证号");
        opac.addProperty("tippwd", "借阅密码");
        opac.addProperty("uname", BOUND.containsKey(u.puid) ? u.account : "");
        accountInfo.add("cx_opac", opac);
        // the course server knows each user under the same uid
        JsonObject fanya = new JsonObject();
        fanya.addProperty("uid", String.valueOf(u.puid));
        accountInfo.add("cx_fanya", fanya);
        msg.add("accountInfo", accountInfo);
        return msg;
    }

    static String sendCode(String name) {
        if (name.isEmpty()) {
            return error(1, "请输入手机号或邮箱");
        }
        String code = String.valueOf(100000 + Store.IDS.incrementAndGet() % 900000);
        CODES.put(name, code);
        return ok("动态密码已发送");
    }

    /** The units a user was invited to: the current one, active. */
    static String homeConfig(Store.User u) {
        JsonObject out = new JsonObject();
        out.addProperty("result", u == null ? 0 : 1);
        JsonObject data = new JsonObject();
        JsonArray list = new JsonArray();
        if (u != null) {
            Store.Unit unit = unitOf(u);
            JsonObject item = new JsonObject();
            item.addProperty("displayname", unit.name);
            item.addProperty("dwcode", String.valueOf(unit.fid));
            item.addProperty("weburl", "http://learn.example/unit/" + unit.fid);
            item.addProperty("isActive", 1);
            list.add(item);
        }
        data.add("list", list);
        out.add("data", data);
        return out.toString();
    }

    /** The user who sent the call: by its uid parameter, else by the login cookie. */
    static Store.User caller(Call call) {
        Store.User u = user(call.param("uid"));
        return u != null ? u : user(call.cookie("uid"));
    }

    /**
     * Invitation code "YQ" + fid makes the caller join that unit. 示例大学's code first asks a user
     * from another unit for a student number (result 4), then keeps the one sent as completeValue.
     */
    static String verifyInviteCode(Call call) {
        String code = call.param("invitecode", "");
        Store.Unit unit = null;
        if (code.startsWith("YQ")) {
            try {
                unit = Store.UNITS.get(Integer.parseInt(code.substring(2)));
            } catch (NumberFormatException e) {
                unit = null;
            }
        }
        if (unit == null) {
            JsonObject out = new JsonObject();
            out.addProperty("result", 0);
            out.addProperty("errorCode", "1");
            out.addProperty("errorMsg", "邀请码无效");
            return out.toString();
        }
        Store.User u = caller(call);
        if (u == null) {
            return error(4, "请先登录");
        }
        boolean asksNumber = unit.fid == 100 && u.unit != unit;
        String number = call.param("completeValue", STUDENT_NUMBERS.getOrDefault(u.puid, ""));
        if (asksNumber && number.isEmpty()) {
            JsonObject data = new JsonObject();
            data.addProperty("invitecode", code);
            data.addProperty("field", "学号");
            data.addProperty("des", "加入" + unit.name + "请填写学号");
            JsonObject out = new JsonObject();
            out.addProperty("result", 4);
            out.add("data", data);
            return out.toString();
        }
        if (asksNumber) {
            STUDENT_NUMBERS.put(u.puid, number);
        }
        JOINED.put(u.puid, unit.fid);
        JsonObject out = new JsonObject();
        out.addProperty("result", 1);
        out.addProperty("msg", "已加入" + unit.name);
        return out.toString();
    }

    static QrState qr(Store.User u) {
        QrState s = QR.get(u.puid);
        if (s == null) {
            s = new QrState();
            s.inviteCode = "U" + u.puid;
            QR.put(u.puid, s);
        }
        return s;
    }

    static String profile(Store.User u, Store.User viewer) {
        if (u == null) {
            return error(1, "用户不存在");
        }
        Store.Unit unit = unitOf(u);
        QrState s = qr(u);
        JsonObject p = new JsonObject();
        p.addProperty("uid", String.valueOf(u.puid));
        p.addProperty("puid", String.valueOf(u.puid));
        p.addProperty("name", u.name);
        p.addProperty("nick", u.name);
        p.addProperty("sex", u.sex);
        p.addProperty("phone", u.phone);
        p.addProperty("email", u.email);
        p.addProperty("pic", AVATARS.getOrDefault(u.puid, ""));
        p.addProperty("dept", "");
        p.addProperty("fid", String.valueOf(unit.fid));
        p.addProperty("schoolname", unit.name);
        p.addProperty("showQrcode", s.showQrcode);
        p.addProperty("isShield", viewer != null && SHIELDED.getOrDefault(viewer.puid, Set.of()).contains(u.puid) ? 1 : 0);
        if (s.showQrcode == 1 || viewer == u) {
            p.addProperty("inviteCode", s.inviteCode);
            p.addProperty("expireTime", s.expireTime);
        }
        return ok(p);
    }

    /**
     * Profile edits: realName (or name), sex, phone, email. A new phone needs the check code sent to
     * it (checkCode or rcode; result 2 without it), a new email with rcode its code; verifyOnly
     * just checks a sent code.
     */
    static String updateUser(Call call) {
        Store.User u = user(call.param("uid", call.param("userId")));
        if (u == null) {
            return error(1, "用户不存在");
        }
        String code = call.param("checkCode", call.param("rcode", ""));
        if ("1".equals(call.param("verifyOnly"))) {
            return !code.isEmpty() && CODES.containsValue(code) ? ok("验证通过") : error(3, "验证码错误");
        }
        String phone = call.param("phone", "");
        if (!phone.isEmpty() && !phone.equals(u.phone)) {
            if (!code.equals(CODES.get(phone))) {
                JsonObject out = new JsonObject();
                out.addProperty("result", 2);
                out.addProperty("errorMsg", "修改手机号需要验证码");
                return out.toString();
            }
            u.phone = phone;
        }
        String name = call.param("realName", call.param("name", ""));
        if (!name.isEmpty()) {
            u.name = name;
        }
        if (call.param("sex", "").matches("[01]")) {
            u.sex = call.intParam("sex", u.sex);
        }
        String email = call.param("email");
        if (email != null && !email.equals(u.email)) {
            if (call.param("rcode") != null && !code.equals(CODES.get(email))) {
                return error(3, "验证码错误");
            }
            u.email = email;
        }
        return ok("修改成功");
    }

    /** name is the user's id (or account). */
    static String updateRealName(Call call) {
        Store.User u = user(call.param("name"));
        if (u == null) {
            u = Store.byAccount(call.param("name", ""));
        }
        String realName = call.param("realName", "");
        if (u == null || realName.isEmpty()) {
            return error(1, "修改失败");
        }
        u.name = realName;
        return ok("修改成功");
    }

    /** hide 1 stops uid seeing hisUid's notes, 0 lets them through again. */
    static String shield(Call call) {
        Store.User me = user(call.param("uid"));
        Store.User him = user(call.param("hisUid"));
        if (me == null || him == null) {
            return error(1, "用户不存在");
        }
        Set<Integer> hidden = SHIELDED.computeIfAbsent(me.puid, k -> new HashSet<>());
        if (call.intParam("hide", 0) == 1) {
            hidden.add(him.puid);
        } else {
            hidden.remove(him.puid);
        }
        return ok("设置成功");
    }

    static String showQrcode(Call call) {
        Store.User u = user(call.param("uid"));
        if (u == null) {
            return error(1, "用户不存在");
        }
        QrState s = qr(u);
        s.showQrcode = call.intParam("showQrcode", call.intParam("isShow", 0));
        JsonObject data = new JsonObject();
        data.addProperty("showQrcode", s.showQrcode);
        data.addProperty("inviteCode", s.inviteCode);
        data.addProperty("expireTime", s.expireTime);
        JsonObject out = new JsonObject();
        out.addProperty("result", 1);
        out.addProperty("msg", s.showQrcode == 1 ? "已开启邀请码" : "已关闭邀请码");
        out.add("data", data);
        return out.toString();
    }

    static String setExpireTime(Call call) {
        Store.User u = user(call.param("uid"));
        if (u == null) {
            return error(1, "用户不存在");
        }
        qr(u).expireTime = Long.parseLong(call.param("expireTime", "0"));
        return ok("过期时间修改成功");
    }

    /** Sets a new password; mode 1 changes it and needs the old one in oldPwd. */
    static String renewPassword(Call call) {
        Store.User u = Store.byAccount(call.param("name", ""));
        if (u == null) {
            u = user(call.param("uid"));
        }
        String pwd = call.param("pwd", "");
        if (u == null || pwd.length() < 6) {
            return error(1, "密码至少6位");
        }
        if (call.intParam("mode", 0) == 1 && !u.password.equals(call.param("oldPwd", u.password))) {
            return error(2, "原密码错误");
        }
        u.password = pwd;
        return ok("密码设置成功");
    }

    static String uploadAvatar(Call call) {
        Store.User u = user(call.param("uid"));
        if (u == null || call.files.isEmpty()) {
            return error(1, "上传失败");
        }
        // the app appends "w=..&h=.." to a picture's address as it is: the address ends in "?"
        String url = ImageHandler.keep("passport.example", call.files.values().iterator().next()) + "?";
        AVATARS.put(u.puid, url);
        return ok(url);
    }

    /** The picture the user uploaded, at the address his profile gives it (ending in "?"), or "". */
    static String avatarOf(Store.User u) {
        return u == null ? "" : AVATARS.getOrDefault(u.puid, "");
    }

    /** The unit account and library account, read by the app straight from the top level. */
    static String unitAccount(Store.User u) {
        if (u == null) {
            return error(1, "用户不存在");
        }
        JsonObject out = new JsonObject();
        out.addProperty("uname", u.account);
        out.addProperty("openid4", "L" + unitOf(u).fid + "-" + u.puid);
        return out.toString();
    }

    static String apkInfo() {
        JsonObject msg = new JsonObject();
        msg.addProperty("version", LATEST_VERSION);
        msg.addProperty("updateInfo", "修复了一些问题");
        msg.addProperty("downloadUrl", "http://passport.example/download/app.apk");
        msg.addProperty("forced", false);
        return ok(msg);
    }

    static String bindEmail(Call call) {
        String email = call.param("email", "");
        return email.contains("@") ? ok("邮箱已绑定") : error(1, "邮箱格式不正确");
    }

    static String suggestion(Call call) {
        String content = call.param("content", "");
        if (content.isEmpty()) {
            return error(1, "内容为空");
        }
        SUGGESTIONS.add(call.param("uid", "") + ": " + content);
        return ok("感谢您的反馈");
    }

    /** getUserRights lists a user's privacy switches (puid is whose); setUserRight changes one. */
    static String userRights(Call call) {
        Store.User u = user(call.param("puid", call.param("uid")));
        if (u == null) {
            return error(1, "用户不存在");
        }
        Map<Long, Integer> rights = RIGHTS.computeIfAbsent(u.puid, k -> new LinkedHashMap<>());
        if (call.path.endsWith("setUserRight")) {
            rights.put(Long.parseLong(call.param("code", "0")), call.intParam("status", 1));
            return ok("设置成功");
        }
        JsonArray data = new JsonArray();
        String[][] items = {{"16", "允许查看我的动态"}, {"32", "允许查看我的书房"}};
        for (String[] item : items) {
            JsonObject o = new JsonObject();
            o.addProperty("code", Long.parseLong(item[0]));
            o.addProperty("name", item[1]);
            o.addProperty("status", rights.getOrDefault(Long.parseLong(item[0]), 1));
            data.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("result", 1);
        out.add("data", data);
        return out.toString();
    }

    /**
     * Binds the caller's library card (account type 1): the card is the user's account and
     * the library password the user's password; answers as a login with the card bound.
     */
    static String bindLibrary(Call call) {
        Store.User u = caller(call);
        if (u == null) {
            return error(4, "请先登录");
        }
        if (!u.account.equals(call.param("uname")) || !u.password.equals(call.param("pwd"))) {
            return error(2, "借阅证号或密码错误");
        }
        BOUND.put(u.puid, u.account);
        JsonObject msg = userJson(u);
        msg.addProperty("loginId", 1);
        return ok(msg);
    }
}
