/*
 * Dialog button listener that asks the fragment to unzip the subscription named by the catalog id,
 * key and owner captured at construction.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

class ConfirmActionListener implements DialogInterface.OnClickListener {
    final MyAndFriendsSubDataFragment fragment;
    final String cataId;
    final String key;
    final String owner;

    ConfirmActionListener(MyAndFriendsSubDataFragment fragment, String cataId, String key, String owner) {
        this.fragment = fragment;
        this.cataId = cataId;
        this.key = key;
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index is ignored, so any button this listener is attached to starts the
        // unzip.
        fragment.unzipSubscript(cataId, key, owner);
    }
}
