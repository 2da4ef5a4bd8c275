/*
 * Stores one TopicFolderUnreadMessage per folder id as Gson JSON in a preferences file named per
 * uid. Saving for a folder replaces its previous entry, and getRemind returns null when nothing is
 * stored.
 */
package com.elnoren.mobile.group.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnoren.mobile.group.TopicFolderUnreadMessage;
import com.google.gson.Gson;

/** Per user: the topic folders whose unread mark is read away, up to which update time. */
public class TopicFolderRemindManager {

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private TopicFolderRemindManager(Context context, String uid) {
        prefs = context.getApplicationContext().getSharedPreferences("topic_folder_remind_" + uid, Context.MODE_PRIVATE);
    }

    /**
     * Each call makes a new object, but objects for the same uid share one preferences file and
     * see each other's writes; a null uid yields a file name ending in null.
     */
    public static TopicFolderRemindManager getInstance(Context context, String uid) {
        return new TopicFolderRemindManager(context, uid);
    }

    public void saveRemind(TopicFolderUnreadMessage remind) {
        prefs.edit().putString(remind.getFolderId(), gson.toJson(remind)).apply();
    }

    public TopicFolderUnreadMessage getRemind(String folderId) {
        String json = prefs.getString(folderId, null);
        return json == null ? null : gson.fromJson(json, TopicFolderUnreadMessage.class);
    }

    public void deleteRemind(String folderId) {
        prefs.edit().remove(folderId).apply();
    }
}
