/*
 * Runs a background request that updates the chat group through an API URL built from the group id
 * and token. On success it pulls the group from the chat server and saves it. It then reports true
 * or false to an optional TaskCallback on the main thread.
 */
package com.elnoren.mobile.chat.conversation;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.elnoren.mobile.ApiUrls;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

    class GroupJoinTask extends AsyncTask {
        final ConversationListLoader conversationManager;
        final String groupId;
        final String token;
        final TaskCallback callback;

        GroupJoinTask(ConversationListLoader conversationManager, String groupId, String token, TaskCallback callback) {
            this.conversationManager = conversationManager;
            this.groupId = groupId;
            this.token = token;
            this.callback = callback;
            }

        @Override protected Object doInBackground(Object[] params) {
            return joinGroup((String[])params);
    }

    @Override protected void onPostExecute(Object result) {
            notifyResult((Boolean) result);
        }

        /**
         * The varargs are not read; the group id and token come from the fields set in the
         * constructor.
         */
        protected Boolean joinGroup(String... params) {
            try {
                String url = ApiUrls.updateChatGroupsInfo(groupId, null, token);
                final String result = HttpUtils.getContent(url);
                if (TextUtils.isEmpty(result)) {
                    return false;
                }
                JSONObject jo = new JSONObject(result);
                // A missing result field reads as 0, so only an explicit 1 leads on to the group
                // fetch.
                int resultCode = jo.optInt("result", 0);
                if (resultCode == 1) {
                    // 从服务器获取聊天群的信息
                    EMGroup group = EMGroupManager.getInstance().getGroupFromServer(groupId);
                    // True is reported only after the group is saved. A server fetch that throws
                    // returns false even though the update request before it succeeded.
                    ChatManager.saveGroupInfo(group);
                    return true;
                } else {
                    return false;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (EaseMobException e) {
                e.printStackTrace();
            }

            return false;
        }

    protected void notifyResult(Boolean result) {
            if (callback != null) {
            callback.onPostExecute(result);
        }
    }
    }
