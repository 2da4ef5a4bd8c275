/*
 * Handles the reply popup menu. Camera and album each open through the fragment and then call its
 * delayedScroll; cancel does nothing.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.group.widget.ReplyPopupMenu;

class TabSwitchListener implements ReplyPopupMenu.OnMenuClickListener {

    final NoticeDetailFragment owner;

    TabSwitchListener(NoticeDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCameraClick() {
        owner.openCamera();
        owner.delayedScroll();
    }

    @Override
    public void onAlbumClick() {
        owner.openAlbum();
        owner.delayedScroll();
    }

    @Override
    public void onCancelClick() {

    }
}
