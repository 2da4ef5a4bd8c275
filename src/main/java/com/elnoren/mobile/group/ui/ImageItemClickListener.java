/*
 * Handles taps in the image grid: the cell after the last image opens the attach panel, and any
 * image cell opens the gallery at that image.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.group.widget.TopicGridView;

class ImageItemClickListener implements TopicGridView.ItemClickListener {
    final ForwardToGroupEditorActivity activity;

    ImageItemClickListener(ForwardToGroupEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View convertView, int position) {
        // The add cell's position equals images.size(), so with 3 images it is position 3.
        if (position == activity.images.size()) {// 点击 选择图片
            activity.hideKeyboard();
            activity.showAttachPanel();
        } else {
            // 查看图片
            Intent i = new Intent();
            i.setClass(activity, AlbumGalleryActivity.class);
            i.putExtra("selectedBmp", activity.images);
            i.putExtra("position", position);
            // The result comes back to the activity's onActivityResult under this request code.
            activity.startActivityForResult(i, 0xff23);
        }
    }
}
