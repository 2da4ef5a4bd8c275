/*
 * Handles the result of an account refresh task. When the returned TMsg reports result 1 and
 * carries an ImAccountInfo with a non-empty password, the account is stored through AccountManager
 * and the chat connection is re-established through ChatManager.
 */
package com.elnoren.mobile.chat.conversation;

import android.text.TextUtils;
import android.util.Log;

import com.elnoren.mobile.chat.ImAccountInfo;
import com.elnoren.mobile.login.AccountManager;
import com.fanzhou.task.TaskCallbackAdapter;
import com.fanzhou.to.TMsg;

class AccountUpdateTask extends TaskCallbackAdapter {
    final ChatManager chatManager;
    final AccountManager accountCallback;

    AccountUpdateTask(ChatManager chatManager, AccountManager accountCallback) {
        this.chatManager = chatManager;
        this.accountCallback = accountCallback;
        }

    @Override public void onPostExecute(Object result) {
        Log.d("ChatManager", "更新聊天帐号");

        TMsg msg = (TMsg) result;
        // Any other result code, a null account or an empty password leaves both the stored
        // account and the connection untouched.
        if (msg.getResult() == 1) {
            ImAccountInfo accountInfo = (ImAccountInfo) msg.getMsg();
            if (accountInfo != null && !TextUtils.isEmpty(accountInfo.getPassword())) {
        // 更新保存的聊天帐号

                accountCallback.setImAccount(accountInfo);

        // 登录或重新登录

                chatManager.reconnect();
            }
        }
    }
    }
