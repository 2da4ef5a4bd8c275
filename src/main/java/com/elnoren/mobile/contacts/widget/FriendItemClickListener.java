package com.elnoren.mobile.contacts.widget;

import android.view.View;

class FriendItemClickListener implements View.OnClickListener {
    final FriendItemView itemView;

    FriendItemClickListener(FriendItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onClick(View view) {
        // getUid() must hold a decimal int; otherwise parseInt throws NumberFormatException.
        this.itemView.openUserInfo(Integer.parseInt(this.itemView.personInfo.getUid()));
    }
}
