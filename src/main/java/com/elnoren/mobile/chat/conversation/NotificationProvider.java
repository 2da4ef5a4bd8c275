/*
 * Supplies MessageNotifier with the ticker text and the tap intent for chat notifications. The
 * ticker names the sender by their contact show name when ContactManager knows them, and by raw
 * user name otherwise. Title and content return null and the flags 0.
 */
package com.elnoren.mobile.chat.conversation;

import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.chat.util.MessageNotifier;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.manager.ContactManager;
import com.easemob.chat.EMMessage;

class NotificationProvider implements MessageNotifier.Provider {

	final Context context;

	final ContactManager contactManager;

	final ChatManager manager;

	NotificationProvider(ChatManager manager, ContactManager contactManager, Context context) {
		super();
		this.manager = manager;
		this.contactManager = contactManager;
		this.context = context;
	}

	@Override
	public String getTickerText(EMMessage message) {
		String from = message.getUserName();
		ContactPersonInfo person = contactManager.getPersonInfo(from);
		if (person != null)
			from = person.getShowName();
		return from + "发来一条信息";
	}

	@Override
	public String getTitle(EMMessage message, int num, int numMessages) {
		return null;
	}

	@Override
	public String getContent(EMMessage message) {
		return null;
	}

	@Override
	public int getNotificationFlags(EMMessage message) {
		return 0;
	}

	@Override
	public Intent createIntent(EMMessage message) {
		// The intent carries the action com.elnoren.chat.message and is limited to this app's
		// package by setPackage. The message itself travels as the emMessage extra.
		Intent intent = new Intent("com.elnoren.chat.message");
		intent.setPackage(context.getPackageName());
		intent.putExtra("emMessage", message);
		return intent;
	}

}
