/*
 * Routes each entry of the chat menu popup to the conversation list fragment. Four entries call a
 * fragment method, while creating a notice starts CreateNoticeActivity directly with TYPE_NOTICE
 * as its type extra.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;

import com.elnoren.mobile.chat.widget.ChatMenuPopup;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.notify.ui.CreateNoticeActivity;

class ConversationMenuListener implements ChatMenuPopup.MenuListener {
    final ConversationListFragment fragment;

    ConversationMenuListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStartGroupChat() {
        fragment.openStartGroupChat();
    }

    @Override
    public void onCreateNotice() {
        Intent intent = new Intent(fragment.activity, CreateNoticeActivity.class);
        intent.putExtra(CommonConstants.EXTRA_TYPE, CommonConstants.TYPE_NOTICE);
        fragment.startActivity(intent);
    }

    @Override
    public void onSendMessage() {
        fragment.openSendMessage();
    }

    @Override
    public void onCreateMail() {
        fragment.openCreateMail();
    }

    @Override
    public void onAddFriend() {
        fragment.openAddFriend();
    }
}
