package com.elnoren.mobile.notify.ui;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.group.ui.AlbumGalleryActivity;
import com.elnoren.mobile.group.widget.TopicGridView;

import java.io.Serializable;

/**
 * The add cell after the last image opens the camera/album menu; an image opens the preview,
 * whose result replaces the selection.
 */
class GridItemClickListener implements TopicGridView.ItemClickListener {
    final CreateHomeWorkActivity activity;

    GridItemClickListener(CreateHomeWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        if (position == activity.selectedImages.size()) {
            activity.hideKeyboard();
            activity.toggleChooseMenu(true);
        } else {
            Intent intent = new Intent(activity, AlbumGalleryActivity.class);
            intent.putExtra("selectedBmp", (Serializable) activity.selectedImages);
            intent.putExtra("position", position);
            activity.startActivityForResult(intent, CreateHomeWorkActivity.REQUEST_CODE_IMAGE_PREVIEW);
        }
    }
}
