package com.elnoren.mobile.note.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elnoren.mobile.login.ui.LoginInfoActivity;

/**
 * The "xx的共享笔记" title opens that user's profile.
 */
class FriendNameClickListener implements View.OnClickListener {
    final DynamicNoteListFragment owner;

    FriendNameClickListener(DynamicNoteListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        String uid = TextUtils.isEmpty(owner.friendUid) ? owner.personUid : owner.friendUid;
        Intent intent = new Intent(owner.hostActivity, LoginInfoActivity.class);
        intent.putExtra("uid", uid);
        owner.startActivity(intent);
    }
}
