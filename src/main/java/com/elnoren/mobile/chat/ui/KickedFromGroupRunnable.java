/*
 * Clears the local conversation for the activity's chatId and shows a no-longer-in-this-group
 * toast. It then has ForwardHistoryHelper count that conversation's history and finishes the
 * activity.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.group.ui.ForwardHistoryHelper;
import com.easemob.chat.EMChatManager;
import com.fanzhou.util.ToastUtils;

class KickedFromGroupRunnable implements Runnable {
    final ChattingActivity activity;

    KickedFromGroupRunnable(ChattingActivity chattingActivity) {
        this.activity = chattingActivity;
    }

    @Override
    public void run() {
        EMChatManager.getInstance().clearConversation(this.activity.chatId);
        ToastUtils.showToast(this.activity, "您已不在该群组");
        new ForwardHistoryHelper().countConversationHistory(this.activity, this.activity.chatId);
        this.activity.finish();
    }
}
