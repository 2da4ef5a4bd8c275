/*
 * Dialog button that closes any opened swipe row and passes the captured position and resource to
 * the fragment's server-side delete.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.resource.Resource;

class DeleteResourceListener implements DialogInterface.OnClickListener {
    final MyAndFriendsSubDataFragment fragment;
    final int position;
    final Resource resource;

    DeleteResourceListener(MyAndFriendsSubDataFragment fragment, int position, Resource resource) {
        this.fragment = fragment;
        this.position = position;
        this.resource = resource;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        fragment.listView.closeOpenedItems();
        // The swipe row is closed first. The list and database are not touched here; this listener
        // only hands off.
        fragment.deleteResourceOnServer(position, resource);
    }
}
