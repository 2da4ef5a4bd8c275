/*
 * Long-press handler for the subscription list. Header rows are ignored, folder rows open the
 * folder guide screen, and any other row opens its slide menu.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class ResourceLongClickListener implements AdapterView.OnItemLongClickListener {

    final SubscriptionFragment host;

    ResourceLongClickListener(SubscriptionFragment outer){
        host = outer;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < host.listView.getHeaderViewsCount()) {
            return false;
        }
        // Positions are offset by the header count, and folders fill the first rows. With 1 header
        // and 3 folders, positions 1 to 3 are folders and 4 onward get the menu.
        if (position - host.listView.getHeaderViewsCount() < host.folders.size()) {
            Intent guideIntent = new Intent(host.hostActivity, FolderGuideActivity.class);
            host.openActivityForResult(guideIntent, 2);
        } else {
            host.listView.setSlidePosition(position);
            host.listView.showSlideMenu();
        }
        return true;
    }

}
