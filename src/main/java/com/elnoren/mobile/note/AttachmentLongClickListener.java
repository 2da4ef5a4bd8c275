/*
 * Forwards a long press on an attachment view to the forward popup, keeping the view as the
 * popup's anchor and the attachment as the item to forward.
 */
package com.elnoren.mobile.note;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ViewAttachment;

final class AttachmentLongClickListener implements ViewAttachment.OnContentLongClickListener {
	final ViewAttachment view;
	final Attachment attachment;

	AttachmentLongClickListener(ViewAttachment view, Attachment att) {
		this.view = view;
		this.attachment = att;
	}

	@Override
	public void onContentLongClick() {
		AttachmentMenu.showForwardMenu(view, attachment);
	}
}
