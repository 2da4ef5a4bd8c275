/*
 * Opens the notebook search screen from the host activity, with the selector's search request
 * code. It passes a copy of the selector's arguments, plus its current notebooks and cid-to-UUID
 * map.
 */
package com.elnoren.mobile.note.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fanzhou.document.SerializedMap;

class SearchClickListener implements View.OnClickListener {
    final NoteBookSelectorFragment fragment;

    SearchClickListener(NoteBookSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.activity, NoteBookSelectorSearchActivity.class);
        // Works on a clone, so adding the list and map leaves the fragment's own arguments
        // unchanged.
        Bundle args = (Bundle) fragment.arguments.clone();
        args.putParcelableArrayList("noteBookList", fragment.getNoteBooks());
        args.putSerializable("uuidMap", new SerializedMap<>(fragment.uuidMap));
        intent.putExtra("args", args);
        fragment.getActivity().startActivityForResult(intent, 65304);
    }
}
