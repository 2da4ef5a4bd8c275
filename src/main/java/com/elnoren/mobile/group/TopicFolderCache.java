/*
 * Stores a single list of folders as JSON under the key "folders" in a private SharedPreferences
 * file. Each save replaces the previous list, whatever group that list came from.
 */
package com.elnoren.mobile.group;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/** The topic folders of the groups last shown, so that a group's folders show before they load. */
public class TopicFolderCache {

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private TopicFolderCache(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("topic_folder_cache", Context.MODE_PRIVATE);
    }

    /**
     * Each call makes a new instance, and every instance reads and writes the same preferences
     * file.
     */
    public static TopicFolderCache getInstance(Context context) {
        return new TopicFolderCache(context);
    }

    public void saveFolders(List<TopicFolder> folders) {
        // A null list is saved as an empty JSON array.
        prefs.edit().putString("folders", gson.toJson(folders == null ? new ArrayList<TopicFolder>() : folders)).apply();
    }

    public List<TopicFolder> getFolders() {
        List<TopicFolder> folders = gson.fromJson(prefs.getString("folders", "[]"), new TypeToken<List<TopicFolder>>() {
        }.getType());
        // Never returns null: when nothing is stored the default "[]" gives an empty list.
        return folders == null ? new ArrayList<TopicFolder>() : folders;
    }
}
