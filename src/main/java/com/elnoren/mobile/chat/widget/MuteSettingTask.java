/*
 * Builds the new list of muted chats and gives it to the IM SDK's chat options. It starts from the
 * stored list of muted groups or muted users, depending on the group flag, and either adds or
 * removes chatId. The work runs on a background thread. The callback then gets TRUE, or FALSE if
 * any step threw, on the UI thread.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.os.AsyncTask;

import com.elnoren.mobile.chat.NotificationDisabledStore;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.fanzhou.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the IM service to mute or unmute a chat's notifications; the callback gets Boolean.TRUE
 * when the service took it.
 */
class MuteSettingTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Used only for its Context, which is needed to read the stored lists.
     */
    final GroupInfoHeaderView view;
    final String chatId;
    final boolean group;
    final boolean mute;
    final TaskCallback callback;

    MuteSettingTask(GroupInfoHeaderView view, String chatId, boolean group, boolean mute, TaskCallback callback) {
        this.view = view;
        this.chatId = chatId;
        this.group = group;
        this.mute = mute;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            Context context = view.getContext();
            // The list is copied, so the edits below never change the list the store returned.
            List<String> muted = new ArrayList<>(group ? NotificationDisabledStore.getDisabledGroups(context)
                    : NotificationDisabledStore.getDisabledUsers(context));
            // The id is removed before it is added again, so muting twice still leaves one entry,
            // and unmuting removes every entry for the id.
            muted.remove(chatId);
            if (mute) {
                muted.add(chatId);
            }
            EMChatOptions options = EMChatManager.getInstance().getChatOptions();
            if (group) {
                options.setGroupsOfNotificationDisabled(muted);
            } else {
                options.setUsersOfNotificationDisabled(muted);
            }
            return Boolean.TRUE;
        } catch (Exception e) {
            e.printStackTrace();
            return Boolean.FALSE;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Runs on the UI thread, so the callback may update views.
        callback.onPostExecute(result);
    }
}
