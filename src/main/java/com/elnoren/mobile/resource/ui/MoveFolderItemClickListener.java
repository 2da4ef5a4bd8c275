/*
 * Row click handler for the move screen that records the tapped position as the selected id and
 * redraws the list. The stored value is the list position, not a folder id.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;
import android.widget.AdapterView;

class MoveFolderItemClickListener implements AdapterView.OnItemClickListener {

    MoveResourceActivity activity;

    public MoveFolderItemClickListener(MoveResourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.adapter.setSelectedId(position);
        activity.adapter.notifyDataSetChanged();
    }
}
