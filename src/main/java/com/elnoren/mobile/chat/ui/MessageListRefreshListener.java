/*
 * Pull-to-refresh handler that drops the loaded messages by swapping in an empty list, so
 * loadMessages works out page 1, and then starts the load.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.chat.MessageItem;
import com.fanzhou.widget.PullToRefreshListView;

import java.util.ArrayList;

class MessageListRefreshListener implements PullToRefreshListView.OnRefreshListener {
    final MessageListFragment fragment;

    MessageListRefreshListener(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // A new list is used instead of clearing the old one, so the adapter keeps showing the old
        // rows until handleResult gives it the new list.
        fragment.messages = new ArrayList<MessageItem>();
        fragment.loadMessages();
    }
}
