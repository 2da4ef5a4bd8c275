/*
 * Handles taps on CreateNoticeActivity's image grid: the slot just past the last image opens the
 * add menu, and any other slot opens AlbumGalleryActivity on that image.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.group.ui.AlbumGalleryActivity;
import com.elnoren.mobile.group.widget.TopicGridView;

import java.io.Serializable;

class GalleryItemClickListener implements TopicGridView.ItemClickListener {
    final CreateNoticeActivity activity;

    GalleryItemClickListener(CreateNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent();
        // 最后一项为添加按钮，点击该项弹出添加菜单
        if (position == activity.imageItems.size()) {
            activity.hideKeyboard();
            activity.toggleMenu(true);
        } else {
            intent.setClass(activity, AlbumGalleryActivity.class);
            intent.putExtra("selectedBmp", (Serializable) activity.imageItems);
            intent.putExtra("position", position);
            // The whole imageItems list goes along with the tapped index, and the outcome comes
            // back to the activity's onActivityResult under request code 65315.
            activity.startActivityForResult(intent, 65315);
        }
    }
}
