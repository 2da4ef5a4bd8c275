/*
 * Receives the contact lookup for one message's sender. It stores the result in the adapter's
 * contactCache under the sender id and redraws the list. A failed load changes nothing.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.contacts.ContactInfoCallback;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.easemob.chat.EMMessage;

class PersonInfoCallback implements ContactInfoCallback {

	final ChatRecordAdapter2 adapter;
	final EMMessage message;

	PersonInfoCallback(ChatRecordAdapter2 adapter, EMMessage message) {
		this.adapter = adapter;
		this.message = message;
	}

	@Override
	public void onPersonInfo(ContactPersonInfo personInfo) {
		adapter.contactCache.put(message.getFrom(), personInfo);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadFailed() {
	}
}
