/*
 * Handles the delete button of one attachment view in either the topic creator or the forward
 * editor. Each constructor fills exactly one of the two activity fields. A click takes the view
 * out of its parent, removes the attachment from that activity's attachments list and, in the
 * topic creator only, calls updateSendButton.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.notify.widget.AttachmentItemView;

/** The delete button of an attachment in an editor: takes the attachment off the topic. */
class AttachmentOptionListener implements AttachmentItemView.OnOptionListener {
    /**
     * Exactly one of the two is non-null; onOptionClick picks its branch by testing
     * createActivity.
     */
    final CreateTopicActivity createActivity;
    final ForwardToGroupEditorActivity forwardActivity;
    final Attachment attachment;
    final AttachmentItemView itemView;

    AttachmentOptionListener(CreateTopicActivity activity, Attachment attachment, AttachmentItemView itemView) {
        this.createActivity = activity;
        this.forwardActivity = null;
        this.attachment = attachment;
        this.itemView = itemView;
    }

    AttachmentOptionListener(ForwardToGroupEditorActivity activity, Attachment attachment, AttachmentItemView itemView) {
        this.createActivity = null;
        this.forwardActivity = activity;
        this.attachment = attachment;
        this.itemView = itemView;
    }

    @Override
    public void onOptionClick() {
        // The view is removed only when its parent is a ViewGroup; it is also set to GONE
        // afterwards, so it is hidden in either case.
        if (itemView.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) itemView.getParent()).removeView(itemView);
        }
        if (createActivity != null) {
            // List.remove(Object) removes the first equal attachment, so a duplicate would stay in
            // the list once.
            createActivity.attachments.remove(attachment);
            createActivity.updateSendButton();
        } else {
            forwardActivity.attachments.remove(attachment);
        }
        itemView.setVisibility(View.GONE);
    }
}
