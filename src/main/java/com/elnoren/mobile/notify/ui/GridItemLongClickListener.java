/*
 * A long press on the homework image grid opens a delete menu for that image; the trailing add
 * slot, at index selectedImages.size(), is ignored.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;

import com.elnoren.mobile.group.widget.TopicGridView;

class GridItemLongClickListener implements TopicGridView.ItemLongClickListener {
    final CreateHomeWorkActivity activity;

    GridItemLongClickListener(CreateHomeWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // 最后一项为添加按钮，不能删除
        if (position == activity.selectedImages.size()) {
            // Returning false leaves the long press unconsumed.
            return false;
        } else {
            activity.showDeleteMenu(view, position);
            return true;
        }
    }
}
