package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.R;

/** An item of the forward editor's attach menu: closes the menu and opens the chosen picker. */
class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final ForwardToGroupEditorActivity activity;

    MenuItemClickListener(ForwardToGroupEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.hideMenuDelayed();
        int name = activity.menuItems.get(position).getNameRes();
        if (name == R.string.attach_picture) {
            activity.pickAlbumImages();
        } else if (name == R.string.attach_take_pic) {
            activity.captureImage();
        } else if (name == R.string.attach_note) {
            activity.pickNote();
        } else if (name == R.string.attach_my) {
            activity.pickLocalResource();
        } else if (name == R.string.attach_qa) {
            activity.openWebAttachment();
        } else if (name == R.string.attach_live) {
            activity.openFanYaWeb();
        } else if (name == R.string.attach_sign_in) {
            activity.openGroupWeb();
        } else if (name == R.string.attach_red_packet) {
            activity.openRedPaperPicker();
        }
    }
}
