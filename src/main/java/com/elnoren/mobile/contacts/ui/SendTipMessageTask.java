package com.elnoren.mobile.contacts.ui;

import android.os.AsyncTask;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * After a friend request is sent, leaves a chat message to the person so the request shows in
 * the conversation. A failed send is dropped.
 */
class SendTipMessageTask extends AsyncTask<Void, Void, Void> {
    final ValidateFriendActivity activity;
    final String name;
    final String uid;

    SendTipMessageTask(ValidateFriendActivity activity, String name, String uid) {
        this.activity = activity;
        this.name = name;
        this.uid = uid;
    }

    @Override
    protected Void doInBackground(Void... params) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.addBody(new TextMessageBody("我已向" + name + "发出好友请求"));
        message.setReceipt(uid);
        try {
            EMChatManager.getInstance().sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
