package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.widget.TopicGridView;

/** A tap on an image of the topic editor hides the keyboard and opens the image chooser tip. */
class GridItemClickListener implements TopicGridView.ItemClickListener {
    final CreateTopicActivity activity;

    GridItemClickListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View view, int position) {
        activity.hideKeyboard();
        activity.openAlbum();
    }
}
