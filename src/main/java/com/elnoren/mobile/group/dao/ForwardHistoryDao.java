package com.elnoren.mobile.group.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.elnoren.mobile.group.ForwardHistory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The places a user forwarded to, of every target type, the latest first. */
public class ForwardHistoryDao {

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public ForwardHistoryDao(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("forward_history", Context.MODE_PRIVATE);
    }

    /** The user's histories, the latest first: at most limit of them, all for 0. */
    public List<ForwardHistory> query(String uid, int limit) {
        List<ForwardHistory> list = gson.fromJson(prefs.getString(uid, "[]"),
                new TypeToken<List<ForwardHistory>>() {
                }.getType());
        if (list == null) {
            return new ArrayList<ForwardHistory>();
        }
        return limit > 0 && list.size() > limit ? new ArrayList<>(list.subList(0, limit)) : list;
    }

    private void store(String uid, List<ForwardHistory> list) {
        prefs.edit().putString(uid, gson.toJson(list)).apply();
    }

    /** Puts the history first, replacing an older one of the same target. The group, notebook
     * and conversation are not stored: the json holds them. */
    public void insert(ForwardHistory history) {
        List<ForwardHistory> list = query(history.getUserId(), 0);
        remove(list, history.getId(), history.getTargetType());
        list.add(0, history);
        store(history.getUserId(), list);
    }

    /** Removes the histories of this target; returns how many there were. */
    public int delete(String uid, String id, int targetType) {
        List<ForwardHistory> list = query(uid, 0);
        int removed = remove(list, id, targetType);
        if (removed > 0) {
            store(uid, list);
        }
        return removed;
    }

    private static int remove(List<ForwardHistory> list, String id, int targetType) {
        int removed = 0;
        for (Iterator<ForwardHistory> it = list.iterator(); it.hasNext(); ) {
            ForwardHistory h = it.next();
            if (id != null && id.equals(h.getId()) && h.getTargetType() == targetType) {
                it.remove();
                removed++;
            }
        }
        return removed;
    }
}
