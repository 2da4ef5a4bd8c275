/*
 * Hands the tapped row's event string and item, both fixed when the row was bound, to
 * ResourceAdapter.onUserRowClick.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

/**
 * A talent or shared-data row under the library list.
 */
class UserRowClickListener implements View.OnClickListener {
    final ResourceAdapter adapter;
    final String event;
    final Object item;

    UserRowClickListener(ResourceAdapter adapter, String event, Object item) {
        this.adapter = adapter;
        this.event = event;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.onUserRowClick(event, item);
    }
}
