/*
 * Relays NoteListener events to DynamicNoteListFragment. Each override passes its argument to one
 * fragment method, except onDynamicLiked, which chooses by entry type. The action comes from the
 * fragment method each event calls, not from the event's name.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.note.NoteImage;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.NoteListener;

class NoteFeedCallbacks extends NoteListener {

    final private DynamicNoteListFragment owner;

    NoteFeedCallbacks(DynamicNoteListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onImageAdded(NoteImage newImage) {
        owner.noteDataManager.saveNoteImage(newImage);
    }

    @Override
    public void onNoteSelected(NoteInfo note) {
        owner.loadNoteDetail(note);
    }

    @Override
    public void onTextChanged(String from, String text) {
        owner.openShareNoteList(from, text);
    }

    @Override
    public void onDynamicSelected(DynamicDataInfo dynamic) {
        owner.openDynamicItem(dynamic);
    }

    @Override
    public void onDynamicShared(DynamicDataInfo dynamic) {
        owner.openDynamicGroup(dynamic);
    }

    @Override
    public void onDynamicDeleted(DynamicDataInfo dynamic) {
        // The true flag is passed on unchanged, and openValidateFriend decides what it means.
        owner.openValidateFriend(dynamic, true);
    }

    @Override
    public void onDynamicLiked(DynamicDataInfo dynamic) {
        int type = dynamic.getType();
        // Type 1 follows the entry's circle and type 2 pins the entry's creator, and other types
        // are ignored.
        if (type == 1) {
            owner.changeCircleAttention(dynamic, true);
        } else if (type == 2) {
            owner.setContactTopSign(dynamic.getCreateId(), true);
        }
    }

    @Override
    public void onDynamicCommented(DynamicDataInfo dynamic) {
        owner.openLastReply(dynamic);
    }

    @Override
    public void onDynamicHidden(DynamicDataInfo dynamic) {
        owner.showHideDialog(dynamic);
    }

    @Override
    public void onDynamicTop(DynamicDataInfo dynamic) {
        // This event hides the creator's feed through hideUserDynamic and does not pin anything.
        owner.hideUserDynamic(dynamic);
    }

    @Override
    public void onDynamicReported(DynamicDataInfo dynamic) {
        // A report opens the delete dialog instead of acting at once.
        owner.showDeleteDialog(dynamic);
    }

}
