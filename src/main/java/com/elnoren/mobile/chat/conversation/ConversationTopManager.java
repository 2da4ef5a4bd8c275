/*
 * Records which conversations are pinned, as a JSON list of keys in shared preferences, and
 * derives each conversation's top value from that list. A key is the conversation id, or type_
 * plus the type for six id-less types. pin and unpin set the top value to 2 or 1 and save only
 * when the list changed; refreshTop recomputes the value from the stored keys.
 */
package com.elnoren.mobile.chat.conversation;

import android.content.Context;
import android.text.TextUtils;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.common.ContextHolder;
import com.elnoren.mobile.util.PrefUtils;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ConversationTopManager extends ContextHolder {

    private static final String KEY_TOP = "sp_conversation_top";
    private List<String> topIds = new ArrayList<>();

    public ConversationTopManager(Context context) {
        super(context);
        load();
    }

    @SuppressWarnings({"unchecked"})
    public void load() {
        String raw = (String) PrefUtils.get(context, KEY_TOP, "");
        if (TextUtils.isEmpty(raw)) {
            return;
        }
        Type type = new TopIdsType(this).getType();
        Gson gson = new Gson();
        // Replaces the in-memory list with the stored one; an empty stored value keeps the empty
        // list created with the field.
        topIds = gson.fromJson(raw, type);
    }

    public void pin(ConversationInfo info) {
        info.setTop(2);
        String key = getKey(info);
        // Keys already present are skipped, so the list holds each key once.
        if (!topIds.contains(key)) {
            topIds.add(key);
            save();
        }
    }

    public void unpin(ConversationInfo info) {
        info.setTop(1);
        String key = getKey(info);
        if (topIds.contains(key)) {
            topIds.remove(key);
            save();
        }
    }

    public String getKey(ConversationInfo info) {
        String key;
        // For example, a conversation with no id and type 9 gets key type_9, while one with no id
        // and type 5 gets null, which hasKey treats as having no key.
        if (!TextUtils.isEmpty(info.getId())) {
            key = info.getId();
        } else {
            // Some conversation types have no id and are keyed by their type
            int type = info.getType();
            if (type == 9 || type == 13 || type == 14
                    || type == 7 || type == 3 || type == 12
                    ) {
                key = "type_" + type;
            } else {
                key = null;
            }
        }
        return key;
    }

    private void save() {
        Gson gson = new Gson();
        String raw = gson.toJson(topIds);
        PrefUtils.put(context, KEY_TOP, raw);
    }

    public boolean hasKey(ConversationInfo info) {
        String key = getKey(info);
        // An id of "0" counts as no key, the same as a null or empty one.
        return !TextUtils.isEmpty(key) && !"0".equals(key);
    }

    public boolean isPinned(ConversationInfo conv) {
        String key = getKey(conv);
        for (String item : topIds) {
            if (item.equals(key)) {
                return true;
            }
        }
        return false;
    }

    public void refreshTop(ConversationInfo conv) {
        // A top value of 3 becomes 2 without checking the stored keys. Otherwise, a conversation
        // with no key gets 0, and the rest get 2 or 1 depending on whether their key is stored.
        if (conv.getTop() == 3) {
            conv.setTop(2);
        } else {
            if (!hasKey(conv)) {
                conv.setTop(0);
            } else {
                if (isPinned(conv)) {
                    conv.setTop(2);
                } else {
                    conv.setTop(1);
                }
            }
        }
    }

    public void refreshTopList(List<ConversationInfo> convList) {
        for (ConversationInfo info : convList) {
            refreshTop(info);
        }
    }
}
