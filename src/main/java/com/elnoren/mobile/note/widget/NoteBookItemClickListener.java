/*
 * Handles taps on rows of the notebook picker. It reads the tapped NoteBook through the popup's
 * adapter and reports it using the popup's currentCid and listener fields.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.elnoren.mobile.note.NoteBook;

class NoteBookItemClickListener implements AdapterView.OnItemClickListener {
    final NoteBookSelectPopup outer;
    final PopupWindow popupWindow;

    NoteBookItemClickListener(NoteBookSelectPopup outer, PopupWindow popupWindow) {
        this.outer = outer;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NoteBook noteBook = (NoteBook) parent.getItemAtPosition(position);
        // Tapping the notebook that is already current does nothing: there is no callback and the
        // popup stays open. currentCid must be non-null here.
        if (!outer.currentCid.equals(noteBook.getCid())) {
            if (outer.listener != null) {
                outer.listener.onNoteBookSelected(noteBook);
            }
            popupWindow.dismiss();
        }
    }
}
