/*
 * Adapts content-item events from the owner's ContentView back to NoteBodyView. Every permission
 * query opens the copy popup and answers true. onEnd saves the content items' image data, and a
 * long press on an image opens the image viewer. A tap on text or on an image goes through
 * notifyBodyClick, which sends either an edit request or a body click depending on the owner's
 * editable flag.
 */
package com.elnoren.mobile.note.widget;

import com.elnoren.mobile.note.NoteImage;
import com.elnoren.mobile.note.NoteListener;
import com.elnoren.mobile.note.NoteText;

final class ContentItemAdapter extends NoteListener {
    final NoteBodyView owner;

    ContentItemAdapter(NoteBodyView owner) {
        this.owner = owner;
    }

    @Override
    public boolean isEditable() {
        owner.showCopyPopup();
        return true;
    }

    @Override
    public boolean canDeleteImage(NoteImage noteImage, int pos) {
        owner.showCopyPopup();
        return true;
    }

    @Override
    public boolean canEditImage(NoteImage noteImage, int pos) {
        owner.showCopyPopup();
        return true;
    }

    @Override
    public boolean canEditText(NoteText noteText, int pos) {
        owner.showCopyPopup();
        return true;
    }

    @Override
    public void onEnd() {
        owner.contentView.getContentItems().updateNoteImgDb();
    }

    @Override
    public void onImageLongAction(NoteImage noteImage, int pos) {
        // The item position is halved with integer division to get the viewer index, so positions
        // 4 and 5 both open image 2.
        owner.contentView.openImageViewer(pos / 2, noteImage.getImgUrl());
    }

    @Override
    public void onImageAction(NoteImage noteImage, int pos) {
        owner.notifyBodyClick();
    }

    @Override
    public void onTextAction(NoteText noteText, int pos) {
        owner.notifyBodyClick();
    }
}
