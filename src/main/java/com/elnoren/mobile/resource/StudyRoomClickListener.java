/*
 * Opens a study room when its attachment is tapped. If the signed-in user matches the room's owner
 * by uid or by puid, ResourceActivity opens with a back button. Otherwise
 * ContainerFragmentActivity hosts SubscripeTabFragment with the owner's name, puid and uid.
 */
package com.elnoren.mobile.resource;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.ui.SubscripeTabFragment;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.StringUtils;

class StudyRoomClickListener implements View.OnClickListener {
    final StudyRoomAttachmentView owner;
    final AttStudyRoom room;

    StudyRoomClickListener(StudyRoomAttachmentView owner, AttStudyRoom room) {
        this.owner = owner;
        this.room = room;
    }

    @Override
    public void onClick(View v) {
        UserInfo user = AccountManager.getInstance(owner.context).getCurrentUser();
        // Either id matching is enough. The user is read at click time, so the check follows
        // whoever is signed in then, and that user must not be null.
        if (StringUtils.isEqual(user.getId(), room.getUid()) || StringUtils.isEqual(user.getPuid(), room.getpUid())) {
            Intent intent = new Intent(owner.context, ResourceActivity.class);
            Bundle args = new Bundle();
            args.putBoolean("isShowBackBtn", true);
            intent.putExtra("args", args);
            owner.context.startActivity(intent);
        } else {
            Intent intent = new Intent(owner.context, ContainerFragmentActivity.class);
            // The fragment is named by its class name under "class", and its arguments are bundled
            // under "data".
            intent.putExtra("class", SubscripeTabFragment.class.getName());

            Bundle args = new Bundle();
            args.putString("name", room.getUserName());
            args.putString("puid", room.getpUid());
            args.putString("uid", room.getUid());
            intent.putExtra("data", args);
            owner.context.startActivity(intent);
        }
    }
}
