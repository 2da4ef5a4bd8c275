/*
 * Receives an item deleted from SelPersonAdapter, removes it from the activity's selectedInfo,
 * then refreshes the activity's views and its member list.
 */
package com.elnoren.mobile.contacts.ui;

// 删除Item后的操作
final class RemovePersonListener implements SelPersonAdapter.OnItemRemovedListener {

    final SelPersonActivity activity;

    RemovePersonListener(final SelPersonActivity selPersonActivity) {
        activity = selPersonActivity;
    }

    @Override
    public void onItemRemoved(Object item) {
        activity.selectedInfo.removeItem(item);
        activity.refreshViews();
        activity.memberListView.refresh();
    }
}
