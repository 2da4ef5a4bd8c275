/*
 * Serves two kinds of owner, chosen by constructor, and each constructor leaves the other field
 * null. Built with a DynamicItemView, a click passes that item's dynamicInfo to onDynamicReported.
 * Built with a NoteBodyView, a click calls onDeleteClick on the note listener.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {
    final NoteBodyView owner;
    final DynamicItemView itemView;

    DeleteClickListener(NoteBodyView owner) {
        this.owner = owner;
        this.itemView = null;
    }

    DeleteClickListener(DynamicItemView itemView) {
        this.owner = null;
        this.itemView = itemView;
    }

    @Override
    public void onClick(View view) {
        // On a feed item the delete button asks to delete the user's own item.
        if (itemView != null) {
            if (itemView.contentItemListener != null) {
                itemView.contentItemListener.onDynamicReported(itemView.dynamicInfo);
            }
            // Returning here keeps the item case away from owner, which is null for this
            // constructor.
            return;
        }
        if (owner.noteBodyListener != null) {
            owner.noteBodyListener.onDeleteClick();
        }
    }

}
