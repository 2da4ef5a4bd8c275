package com.elnoren.mobile.notify.ui;

import android.view.View;

import com.elnoren.mobile.group.widget.TopicGridView;

/**
 * A long press on an image of the grid offers to delete it; the add cell after the last image
 * has no menu.
 */
class ImageLongClickListener implements TopicGridView.ItemLongClickListener {
    final CreateNoticeActivity activity;

    ImageLongClickListener(CreateNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        if (position == activity.imageItems.size()) {
            return false;
        }
        activity.showAttachmentMenu(view, position);
        return true;
    }
}
