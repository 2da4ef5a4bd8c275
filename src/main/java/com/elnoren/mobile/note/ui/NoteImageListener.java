/*
 * Maps note content events to editor actions, toggling edit mode and focus.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.note.NoteImage;
import com.elnoren.mobile.note.NoteListener;
import com.elnoren.mobile.note.NoteText;
import com.elnoren.core.widget.ConfirmDialog;

class NoteImageListener extends NoteListener {
    final CreateNoteFragment owner;

    NoteImageListener(CreateNoteFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.onInitHook();
    }

    @Override
    public void onStart() {
        owner.enterEditMode();
    }

    @Override
    public void onEnd() {
        owner.contentView.getContentItems().updateNoteImgDb();
    }

    @Override
    public void onImageAction(NoteImage image, int position) {
        // A tap on an image first switches edit mode on, then focuses the content item one index
        // past the image.
        if (!owner.isEditMode) {
            owner.setEditMode(true);
        }
        owner.contentView.focusItem(position + 1, false);
    }

    @Override
    public void onImageLongAction(NoteImage image, int position) {
        // In edit mode a long press focuses the next item; otherwise the gallery opens at position
        // / 2, so position 5 opens image 2.
        if (owner.isEditMode) {
            owner.contentView.focusItem(position + 1, false);
        } else {
            // editMode is off
            owner.contentView.openImageGallery(position / 2, image.getLocalPath());
        }
    }

    @Override
    public void onTextAction(NoteText text, int position) {
        // Text taps only act outside edit mode; in edit mode the tap is left alone.
        if (!owner.isEditMode) {
            owner.setEditMode(true);
            owner.contentView.focusItem(position, true);
        }
    }

    @Override
    public void onIndexChanged(int id) {
        // Deletion is offered only in edit mode, and only after the user confirms; the item at the
        // given id is then removed.
        if (owner.isEditMode) {
            new ConfirmDialog(owner.context).setMessage("删除图片后将无法恢复！\n确认删除？")
                    .setNegativeButton("取消", new CancelDeleteListener(this))
                    .setPositiveButton("删除", new ConfirmDeleteImageListener(this, id)).show();
        }
    }
}
