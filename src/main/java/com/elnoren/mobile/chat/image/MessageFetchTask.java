/*
 * Asks the chat manager to fetch the task's message again, on its own thread.
 */
package com.elnoren.mobile.chat.image;

import com.easemob.chat.EMChatManager;

class MessageFetchTask implements Runnable {
	final ImageLoadTask task;

	MessageFetchTask(ImageLoadTask task) {
		this.task = task;
	}

	public void run() {
		EMChatManager.getInstance().asyncFetchMessage(task.message);
	}
}
