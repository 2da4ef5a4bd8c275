/*
 * Posts a group's new description to the chat-groups update endpoint off the main thread. If the
 * server accepts it, the task re-reads the group from the IM server and stores it locally. It then
 * reports true or false to the optional callback on the main thread.
 */
package com.elnoren.mobile.chat.conversation;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.elnoren.mobile.ApiUrls;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.HttpUtils;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Sends a group's new description (its extension JSON) to the server; on result 1 the group is
 * reloaded from the IM server and saved, and the callback gets Boolean.TRUE.
 */
class GroupExtensionTask extends AsyncTask<Void, Void, Boolean> {

    private final ConversationListLoader owner;
    private final String groupId;
    private final String description;
    private final TaskCallback callback;

    GroupExtensionTask(ConversationListLoader owner, String groupId, String description, TaskCallback callback) {
        this.owner = owner;
        this.groupId = groupId;
        this.description = description;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            // The description is URL-encoded as UTF-8 and appended to the update URL, so spaces
            // and non-ASCII text survive the query string.
            String url = ApiUrls.updateChatGroupsInfo(groupId, null, null)
                    + "&description=" + URLEncoder.encode(description, "UTF-8");
            String result = HttpUtils.getContent(url);
            // An empty response, or a JSON body whose "result" is missing or not 1, counts as
            // failure, and the group is then not re-read.
            if (TextUtils.isEmpty(result) || new JSONObject(result).optInt("result") != 1) {
                return false;
            }
            // Reloading after the update keeps the stored copy in step with the description the
            // server now holds.
            EMGroup group = EMGroupManager.getInstance().getGroupFromServer(groupId);
            ChatManager.saveGroupInfo(group);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (callback != null) {
            callback.onPostExecute(result);
        }
    }
}
