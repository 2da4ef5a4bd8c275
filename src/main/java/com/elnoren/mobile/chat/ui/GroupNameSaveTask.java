/*
 * Renames a chat group in the background. params[0] names the group both for the server call and
 * for the refetch from the chat service, and the refetched group is saved locally. On the UI
 * thread it then either hands the group id back to the edit screen and closes it, or hides the
 * wait view and shows the server's error or a default message.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.chat.conversation.ChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

 class GroupNameSaveTask extends AsyncTask<String, Void, Boolean> {

    GroupNameSaveTask(GroupNameEditActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(String[] params) {
        return renameGroup(params);
    }


    @Override
    protected void onPostExecute(Boolean aBoolean) {
        onRenameResult(aBoolean);
    }

    protected Boolean renameGroup(String... params) {
        boolean renamed = false;
        try {
            String url = ApiUrls.updateChatGroupsInfo(params[0], params[1], null);
            String ret = HttpUtils.httpGet(url);
            // An empty response counts as failure with no error message, so the default toast text
            // is shown.
            if (TextUtils.isEmpty(ret)) return false;
            JSONObject object = new JSONObject(ret);
            if (object.optInt("result", 0) == 1) {//服务器修改群名称成功
                renamed = true;
                EMGroup groupFromServer = EMGroupManager.getInstance().getGroupFromServer(params[0]);
                ChatManager.saveGroupInfo(groupFromServer);
                return true;
            } else {
                errorMessage = object.optString("errorMsg");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (EaseMobException e) {
            e.printStackTrace();
            // renamed is true here only when the server accepted the rename, so a failed refetch
            // still reports success.
            return renamed;
        }
        return false;
    }

    protected void onRenameResult(Boolean result) {
        super.onPostExecute(result);
        if (result) {//修改成功
            Intent intent = new Intent();
            intent.putExtra("imGroupId", activity.groupId);
            // Result code 1 equals RESULT_FIRST_USER; the caller receives the group id under
            // imGroupId.
            activity.setResult(1, intent);
            activity.finish();
        } else {
            activity.waitView.setVisibility(View.GONE);
            if (TextUtils.isEmpty(errorMessage)) {
                errorMessage = "群组重命名失败";
            }
            ToastUtils.showText(activity, errorMessage);

        }
    }


    GroupNameEditActivity activity;
    private String errorMessage;

}
