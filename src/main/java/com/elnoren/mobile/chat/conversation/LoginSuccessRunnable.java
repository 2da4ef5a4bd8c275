/*
 * After a successful login, loads all groups and then all conversations into the SDK before
 * telling the caller's callback, if any, so the callback sees loaded data.
 */
package com.elnoren.mobile.chat.conversation;

import android.util.Log;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;

class LoginSuccessRunnable implements Runnable {

	final LoginCallback parent;

	LoginSuccessRunnable(LoginCallback parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		EMGroupManager.getInstance().loadAllGroups();
		EMChatManager.getInstance().loadAllConversations();
		Log.d("ChatManager", "登陆聊天服务器成功！");
		if (parent.callback != null)
			parent.callback.onSuccess();
	}

}
