/*
 * Keeps each draft as Gson JSON in one preferences file shared by all users, under a key joining
 * uid, group id and bbsid with a bar. Saving again for the same three replaces the draft, and
 * getHistory returns null when none is stored.
 */
package com.elnoren.mobile.group.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnoren.mobile.group.TopicHistory;
import com.google.gson.Gson;

/** Drafts of new topics, one per user and group (by group id and bbsid). */
public class TopicHistoryDao {

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private TopicHistoryDao(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("topic_history", Context.MODE_PRIVATE);
    }

    public static TopicHistoryDao getInstance(Context context) {
        return new TopicHistoryDao(context);
    }

    /**
     * Example: uid u1, group 7 and bbsid b2 give u1|7|b2; a null part appears as the text null.
     */
    private static String key(String uid, String groupId, String bbsid) {
        return uid + "|" + groupId + "|" + bbsid;
    }

    public void saveHistory(TopicHistory history) {
        prefs.edit().putString(key(history.getUid(), history.getGroupId(), history.getGroupBBSId()),
                gson.toJson(history)).apply();
    }

    public TopicHistory getHistory(String uid, String groupId, String bbsid) {
        String json = prefs.getString(key(uid, groupId, bbsid), null);
        return json == null ? null : gson.fromJson(json, TopicHistory.class);
    }

    /**
     * Checks the key only, without parsing the stored JSON.
     */
    public boolean hasHistory(String uid, String groupId, String bbsid) {
        return prefs.contains(key(uid, groupId, bbsid));
    }

    public void deleteHistory(String uid, String groupId, String bbsid) {
        prefs.edit().remove(key(uid, groupId, bbsid)).apply();
    }
}
