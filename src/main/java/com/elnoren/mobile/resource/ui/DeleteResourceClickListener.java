/*
 * Dialog button handler that first closes the list item's open menu. It then passes the chosen
 * resource to the fragment's requestUnitResource.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.resource.Resource;

class DeleteResourceClickListener implements DialogInterface.OnClickListener {

    final SubscriptionFragment.FolderActionListener outer;
    final Resource resource;

    DeleteResourceClickListener(SubscriptionFragment.FolderActionListener outer, Resource resource){
        this.outer = outer;
        this.resource = resource;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        outer.host.listView.closeItemMenu();
        outer.host.requestUnitResource(resource);
    }
}
