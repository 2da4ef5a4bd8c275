package com.elnoren.mobile.group.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnoren.mobile.group.ForwardHistory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The places a user forwarded to, per target type, the latest first. */
public class ForwardHistoryDao {

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public ForwardHistoryDao(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("forward_history", Context.MODE_PRIVATE);
    }

    private static String key(String uid, int targetType) {
        return uid + "|" + targetType;
    }

    public List<ForwardHistory> query(String uid, int targetType) {
        List<ForwardHistory> list = gson.fromJson(prefs.getString(key(uid, targetType), "[]"),
                new TypeToken<List<ForwardHistory>>() {
                }.getType());
        return list == null ? new ArrayList<ForwardHistory>() : list;
    }

    private void store(String uid, int targetType, List<ForwardHistory> list) {
        prefs.edit().putString(key(uid, targetType), gson.toJson(list)).apply();
    }

    /** Puts the history first, replacing an older one of the same target. The group, notebook
     * and conversation are not stored: the json holds them. */
    public void insert(ForwardHistory history) {
        List<ForwardHistory> list = query(history.getUserId(), history.getTargetType());
        removeId(list, history.getId());
        list.add(0, history);
        store(history.getUserId(), history.getTargetType(), list);
    }

    /** Removes the histories of this target; returns how many there were. */
    public int delete(String uid, String id, int targetType) {
        List<ForwardHistory> list = query(uid, targetType);
        int removed = removeId(list, id);
        if (removed > 0) {
            store(uid, targetType, list);
        }
        return removed;
    }

    private static int removeId(List<ForwardHistory> list, String id) {
        int removed = 0;
        for (Iterator<ForwardHistory> it = list.iterator(); it.hasNext(); ) {
            ForwardHistory h = it.next();
            if (id != null && id.equals(h.getId())) {
                it.remove();
                removed++;
            }
        }
        return removed;
    }
}
