/*
 * Applies the results of a history message load to the large course message activity. The progress
 * value reports whether more history remains, and the result list is appended and redrawn.
 */
package com.elnoren.mobile.chat.ui;

import com.fanzhou.task.TaskCallback;

import java.util.List;

/**
 * 消息加载回调
 *
 */
class MessageLoadCallback extends TaskCallback {

	final LargeCourseMessageActivity activity;
	
	MessageLoadCallback(LargeCourseMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUpdateProgress(Object progress) {
        activity.hasMore = (Boolean) progress;
	}

	@Override
	public void onPostExecute(Object result) {
		activity.chatRecordList.onLoadComplete();
        List loadedMessages = (List) result;
        if (loadedMessages == null) {
            activity.loading = false;
        } else {
            // Emptiness is checked before appending, so only the first load scrolls. It scrolls to
            // the loaded batch's size minus one.
            boolean firstLoad = activity.messages.isEmpty();
            activity.appendMessages(loadedMessages);
            activity.adapter.refresh();

            if (firstLoad) {
                activity.chatRecordList.setSelection(loadedMessages.size() - 1);
            }

            activity.loading = false;
        }
	}

	
}
