package com.elnoren.mobile.group.dao;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * Unsent reply drafts of one user, by a key the editor makes: the text, the mentions (atTo) and
 * the image list, each as the editor gave it.
 */
public class DraftDao {

    private final SharedPreferences prefs;

    private DraftDao(Context context, String uid) {
        prefs = context.getApplicationContext().getSharedPreferences("reply_draft_" + uid, Context.MODE_PRIVATE);
    }

    public static DraftDao getInstance(Context context, String uid) {
        return new DraftDao(context, uid == null ? "" : uid);
    }

    public void saveDraft(String key, String content, String atTo, String images) {
        prefs.edit()
                .putString(key + ".content", content)
                .putString(key + ".atTo", atTo)
                .putString(key + ".images", images)
                .apply();
    }

    /** The draft under key, with "replyContent", "atTo" and "images"; null when there is none. */
    public Map<String, String> getDraft(String key) {
        if (!prefs.contains(key + ".content")) {
            return null;
        }
        Map<String, String> draft = new HashMap<>();
        draft.put("replyContent", prefs.getString(key + ".content", ""));
        draft.put("atTo", prefs.getString(key + ".atTo", ""));
        draft.put("images", prefs.getString(key + ".images", ""));
        return draft;
    }

    public void deleteDraft(String key) {
        prefs.edit().remove(key + ".content").remove(key + ".atTo").remove(key + ".images").apply();
    }
}
