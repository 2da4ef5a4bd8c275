package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.widget.TopicGridView;

/** A long press on an image of the topic editor offers to delete it. */
class GridItemLongClickListener implements TopicGridView.ItemLongClickListener {
    final CreateTopicActivity activity;

    GridItemLongClickListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        activity.showDeletePopup(view, position);
        return true;
    }
}
