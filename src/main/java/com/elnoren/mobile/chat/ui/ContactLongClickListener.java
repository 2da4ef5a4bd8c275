/*
 * On a long press, asks the chat activity to add a card for the given contact unless the message
 * sender is the literal "course_user_id". It returns true to consume the press, or false to leave
 * it unconsumed.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.easemob.chat.EMMessage;

class ContactLongClickListener implements View.OnLongClickListener {

	final ChatRecordAdapter2 adapter;
	final EMMessage message;
	final ContactPersonInfo contact;

	ContactLongClickListener(ChatRecordAdapter2 adapter, EMMessage message,
			ContactPersonInfo contact) {
		this.adapter = adapter;
		this.message = message;
		this.contact = contact;
	}

	@Override
	public boolean onLongClick(View view) {
		if (!"course_user_id".equals(message.getFrom())) {
			adapter.activity.addContactCard(contact);
			return true;
		}
		return false;
	}
}
