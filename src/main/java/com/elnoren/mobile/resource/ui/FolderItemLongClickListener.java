package com.elnoren.mobile.resource.ui;

import android.view.View;
import android.widget.AdapterView;

class FolderItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final FolderShelfFragment fragment;

    FolderItemLongClickListener(FolderShelfFragment f) {
        fragment = f;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        // Long-press does nothing in history mode or in the HISTORY_CFID folder, yet it still returns
        // true and consumes the event.
        if (!fragment.isHistory && fragment.folder.getCfid() != FolderShelfFragment.HISTORY_CFID) {
            // The list position counts header rows, so subtracting them gives an index into
            // resources. With 1 header, position 3 is index 2.
            position = position - fragment.listView.getHeaderViewsCount();
            if (position >= 0 && position < fragment.resources.size()) {
                fragment.openClassPicker();
            }
        }
        return true;
    }
}
