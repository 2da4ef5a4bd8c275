package com.elnoren.mobile.contacts.ui;

import android.view.View;

/**
 * Keeps AddFriendActivity's selected bar and list in step when a selected item is
 * removed; the bar hides once nothing is left.
 */
class SelectedItemRemover implements SelPersonAdapter.OnItemRemovedListener {
    final AddFriendActivity activity;

    SelectedItemRemover(AddFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemRemoved(Object item) {
        activity.selPersonInfo.removeItem(item);
        if (activity.selPersonInfo.getSize() == 0) {
            activity.hasMemberLayout.setVisibility(View.GONE);
        }
        activity.adapter.notifyDataSetChanged();
    }
}
