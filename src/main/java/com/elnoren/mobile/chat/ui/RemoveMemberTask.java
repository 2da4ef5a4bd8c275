/*
 * Removes one user from the activity's IM group in the background, then reloads the group from the
 * server and saves it through ChatManager. While the task runs, the activity shows its loading
 * view with the member-deletion text. On success, the matching member is dropped from the
 * activity's local list, the list is refreshed and the result is set to RESULT_OK. On failure a
 * toast is shown.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.conversation.ChatManager;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.fanzhou.util.ToastUtils;

class RemoveMemberTask extends AsyncTask<String, Void, Boolean> {
    final ConversationGroupDetailActivity activity;
    final ContactPersonInfo member;

    RemoveMemberTask(ConversationGroupDetailActivity activity, ContactPersonInfo member) {
        this.activity = activity;
        this.member = member;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.loadingText.setText(R.string.group_member_del);
        activity.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        boolean success = true;
        try {
            // params[0] is the user id to remove, so the task must be executed with at least one
            // argument.
            EMGroupManager.getInstance().removeUserFromGroup(activity.imGroupName, params[0]);
            // The activity's group field is replaced from this background thread with the server's
            // updated copy.
            activity.group = EMGroupManager.getInstance().getGroupFromServer(activity.imGroupName);
            ChatManager.saveGroupInfo(activity.group);
        } catch (EaseMobException e) {
            success = false;
            e.printStackTrace();
        }
        return success;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        activity.loadingView.setVisibility(View.GONE);
        if (success) {
            for (ContactPersonInfo person : activity.allMembers) {
                // Matching is by uid, so the passed member need not be the same object as the list
                // entry.
                if (member.getUid().equals(person.getUid())) {
                    activity.allMembers.remove(person);
                    // Breaking right after remove stops the for-each loop before its iterator
                    // touches the modified list. It also means at most one entry is removed if a
                    // uid appears twice.
                    break;
                }
            }
            activity.refreshMemberList(false);
            activity.setResult(Activity.RESULT_OK);
        } else {
            ToastUtils.showToast(activity, "操作失败！");
        }
    }
}
