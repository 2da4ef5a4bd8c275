/*
 * Keeps one user's favourites as a single JSON array under the key "list" in a preferences file
 * named after the user id. Each read parses the whole array, and each add or remove rewrites all
 * of it with commit. Favourites are matched by getId, and new ones go to the front. Each
 * getInstance call builds a new manager over the same file.
 */
package com.elnoren.mobile.rss.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.fanzhou.document.RssFavoriteInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * One user's favourite articles (from the scholarship and reading screens), kept on the device.
 */
public class RssFavoriteManager {

    private final SharedPreferences prefs;

    private RssFavoriteManager(Context context, String userId) {
        // The application context keeps the preferences from holding on to an activity, and the
        // file name is "rss_favorites_" followed by the user id.
        prefs = context.getApplicationContext().getSharedPreferences("rss_favorites_" + userId, Context.MODE_PRIVATE);
    }

    public static RssFavoriteManager getInstance(Context context, String userId) {
        return new RssFavoriteManager(context, userId);
    }

    public synchronized List<RssFavoriteInfo> getFavorites() {
        // A missing key parses from "[]" to an empty list, and a null parse result becomes a new
        // mutable list, so add can always insert at index 0.
        List<RssFavoriteInfo> list = new Gson().fromJson(prefs.getString("list", "[]"),
                new TypeToken<List<RssFavoriteInfo>>() { }.getType());
        return list == null ? new ArrayList<RssFavoriteInfo>() : list;
    }

    public boolean isFavorite(String id) {
        for (RssFavoriteInfo fav : getFavorites()) {
            // Entries without an id are skipped, and a null id passed in never matches.
            if (fav.getId() != null && fav.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /** Adds the favourite; false when it is one already. */
    public synchronized boolean add(RssFavoriteInfo fav) {
        if (isFavorite(fav.getId())) {
            return false;
        }
        List<RssFavoriteInfo> list = getFavorites();
        // Index 0 keeps the newest favourite first, and commit writes at once and returns whether
        // the write succeeded.
        list.add(0, fav);
        return prefs.edit().putString("list", new Gson().toJson(list)).commit();
    }

    /** Removes the favourite; false when it was none. */
    public synchronized boolean remove(RssFavoriteInfo fav) {
        List<RssFavoriteInfo> list = getFavorites();
        for (int i = 0; i < list.size(); i++) {
            // Only the first entry with a matching id is removed before the list is written back.
            if (list.get(i).getId() != null && list.get(i).getId().equals(fav.getId())) {
                list.remove(i);
                return prefs.edit().putString("list", new Gson().toJson(list)).commit();
            }
        }
        return false;
    }
}
