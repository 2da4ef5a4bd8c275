package com.elnoren.mobile.contacts.ui;

import android.view.View;

/**
 * Keeps AddFriendActivity's selected bar, adapter and list in step when a selected item is
 * removed; the bar hides once nothing is left.
 */
class SelectedItemRemover implements SelPersonAdapter.OnItemRemovedListener {
    final AddFriendActivity activity;

    SelectedItemRemover(AddFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemRemoved(Object item) {
        activity.selectedItems.removeItem(item);
        if (activity.selectedItems.getSize() == 0) {
            activity.selectedLayout.setVisibility(View.GONE);
        }
        activity.selectedAdapter.notifyDataSetChanged();
        activity.listFragment.refreshList();
    }
}
