/*
 * Fetches one chat group from the server synchronously inside run() and stores it with
 * ChatManager.saveGroupInfo. An EaseMobException is printed and swallowed, so nothing is saved and
 * no one is told.
 */
package com.elnoren.mobile.chat.conversation;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

class GroupFetchRunnable implements Runnable {
    final ChatManager chatManager;
    final String groupId;

    GroupFetchRunnable(ChatManager chatManager, String groupId) {
        this.chatManager = chatManager;
        this.groupId = groupId;
        }

    @Override public void run() {
        try {
        // 从服务器获取聊天群的信息

            EMGroup group = EMGroupManager.getInstance().getGroupFromServer(groupId);

            ChatManager.saveGroupInfo(group);

        } catch (EaseMobException e) {
            e.printStackTrace();
        }
    }
    }
