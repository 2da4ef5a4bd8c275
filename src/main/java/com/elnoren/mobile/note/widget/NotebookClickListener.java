package com.elnoren.mobile.note.widget;

import android.view.View;

import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.note.NoteInfo;

/**
 * Opens the notebook of a shared note. From a NoteShareItemView it sends the notebook cid and a
 * label of the notebook name followed by the creator in parentheses, e.g. "Notes(Author)",
 * through onTextChanged. From a feed item it reports onDynamicShared, which opens the notebook
 * (or a topic's group).
 */
class NotebookClickListener implements View.OnClickListener {
    final NoteShareItemView view;
    final NoteInfo noteInfo;
    final DynamicItemView itemView;
    final DynamicDataInfo dynamicInfo;


    NotebookClickListener(NoteShareItemView  view,NoteInfo noteInfo)
    {
        this.view = view;
        this.noteInfo = noteInfo;
        this.itemView = null;
        this.dynamicInfo = null;
    }

    NotebookClickListener(DynamicItemView itemView, DynamicDataInfo dynamicInfo) {
        this.view = null;
        this.noteInfo = null;
        this.itemView = itemView;
        this.dynamicInfo = dynamicInfo;
    }

    @Override
    public void onClick(View v) {
        if (view == null) {
            if (itemView.contentItemListener != null) {
                itemView.contentItemListener.onDynamicShared(dynamicInfo);
            }
            return;
        }
        if(view.contentItemListener != null) {
            view.contentItemListener.onTextChanged(noteInfo.getNotebookCid(), noteInfo.getNotebookName() + "("+noteInfo.getCreaterName()+")");
       }
    }
}
