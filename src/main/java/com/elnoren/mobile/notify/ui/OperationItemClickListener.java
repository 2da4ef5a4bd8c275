/*
 * Looks up the AttachItem at the tapped position in the OperationAdapter and passes its
 * getNameRes() value to CreateNoticeActivity.onKeyAction.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.chat.AttachItem;
import com.elnoren.mobile.chat.ui.OperationAdapter;

/**
 * A tap on the add menu runs the item's action, named by its label resource.
 */
class OperationItemClickListener implements AdapterView.OnItemClickListener {
    final CreateNoticeActivity activity;
    final OperationAdapter adapter;

    OperationItemClickListener(CreateNoticeActivity activity, OperationAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AttachItem item = adapter.getItem(position);
        // A position with no item leaves the activity untouched.
        if (item != null) {
            activity.onKeyAction(item.getNameRes());
        }
    }
}
