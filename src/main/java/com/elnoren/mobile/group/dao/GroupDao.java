package com.elnoren.mobile.group.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.widget.GroupFolder;
import com.elnoren.mobile.group.GroupUnreadMessage;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The groups of one user kept on the device: the last loaded list (groups and folders), the folder
 * each group sits in, and the last update of each group the user has read.
 */
public class GroupDao {

    private static final String KEY_GROUPS = "groups";
    private static final String KEY_FOLDERS = "folders";
    private static final String PREFIX_FOLDER = "folder_";
    private static final String PREFIX_READ = "read_";

    private final SharedPreferences prefs;
    /** A group's parent link is left out: the tree would make the text endless. */
    private final Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getDeclaringClass() == Group.class && "parent".equals(f.getName());
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    protected GroupDao(Context context, String uid) {
        prefs = context.getApplicationContext().getSharedPreferences("group_dao_" + uid, Context.MODE_PRIVATE);
    }

    public static GroupDao getInstance(Context context, String uid) {
        return new GroupDao(context, uid == null ? "" : uid);
    }

    public List<Group> getGroups() {
        List<Group> groups = gson.fromJson(prefs.getString(KEY_GROUPS, "[]"), new TypeToken<List<Group>>() {
        }.getType());
        return groups == null ? new ArrayList<Group>() : groups;
    }

    public List<GroupFolder> getFolders() {
        List<GroupFolder> folders = gson.fromJson(prefs.getString(KEY_FOLDERS, "[]"), new TypeToken<List<GroupFolder>>() {
        }.getType());
        return folders == null ? new ArrayList<GroupFolder>() : folders;
    }

    public void saveGroups(List<Group> groups) {
        prefs.edit().putString(KEY_GROUPS, gson.toJson(groups == null ? new ArrayList<Group>() : groups)).apply();
    }

    public void saveGroups(ArrayList<Group> groups, ArrayList<GroupFolder> folders) {
        saveGroups(groups);
        prefs.edit().putString(KEY_FOLDERS, gson.toJson(folders == null ? new ArrayList<GroupFolder>() : folders)).apply();
    }

    /** Removes the stored group with this bbsid; true when one was there. */
    public boolean removeGroupByBbsid(String bbsid) {
        List<Group> groups = getGroups();
        boolean removed = false;
        for (Iterator<Group> it = groups.iterator(); it.hasNext(); ) {
            Group g = it.next();
            if (bbsid != null && bbsid.equals(g.getBbsid())) {
                it.remove();
                removed = true;
            }
        }
        if (removed) {
            saveGroups(groups);
        }
        prefs.edit().remove(PREFIX_READ + bbsid).apply();
        return removed;
    }

    public boolean deleteGroup(String bbsid) {
        return removeGroupByBbsid(bbsid);
    }

    public void saveFolderId(String groupId, long folderId) {
        prefs.edit().putLong(PREFIX_FOLDER + groupId, folderId).apply();
    }

    public long getFolderId(String groupId) {
        return prefs.getLong(PREFIX_FOLDER + groupId, 0);
    }

    /** Marks the group read up to its last update; true when that changed what was stored. */
    public boolean clearUnreadMessage(GroupUnreadMessage message) {
        String key = PREFIX_READ + message.getGroupId();
        if (prefs.getLong(key, -1) == message.getLastUpdateTime()) {
            return false;
        }
        prefs.edit().putLong(key, message.getLastUpdateTime()).apply();
        return true;
    }

    /** The last update of the group the user has read, or -1 when never read. */
    public long getLastReadTime(String groupId) {
        return prefs.getLong(PREFIX_READ + groupId, -1);
    }
}
