/*
 * Opens the tapped conversation: the adapter item at the clicked position is cast to
 * ConversationInfo and handed to the fragment's openConversation, so the adapter must hold
 * ConversationInfo items.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.chat.ConversationInfo;

class ItemClickListener2 implements AdapterView.OnItemClickListener {
	final ConversationListFragment fragment;
	ItemClickListener2(ConversationListFragment fragment1) {
		fragment = fragment1;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ConversationInfo item = (ConversationInfo) parent.getItemAtPosition(position);
		fragment.openConversation(item);
	}
}
