/*
 * Delete-button handler that removes one item from its manager's list and redraws the container,
 * so the row disappears.
 */
package com.elnoren.mobile.note;

import android.view.View;

class AttachmentRemoveListener implements View.OnClickListener {
	final AttachmentManager.AttachmentItem item;
	final AttachmentManager owner;

	AttachmentRemoveListener(AttachmentManager owner, AttachmentManager.AttachmentItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		owner.items.remove(item);
		owner.refreshViews();
	}
}
