/*
 * Turns a tap in the flower detail dialog's list into a call to the dialog's handleTag, passing
 * the tapped item's "tag" value as text together with the user given at construction.
 */
package com.elnoren.mobile.resource.flower;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.user.UserInfo;

import java.util.Map;

/**
 * A figure of the flower detail dialog: its "tag" says which page it opens.
 */
class FlowerItemClickListener implements AdapterView.OnItemClickListener {
    final FlowerDetailDialog dialog;
    final UserInfo user;

    FlowerItemClickListener(FlowerDetailDialog dialog, UserInfo user) {
        this.dialog = dialog;
        this.user = user;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Items that are not maps, or maps without a tag, are ignored, so rows without a tag do
        // nothing when tapped. A non-string tag is passed on through String.valueOf.
        if (item instanceof Map && ((Map) item).get("tag") != null) {
            dialog.handleTag(String.valueOf(((Map) item).get("tag")), user);
        }
    }
}
