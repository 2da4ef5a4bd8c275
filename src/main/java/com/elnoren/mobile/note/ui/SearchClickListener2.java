/*
 * Opens NoteSearchActivity with the fragment's argument bundle, after setting selCount to the
 * selected notes plus selected notebooks.
 */
package com.elnoren.mobile.note.ui;

import android.content.Intent;
import android.view.View;

class SearchClickListener2 implements View.OnClickListener {
    final NoteListFragment fragment;

    SearchClickListener2(NoteListFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        Intent search2Intent = new Intent(fragment.getActivity(), NoteSearchActivity.class);
        fragment.argsBundle.putInt("selCount", fragment.selectedNotes.size() + fragment.selectedNoteBooks.size());
        search2Intent.putExtras(fragment.argsBundle);
        // The result returns to the activity, not the fragment, under request code 65283.
        fragment.getActivity().startActivityForResult(search2Intent, 65283);
    }
}
