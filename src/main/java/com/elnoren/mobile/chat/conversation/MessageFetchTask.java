/*
 * AsyncTask that calls the SDK's asyncFetchMessage for one message off the main thread;
 * VoicePlayer uses it for a voice message whose download failed. When the call returns, it posts a
 * RefreshEvent from onPostExecute. doInBackground and onPostExecute only delegate to fetchMessage
 * and onFetchDone.
 */
package com.elnoren.mobile.chat.conversation;

import android.os.AsyncTask;

import com.elnoren.mobile.chat.event.RefreshEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

import org.greenrobot.eventbus.EventBus;

final class MessageFetchTask extends AsyncTask<Void, Void, Void> {

	final EMMessage message;

	MessageFetchTask(EMMessage message) {
		super();
		this.message = message;
	}

	protected Void fetchMessage(Void... params) {
		EMChatManager.getInstance().asyncFetchMessage(message);
		return null;
	}

	protected void onFetchDone(Void result) {
		super.onPostExecute(result);
		EventBus.getDefault().post(new RefreshEvent());
	}

	@Override
	protected Void doInBackground(Void... params) {
		return fetchMessage(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		onFetchDone(result);
	}

}
