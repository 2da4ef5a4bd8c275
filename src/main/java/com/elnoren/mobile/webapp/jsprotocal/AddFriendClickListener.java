/*
 * Dialog button listener that hands the stored friend puid to the owning SubscribeProtocol's
 * addFriend, which opens the add-friend screen.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.content.DialogInterface;

class AddFriendClickListener implements DialogInterface.OnClickListener {
    final SubscribeProtocol owner;
    final String friendPuid;

    AddFriendClickListener(SubscribeProtocol owner, String friendPuid) {
        this.owner = owner;
        this.friendPuid = friendPuid;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.addFriend(friendPuid);
    }
}
