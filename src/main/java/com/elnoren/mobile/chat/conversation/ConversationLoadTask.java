/*
 * Bridges a conversation-loading task to a caller's TaskCallback. The pre-execute signal is
 * forwarded directly, and a non-empty conversation list is passed to queryContactsByPhone together
 * with the callback, which then completes the work.
 */
package com.elnoren.mobile.chat.conversation;

import com.fanzhou.task.TaskCallback;
import com.fanzhou.task.TaskCallbackAdapter;

import java.util.List;

    class ConversationLoadTask extends TaskCallbackAdapter {
        final ConversationListLoader conversationManager;
        final TaskCallback callback;

        ConversationLoadTask(ConversationListLoader conversationManager, TaskCallback callback) {
            this.conversationManager = conversationManager;
            this.callback = callback;
        }

        @Override public void onPreExecute() {
            if (callback != null)
                callback.onPreExecute();
            }

        @Override public void onPostExecute(Object result) {
            List conversations = result instanceof List ? (List) result : null;
            // A non-List result counts as empty here, so the caller receives null rather than an
            // empty list.
            if(conversations == null || conversations.isEmpty()) {
            if (callback != null) {
                callback.onPostExecute(null);
                }
            } else {
            conversationManager.queryContactsByPhone(conversations, callback);
        }
    }
    }
