/*
 * Removes one member from the host's group off the UI thread and shows the host's loading layout
 * with a deleting message while it works. In the background it removes the member on the chat
 * server, reloads the group into host.group and stores it through ChatManager. Back on the UI
 * thread, the layout is hidden and the task either sets the activity result to OK or shows a
 * failure toast.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.conversation.ChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.fanzhou.util.ToastUtils;

/**
 * 移除成员2
 *
 */
class RemoveGroupMemberTask2 extends AsyncTask<String, Void, Boolean> {
    final CourseGroupActivity host;

    RemoveGroupMemberTask2(CourseGroupActivity host) {
        this.host = host;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        return removeMember(params);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ((TextView)host.loadingLayout.findViewById(R.id.tvLoading)).setText(R.string.group_member_del);
        host.loadingLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        onRemoveResult(success);
    }

    protected Boolean removeMember(String... params) {
        boolean success;
        try {
            // params[0] is the member id, so execute must receive at least one argument, and only
            // the first is used. An EaseMobException from any of the three calls gives false, even
            // one thrown after the removal succeeded.
            EMGroupManager.getInstance().removeUserFromGroup(host.groupId,
                    params[0]);
            host.group = EMGroupManager.getInstance().getGroupFromServer(host.groupId);
            ChatManager.saveGroupInfo(host.group);
            success = true;
        } catch (EaseMobException e) {
            e.printStackTrace();
            success = false;
        }

        return success;
    };

    protected void onRemoveResult(Boolean success) {
        super.onPostExecute(success);
        host.loadingLayout.setVisibility(View.GONE);
        if (success) {
            host.setLoading(false);
            host.activity.setResult(Activity.RESULT_OK);
        } else {
            ToastUtils.showText(host.activity, "操作失败！");
        }
    };

}
