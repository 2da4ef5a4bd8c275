/*
 * Long-press handler for the editor's image grid that opens the delete popup above the pressed
 * cell for that index.
 */
package com.elnoren.mobile.forward;

import android.view.View;

import com.elnoren.mobile.group.widget.TopicGridView;

final class ImageLongClickListener implements TopicGridView.ItemLongClickListener {

    final ForwardEditorActivity activity;

    ImageLongClickListener(ForwardEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(View v, int index) {
        activity.showDeletePopup(v, index);
        // Returning true marks the long press as handled.
        return true;
    }
}
