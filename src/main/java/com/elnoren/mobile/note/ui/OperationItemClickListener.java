/*
 * Grid tap handler for one page of the operation panel. The position is page-local, so the item is
 * read from that page's own adapter. Its name resource id goes to the panel listener, and nothing
 * happens without a listener.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.chat.AttachItem;
import com.elnoren.mobile.chat.ui.OperationAdapter;

class OperationItemClickListener implements AdapterView.OnItemClickListener {
    final OperationPanelFragment page;
    final OperationAdapter adapter;

    OperationItemClickListener(OperationPanelFragment page, OperationAdapter adapter) {
        this.page = page;
        this.adapter = adapter;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AttachItem item = adapter.getItem(position);
        if (page.listener != null) {
            page.listener.onKeyAction(item.getNameRes());
        }
    }
}
