package com.elnoren.mobile.note.widget;

import android.view.View;

import com.elnoren.mobile.note.NoteInfo;

/**
 * Sends the notebook cid and a label of the notebook name followed by the creator in parentheses,
 * e.g. "Notes(Author)", through onTextChanged.
 */
class NotebookClickListener implements View.OnClickListener {
    final NoteShareItemView view;
    final NoteInfo noteInfo;


    NotebookClickListener(NoteShareItemView  view,NoteInfo noteInfo)
    {
        this.view = view;
        this.noteInfo = noteInfo;
    }

    @Override
    public void onClick(View v) {
        if(view.contentItemListener != null) {
            view.contentItemListener.onTextChanged(noteInfo.getNotebookCid(), noteInfo.getNotebookName() + "("+noteInfo.getCreaterName()+")");
       }
    }
}
