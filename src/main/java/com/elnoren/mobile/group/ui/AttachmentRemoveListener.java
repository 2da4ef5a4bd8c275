/*
 * Removes one attachment from the editor when the option on its item view is clicked.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.notify.widget.AttachmentItemView;

class AttachmentRemoveListener implements AttachmentItemView.OnOptionListener {
    final Attachment attachment;
    final AttachmentItemView attachmentView;
    final ForwardToGroupEditorActivity activity;

    AttachmentRemoveListener(ForwardToGroupEditorActivity activity, Attachment attachment, AttachmentItemView attachmentView) {
        this.activity = activity;
        this.attachment = attachment;
        this.attachmentView = attachmentView;
    }

    @Override
    public void onOptionClick() {
        // The model list and the layout are updated together so the shown views stay in step with
        // the attachments; each listener is bound to exactly one attachment and its view.
        activity.attachmentList.remove(attachment);
        activity.attachmentLayout.removeView(attachmentView);
    }
}
