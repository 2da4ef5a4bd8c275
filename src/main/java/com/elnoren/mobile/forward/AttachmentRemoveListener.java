/*
 * Deletion callback for one attachment row: it removes the row view from the editor's attachment
 * container and the attachment at the same index from the editor's list.
 */
package com.elnoren.mobile.forward;

import com.elnoren.mobile.group.Attachment;

final class AttachmentRemoveListener implements OperableAttachmentView.OnOperationListener {

    final ForwardEditorActivity activity;
    final OperableAttachmentView attachmentView;
    final int position;

    AttachmentRemoveListener(ForwardEditorActivity activity,
                             OperableAttachmentView attachmentView, int position) {
        this.activity = activity;
        this.attachmentView = attachmentView;
        this.position = position;
    }

    @Override
    public void onDeleteClicked(Attachment attachment) {
        // the view's current index follows earlier removals, the stored position does not
        int index = activity.llAttachmentsContainer.indexOfChild(attachmentView);
        activity.llAttachmentsContainer.removeView(attachmentView);
        // indexOfChild returns -1 once the view has left the container, so the list entry is
        // removed only when the view was found. Removing both at one index keeps child i matched
        // to attachments.get(i).
        if (index >= 0) {
            activity.attachments.remove(index);
        }
    }
}
