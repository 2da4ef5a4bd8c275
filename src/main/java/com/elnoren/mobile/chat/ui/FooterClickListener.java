/*
 * Switches the conversation list from the search footer to paged contact loading. It marks a
 * refresh as pending, loads the first page, removes the footer, and enables load-more with a
 * listener that loads further pages.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

class FooterClickListener implements View.OnClickListener {
    final ConversationListFragment fragment;

    FooterClickListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // pendingRefresh changes how ConversationLoadTask shows an empty search result.
        fragment.pendingRefresh = true;
        fragment.loadMoreContacts();

        fragment.listView.removeFooterView(fragment.searchFooterView);
        fragment.listView.setLoadMoreEnabled(true);
        fragment.listView.loadFinish(true, null);
        fragment.listView.setLoadNextPageListener(new LoadNextPageListener(this));
    }
}
