/*
 * Handles taps on rows of the note-group picker. It passes the group at the tapped position in the
 * popup's groups list to the popup's listener, then closes the window.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.elnoren.mobile.note.NoteGroup;

class NoteGroupItemClickListener implements AdapterView.OnItemClickListener {
    final NoteGroupSelectPopup outer;
    final PopupWindow popupWindow;

    NoteGroupItemClickListener(NoteGroupSelectPopup outer, PopupWindow popupWindow) {
        this.outer = outer;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener set, the tap is ignored and the popup stays open, unlike in the
        // notebook picker.
        if (outer.listener != null) {
            outer.listener.onGroupSelected(outer.groups.get(position));
            popupWindow.dismiss();
        }
    }
}
