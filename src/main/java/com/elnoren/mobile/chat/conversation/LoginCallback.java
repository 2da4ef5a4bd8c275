/*
 * Receives the SDK's login results and re-posts each one to ChatManager's handler, so the caller's
 * EMCallBack runs on that handler's thread. Success goes through LoginSuccessRunnable, progress
 * through LoginProgressRunnable and errors through ChatLoginErrorNotifier; the wrapped callback
 * may be null.
 */
package com.elnoren.mobile.chat.conversation;

import android.util.Log;

import com.easemob.EMCallBack;

class LoginCallback implements EMCallBack {

	final EMCallBack callback;
	final ChatManager manager;

	LoginCallback(ChatManager manager, EMCallBack cb) {
		super();
		this.manager = manager;
		this.callback = cb;
	}

	@Override
	public void onSuccess() {
		// 加载群组和最近的会话
		manager.handler.post(new LoginSuccessRunnable(this));
	}

	@Override
	public void onProgress(int msgType, String msg) {
		Log.d("ChatManager", "登陆聊天服务器中。。。" + msgType + " ; " + msg);
		manager.handler.post(new LoginProgressRunnable(this, msgType, msg));
	}

	@Override
	public void onError(int i, String msg) {
		Log.d("ChatManager", "登陆聊天服务器失败！" + msg);
		manager.handler.post(new ChatLoginErrorNotifier(this, i, msg));
	}

}
