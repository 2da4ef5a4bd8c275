package com.elnoren.mobile.chat.conversation;

import android.os.Handler;

import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.contacts.ContactInfoCallback;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.manager.ContactManager;
import com.elnoren.mobile.group.AtToInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The @ mentions of a chat. Members put into the input are remembered, and a sent text mentions
 * those whose "@name" it still holds. Senders shown without a stored profile are collected and
 * looked up together half a second later.
 */
public class AtMentionHelper implements Runnable, ContactInfoCallback {

    private static final long LOOKUP_DELAY_MS = 500;

    private final ChattingActivity activity;
    private final Handler handler = new Handler();
    private final Map<String, String> mentions = new LinkedHashMap<>();
    private final Set<String> pendingUids = new HashSet<>();

    public AtMentionHelper(ChattingActivity activity) {
        this.activity = activity;
    }

    /** Remembers a member put into the input as "@name ". */
    public void addMention(ContactPersonInfo contact) {
        mentions.put(contact.getUid(), contact.getShowName());
    }

    /** The mentions the text still holds; the remembered ones are then forgotten. */
    public List<AtToInfo> parseAtMentions(String text) {
        List<AtToInfo> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : mentions.entrySet()) {
            if (text.contains("@" + entry.getValue())) {
                AtToInfo info = new AtToInfo();
                info.setUid(entry.getKey());
                info.setName(entry.getValue());
                list.add(info);
            }
        }
        mentions.clear();
        return list;
    }

    /** Queues the sender for a profile lookup when no profile is stored for it. */
    public void scheduleLookup(String uid) {
        if (uid == null || ContactManager.getInstance(activity).getContact(uid) != null || !pendingUids.add(uid)) {
            return;
        }
        handler.removeCallbacks(this);
        handler.postDelayed(this, LOOKUP_DELAY_MS);
    }

    public void clearPending() {
        handler.removeCallbacks(this);
        pendingUids.clear();
    }

    @Override
    public void run() {
        if (activity.isFinishing() || pendingUids.isEmpty()) {
            return;
        }
        Set<String> uids = new HashSet<>(pendingUids);
        pendingUids.clear();
        activity.loadContactsByUids(uids, this);
    }

    @Override
    public void onPersonInfo(ContactPersonInfo personInfo) {
        if (!activity.isFinishing() && activity.chatAdapter != null) {
            activity.chatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFailed() {
        pendingUids.clear();
    }
}
