/*
 * Applies chat list updates chosen by msg.what: 0 rebuilds records from the adapter's
 * conversation, 1 and 2 move the list selection, 3 shows an error toast and 4 scrolls to a keyed
 * message. Case 2 depends on the old record count that refreshMessages leaves in
 * adapter.pendingScrollIndex.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Handler;
import android.os.Message;

import com.elnoren.mobile.R;
import com.easemob.chat.EMMessage;
import com.fanzhou.util.ToastUtils;

import java.util.List;

class ChatHandler extends Handler {

	final ChatRecordAdapter2 adapter;

	ChatHandler(ChatRecordAdapter2 adapter) {
		this.adapter = adapter;
	}

	private void refreshMessages() {
		// The count is saved before clearing so that case 2 can find where the records shown
		// before the reload now start.
		adapter.pendingScrollIndex = adapter.records.size();
		List<EMMessage> messages = adapter.conversation.getAllMessages();
		adapter.records.clear();
		adapter.records.addAll(adapter.buildRecords(messages));
		adapter.notifyDataSetChanged();
		adapter.activity.onResult(adapter.records.isEmpty());
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// reload the message list
			refreshMessages();
			break;
		case 1:
			// scroll to the last message
			if (adapter.records.size() > 0) {
				adapter.listView.setSelection(adapter.records.size() - 1);
			}
			break;
		case 2:
			// keep the scroll position after older messages were added
			int scrollIndex = msg.arg1;
			// With no index given, the selection is new size minus old size: 20 records growing to
			// 35 selects 15. A saved count of 0 selects 0.
			if (scrollIndex <= 0) {
				if (adapter.pendingScrollIndex == 0) {
					scrollIndex = 0;
				} else {
					scrollIndex = adapter.records.size() - adapter.pendingScrollIndex;
				}
			}
			adapter.listView.setSelection(scrollIndex >= 0 ? scrollIndex : 0);
			break;
		case 3:
			// show the error for the given code, or the message text for other errors
			int errorCode = msg.arg1;
			int stringId = adapter.getErrorStringRes(errorCode);
			if (stringId != R.string.error_exception_other)
				ToastUtils.showToast(adapter.listView.getContext(), stringId);
			else
				ToastUtils.showToast(adapter.listView.getContext(), (String) msg.obj);
			break;
		case 4:
			String key = (String) msg.obj;
			adapter.scrollToMessage(key);
			break;
		default:
			break;
		}
	}
}
