/*
 * Keeps at most one logged-in user in private SharedPreferences, stored as one Gson JSON string
 * under a single key. The singleton gives every caller the same preferences object. getUser parses
 * the stored string on each call. saveUser replaces it. The update methods first use exists to
 * check that the stored id matches, and they write nothing when no user is saved or the ids
 * differ.
 */
package com.elnoren.mobile.user.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnoren.mobile.user.UserInfo;
import com.google.gson.Gson;

/**
 * 保存当前登录用户（SharedPreferences 中的一条 JSON），同一时间只存一个用户。
 */
public class UserInfoManager {

    private static final String PREFS = "user_info";
    private static final String KEY_USER = "user";

    /**
     * Created once by getInstance from the application context, so the held preferences are not
     * tied to any one Activity.
     */
    private static UserInfoManager instance;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public static synchronized UserInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserInfoManager(context.getApplicationContext());
        }
        return instance;
    }

    private UserInfoManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * 没有保存的用户时返回 null。
     */
    public UserInfo getUser() {
        // Each call parses the JSON again and returns a new object, so changes to it stay in
        // memory until saveUser is called.
        String json = prefs.getString(KEY_USER, null);
        return json == null ? null : gson.fromJson(json, UserInfo.class);
    }

    public boolean saveUser(UserInfo user) {
        if (user == null) {
            return false;
        }
        // commit writes synchronously and returns whether the write succeeded; the single key
        // means any earlier user is overwritten.
        return prefs.edit().putString(KEY_USER, gson.toJson(user)).commit();
    }

    public boolean exists(String userId) {
        UserInfo user = getUser();
        // False when nothing is saved, when the saved id is null, or when the ids differ, for
        // example a saved id "7" checked against "8".
        return user != null && user.getId() != null && user.getId().equals(userId);
    }

    /**
     * 只更新已保存的同一用户。
     */
    public void updateUser(UserInfo user) {
        // A user whose id does not match the saved one is ignored rather than replacing the stored
        // user.
        if (user != null && exists(user.getId())) {
            saveUser(user);
        }
    }

    public void updateRealName(String userId, String realName) {
        UserInfo user = getUser();
        if (user != null && exists(userId)) {
            user.setRealName(realName);
            saveUser(user);
        }
    }

    public void clear() {
        // Removes only the user key; a later getUser then returns null.
        prefs.edit().remove(KEY_USER).commit();
    }
}
