/*
 * Item-click handler for GroupSelectPopup's list. It passes the FriendGroup at the tapped position
 * to onGroupSelected and closes the popup.
 */
package com.elnoren.mobile.contacts.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

class GroupSelectItemClickListener implements AdapterView.OnItemClickListener {
    final GroupSelectPopup popup;
    final PopupWindow popupWindow;

    GroupSelectItemClickListener(GroupSelectPopup groupSelectPopup, PopupWindow popupWindow) {
        this.popup = groupSelectPopup;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The group is looked up by position in the popup's current groups list. Without a
        // listener, the tap is ignored and the popup stays shown.
        if (this.popup.listener != null) {
            this.popup.listener.onGroupSelected(this.popup.groups.get(position));
            this.popupWindow.dismiss();
        }
    }
}
