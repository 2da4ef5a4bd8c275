/*
 * Keeps a list of chat-group id and name pairs in shared preferences, stored as one JSON array
 * under a single key. The list is static, so the first instance loads it and every later instance
 * reuses it. Each change rewrites the whole list through save. Lookups scan the list in order by
 * id, and every public method except save ignores an empty id.
 */
package com.elnoren.mobile.chat.conversation;

import android.content.Context;
import android.text.TextUtils;

import com.elnoren.mobile.common.ContextHolder;
import com.elnoren.mobile.util.PrefUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AtMeGroupStore extends ContextHolder {

    private static final String KEY_GROUPS = "AtMeChatGroups";

    // Shared by all instances, loaded from preferences once
    private static List<GroupEntry> groups;

    public AtMeGroupStore(Context context) {
        super(context);
        load();
    }

    @SuppressWarnings("unchecked")
    private void load() {
        // Only the first call reads preferences. Once the static list exists, later constructors
        // return here, so the stored value is not reread while the class stays loaded.
        if (groups == null) {
            groups = new ArrayList<>();
        } else {
            return;
        }
        String raw = (String) PrefUtils.get(context, KEY_GROUPS, "");
        if (TextUtils.isEmpty(raw)) {
            return;
        }
        Type listType = new TypeToken<List<GroupEntry>>() {
        }.getType();
        Gson gson = new Gson();
        // A stored value that parses to null leaves the list empty, and malformed JSON makes Gson
        // throw out of the constructor.
        List<GroupEntry> temp = gson.fromJson(raw, listType);
        if (temp != null) {
            groups.addAll(temp);
        }
    }

    /**
     * This is a linear scan and the first entry with the id wins. It returns null both for an
     * unknown id and for an entry stored with a null name.
     */
    public String getGroupName(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return null;
        }
        for (GroupEntry entry : groups) {
            if (cid.equals(entry.getId())) {
                return entry.getName();
            }
        }
        return null;
    }

    /**
     * If an entry has this id, its name is updated in place; otherwise a new entry is appended.
     * Either way the whole list is saved, and a null name is stored as it is.
     */
    public synchronized void putGroupName(String cid, String name) {
        if (TextUtils.isEmpty(cid)) {
            return;
        }
        GroupEntry entry = null;
        for (GroupEntry e : groups) {
            if (cid.equals(e.getId())) {
                entry = e;
                break;
            }
        }
        if (entry != null) {
            entry.setName(name);
            save();
            return;
        }
        entry = new GroupEntry();
        entry.setId(cid);
        entry.setName(name);
        groups.add(entry);
        save();
    }

    /**
     * Removes only the first entry with the id, and saves only when an entry was actually removed.
     */
    public synchronized void removeGroup(String cid) {
        if (TextUtils.isEmpty(cid)) {
            return;
        }
        GroupEntry itemRemove = null;
        for (GroupEntry entry : groups) {
            if (cid.equals(entry.getId())) {
                itemRemove = entry;
                break;
            }
        }
        if (itemRemove != null) {
            groups.remove(itemRemove);
            save();
        }
    }

    /**
     * Serializes the entire static list and overwrites the stored value, so the stored JSON
     * matches memory after each change made through this class.
     */
    public void save() {
        Gson gson = new Gson();
        String raw = gson.toJson(groups);
        PrefUtils.put(context, KEY_GROUPS, raw);
    }

    private class GroupEntry {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
