/*
 * Click handler bound to one FriendItemView; a click calls back into that same view with the uid
 * taken from its personInfo.
 */
package com.elnoren.mobile.contacts.widget;

import android.view.View;

class FriendItemClickListener implements View.OnClickListener {
    final FriendItemView itemView;

    FriendItemClickListener(FriendItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onClick(View view) {
        // Opens the profile by the person's uid.
        this.itemView.openUserInfo(this.itemView.personInfo.getUid());
    }
}
