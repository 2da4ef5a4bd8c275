package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;
import android.view.View;

import com.elnoren.mobile.chat.conversation.ChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

/**
 * Reloads the chat's group from the IM server and stores it; the chat then takes the fresh
 * group (title, members, silent flag). A failed reload keeps what the chat shows.
 */
class FetchGroupByNameTask extends AsyncTask<Void, Void, EMGroup> {

    final ChattingActivity activity;
    final String groupName;

    FetchGroupByNameTask(ChattingActivity activity, String groupName) {
        this.activity = activity;
        this.groupName = groupName;
    }

    @Override
    protected EMGroup doInBackground(Void... voids) {
        try {
            EMGroup group = EMGroupManager.getInstance().getGroupFromServer(groupName);
            ChatManager.saveGroupInfo(group);
            return group;
        } catch (EaseMobException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(EMGroup group) {
        if (group == null || activity.isFinishing()) {
            return;
        }
        activity.setGroup(group);
        if (group.getMembers() != null && !group.getMembers().isEmpty()) {
            activity.rightButton.setVisibility(View.VISIBLE);
        }
    }
}
