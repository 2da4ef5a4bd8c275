/*
 * When a row's delete view is clicked, it reports the row's item to the adapter's
 * OnItemRemovedListener; if no listener is set, the click does nothing.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

// 删除item点击事件
final class DeleteItemClickListener implements View.OnClickListener {

    final SelPersonAdapter adapter;
    final Object item;

    DeleteItemClickListener(final SelPersonAdapter selPersonAdapter, final Object object) {
        adapter = selPersonAdapter;
        item = object;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onItemRemoved(item);
        }
    }
}
