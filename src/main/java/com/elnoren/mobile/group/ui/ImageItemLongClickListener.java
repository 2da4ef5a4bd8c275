/*
 * Shows the image menu when an image cell is long-pressed.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.widget.TopicGridView;

class ImageItemLongClickListener implements TopicGridView.ItemLongClickListener {
    final ForwardToGroupEditorActivity activity;

    ImageItemLongClickListener(ForwardToGroupEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(View convertView, int position) {
        // The add cell, at position images.size(), returns false so the long-press is not
        // consumed; only image cells return true.
        boolean longTaped = false;
        if (position != activity.images.size()) {
            activity.showImageMenu(convertView, position);
            longTaped = true;
        }
        return longTaped;
    }
}
