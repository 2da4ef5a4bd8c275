package com.elnoren.mobile.notify.widget;

import android.view.View;

/**
 * The delete button of an attachment row reports to the row's option listener, if any.
 */
class DeleteClickListener implements View.OnClickListener {
	final AttachmentItemView owner;

	DeleteClickListener(AttachmentItemView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		if (owner.optionListener != null) {
			owner.optionListener.onOptionClick();
		}
	}
}
