/*
 * Removes one attachment from CreateHomeWorkActivity's selections when its delete control is
 * clicked, then redraws the attachment views.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;

class RemoveHomeWorkItemListener implements View.OnClickListener {
    final CreateHomeWorkActivity activity;
    final CreateHomeWorkActivity.AttachmentItem item;

    RemoveHomeWorkItemListener(CreateHomeWorkActivity activity, CreateHomeWorkActivity.AttachmentItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Fields are checked in a fixed order (note, noteBook, resource, homeworkAttachment,
        // voteAttachment, qaAttachment), and only the first non-null one is removed, so an item
        // should carry exactly one.
        if (item.note != null) {
            activity.selectedNotes.remove(item.note);
        } else if (item.noteBook != null) {
            activity.selectedNoteBooks.remove(item.noteBook);
        } else if (item.resource != null) {
            activity.selectedResources.remove(item.resource);
        } else if (item.homeworkAttachment != null) {
            activity.homeworkAttachments.remove(item.homeworkAttachment);
        } else if (item.voteAttachment != null) {
            activity.voteAttachments.remove(item.voteAttachment);
        } else if (item.qaAttachment != null) {
            activity.qaAttachments.remove(item.qaAttachment);
        }
        // This runs even when every field is null.
        activity.refreshAttachmentViews();
    }
}
