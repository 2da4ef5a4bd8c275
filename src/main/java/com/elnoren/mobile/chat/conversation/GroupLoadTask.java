/*
 * Loads chat group details for a list of ids in the background, one server request at a time. Each
 * group is saved and its id is removed from the loader's shared pendingGroupIds set. Progress is
 * announced by posting ConversationUpdateEvent, and the optional callback hears only about a run
 * that finishes.
 */
package com.elnoren.mobile.chat.conversation;

import android.os.AsyncTask;

import com.elnoren.mobile.chat.event.ConversationUpdateEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EMNetworkUnconnectedException;
import com.easemob.exceptions.EaseMobException;
import com.fanzhou.task.TaskCallback;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

    class GroupLoadTask extends AsyncTask {
        final ConversationListLoader conversationManager;
        final List groupIds;
        final TaskCallback callback;

        GroupLoadTask(ConversationListLoader conversationManager, List groupIds, TaskCallback callback) {
            this.conversationManager = conversationManager;
            this.groupIds = groupIds;
            this.callback = callback;
            }

        @Override protected Object doInBackground(Object[] params) {
            return fetchGroups((String[])params);
        }

        @Override protected void onPostExecute(Object result) {
            notifyResult((Boolean) result);
    }

    @Override protected void onPreExecute() {
            super.onPreExecute();
        }

    protected Boolean fetchGroups(String... params) {
        int processed = 0;

        for (Object obj : groupIds) {
            String groupId = (String) obj;
            try {
                // A 30 ms pause before each request spaces out the calls. An interrupt here lands
                // in the generic catch, and the loop moves on.
                Thread.sleep(30);

                // 从服务器获取聊天群的信息
                EMGroup group = EMGroupManager.getInstance().getGroupFromServer(groupId);

                ChatManager.saveGroupInfo(group);

                processed++;
                // Only successful saves are counted. With 45 successes, events go out after the
                // 20th and 40th, and notifyResult posts one more at the end.
                if (processed % 20 == 0) {
                    EventBus.getDefault().post(new ConversationUpdateEvent());
                }

            } catch (EMNetworkUnconnectedException e) {
            // Losing the network ends the whole run at once. This id and every later one are not
            // removed from pendingGroupIds, and notifyResult posts nothing.
            return false;
            } catch (EaseMobException e) {
            e.printStackTrace();
            // 群信息不存在时删除会话
            if (e.getErrorCode() == -1017) {
                EMChatManager.getInstance().deleteConversation(groupId);
            }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs after a success and after every caught failure except a lost connection.
            // Locking on the set keeps the removal in step with other threads that use it.
            synchronized (conversationManager.pendingGroupIds) {
                conversationManager.pendingGroupIds.remove(groupId);
            }
        }

        return true;
    }

    protected void notifyResult(Boolean result) {
            if (result) {
                EventBus.getDefault().post(new ConversationUpdateEvent());
                if (callback != null)
            callback.onPostExecute(result);
            }
        }
    }
