/*
 * Search-footer click handler that switches on paged contact loading. It requests the next contact
 * page, removes the footer and registers a listener so the list fetches later pages itself.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

class FooterClickListener2 implements View.OnClickListener {

    final SelectChatFragment fragment;

    FooterClickListener2(SelectChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Set before loading so that showResult reports results through the list's load state
        // rather than the footer's empty text.
        fragment.loadingMore = true;
        fragment.loadContactsPage();
        fragment.listView.getListView().removeFooterView(fragment.footerView);
        fragment.listView.getListView().setLoadEnabled(true);
        fragment.listView.getListView().finishLoading(true, null);
        fragment.listView.getListView().setLoadNextPageListener(new LoadNextPageListener2(this));
    }
}
