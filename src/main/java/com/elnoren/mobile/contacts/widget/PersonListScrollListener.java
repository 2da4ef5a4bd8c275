package com.elnoren.mobile.contacts.widget;

import android.widget.AbsListView;

/**
 * Avatars load only while the list is not flinging; when it comes to rest the visible rows are
 * bound again so their avatars load.
 */
class PersonListScrollListener implements AbsListView.OnScrollListener {
    final ContactsPersonList list;

    PersonListScrollListener(ContactsPersonList list) {
        this.list = list;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        boolean wasEnabled = PersonItemView.avatarLoadingEnabled;
        PersonItemView.avatarLoadingEnabled = scrollState != SCROLL_STATE_FLING;
        if (!wasEnabled && PersonItemView.avatarLoadingEnabled && list.getExpandableListAdapter() != null) {
            list.getExpandableListAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
