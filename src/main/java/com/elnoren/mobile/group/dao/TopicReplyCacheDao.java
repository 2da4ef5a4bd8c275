/*
 * Keeps each cache as Gson JSON in one shared preferences file under the key uid|groupId, so
 * saving a second reply for the same user and group overwrites the first. getReplyCache returns
 * null when none is stored, and getCache is the same lookup.
 */
package com.elnoren.mobile.group.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnoren.mobile.group.TopicReplyCache;
import com.google.gson.Gson;

/** The unsent reply of a user in a group, one at a time. */
public class TopicReplyCacheDao {

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    /**
     * Both this constructor and getInstance give a fresh object over the same file, so all of them
     * see the same entries.
     */
    public TopicReplyCacheDao(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("topic_reply_cache", Context.MODE_PRIVATE);
    }

    public static TopicReplyCacheDao getInstance(Context context) {
        return new TopicReplyCacheDao(context);
    }

    /**
     * Example: uid u1 and group 42 give u1|42; a null uid or group id appears as null in the key.
     */
    private static String key(String uid, String groupId) {
        return uid + "|" + groupId;
    }

    public void saveReplyCache(TopicReplyCache cache) {
        prefs.edit().putString(key(cache.getUid(), cache.getGroupId()), gson.toJson(cache)).apply();
    }

    public TopicReplyCache getReplyCache(String uid, String groupId) {
        String json = prefs.getString(key(uid, groupId), null);
        return json == null ? null : gson.fromJson(json, TopicReplyCache.class);
    }

    public TopicReplyCache getCache(String uid, String groupId) {
        return getReplyCache(uid, groupId);
    }

    public void deleteReplyCache(String uid, String groupId) {
        prefs.edit().remove(key(uid, groupId)).apply();
    }
}
