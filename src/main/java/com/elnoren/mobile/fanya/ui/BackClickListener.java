/*
 * Forwards a click to the back-press handling of the activity held by the given conversation list
 * fragment.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	ConversationListFragment conversationListFragment;
	BackClickListener(ConversationListFragment conversationListFragment){
		this.conversationListFragment = conversationListFragment;
	}
	@Override
	public void onClick(View v) {
		conversationListFragment.activity.onBackPressed();
	}
}
