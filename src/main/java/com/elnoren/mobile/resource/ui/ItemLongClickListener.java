/*
 * Long-pressing a resource row opens the folder list.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MyAndFriendsSubDataFragment fragment;

    ItemLongClickListener(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // Header rows return false, so the press is not consumed.
        if (position < fragment.listView.getHeaderViewsCount()) {
            return false;
        }
        // The resource index is position minus the header count. With 2 headers and 5 resources,
        // positions 2 to 6 open the folder list, while 7 or more are consumed with no action.
        if (position - fragment.listView.getHeaderViewsCount() < fragment.resourceList.size()) {
            fragment.openFolderList();
        }
        return true;
    }
}
