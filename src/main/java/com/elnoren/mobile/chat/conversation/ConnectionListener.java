/*
 * Reacts to IM connection changes for ChatManager; only error -1014, logged as a connection
 * conflict, is acted on. If that disconnect comes within 30 s of the first connection, one
 * reconnect is posted to run 30 s later, and lastConnectedTime becomes -1 so later conflicts
 * schedule none. It sets ChattingActivity.sIsForeground to true on that disconnect and false on
 * connect.
 */
package com.elnoren.mobile.chat.conversation;

import android.util.Log;

import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.easemob.EMConnectionListener;

class ConnectionListener implements EMConnectionListener {

	final ChatManager manager;

	ConnectionListener(ChatManager manager) {
		super();
		this.manager = manager;
	}

	@Override
	public void onDisconnected(int error) {
		if (error == -1014) {
			Log.d("ChatManager", "onDisconnected:EMError.CONNECTION_CONFLICT");
			if (System.currentTimeMillis() - manager.lastConnectedTime < 30000) {
				manager.lastConnectedTime = -1L;
				manager.handler.postDelayed(new ReconnectRunnable(this), 30000);
			}
			ChattingActivity.sIsForeground = true;
			return;
		}
	}

	@Override
	public void onConnected() {
		ChattingActivity.sIsForeground = false;
		if (manager.lastConnectedTime == 0)
			manager.lastConnectedTime = System.currentTimeMillis();
		Log.d("ChatManager", "onConnected");
	}
}
