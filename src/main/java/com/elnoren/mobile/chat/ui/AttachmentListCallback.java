/*
 * When the attachment task finishes, collects the attachment JSON of every message already in the
 * conversation. It then imports each listed attachment not found there as a message built by the
 * activity, and asks the adapter for one refresh if anything was added.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.group.Attachment;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.fanzhou.task.TaskCallback;
import com.google.gson.Gson;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Puts the course's classroom attachments into the course chat as messages from the course,
 * each once, and redraws the chat.
 */
class AttachmentListCallback extends TaskCallback {

    final CourseChatActivity activity;

    AttachmentListCallback(CourseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object result) {
        // Results that are not a list, a closing screen, or a chat with no conversation are
        // ignored.
        if (!(result instanceof List) || activity.isFinishing() || activity.conversation == null) {
            return;
        }
        Set<String> shown = new HashSet<>();
        for (EMMessage message : activity.conversation.getAllMessages()) {
            String json = message.getStringAttribute("attachment", null);
            if (json != null) {
                shown.add(json);
            }
        }
        Gson gson = new Gson();
        boolean added = false;
        for (Object item : (List) result) {
            Attachment attachment = (Attachment) item;
            // the server stamps its time on the card, which the card sent into the chat lacks
            AttChatCourse course = attachment.getAtt_chat_course();
            long time = course.getMsgTime();
            course.setMsgTime(0);
            // The lookup uses the JSON with msgTime zeroed to match cards sent into the chat. The
            // time is restored before the full JSON is remembered, so a repeat of the same
            // attachment later in this list fails the add and is skipped.
            boolean sent = shown.contains(gson.toJson(attachment));
            course.setMsgTime(time);
            if (!sent && shown.add(gson.toJson(attachment))) {
                EMChatManager.getInstance().importMessage(
                        activity.buildWelcomeMessage(activity.courseUserIdKey, attachment), true);
                added = true;
            }
        }
        // A single refresh covers all messages imported in this pass.
        if (added && activity.chatAdapter != null) {
            activity.chatAdapter.scheduleRefresh();
        }
    }
}
