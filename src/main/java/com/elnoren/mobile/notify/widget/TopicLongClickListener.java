package com.elnoren.mobile.notify.widget;

import android.view.View;

/**
 * A long press on a notice card goes to the attachment's long-click callback, if any.
 */
class TopicLongClickListener implements View.OnLongClickListener {
	final TopicAttachmentView view;

	TopicLongClickListener(TopicAttachmentView view) {
		this.view = view;
	}

	@Override
	public boolean onLongClick(View v) {
		if (view.longClickCallback != null) {
			view.longClickCallback.onLongClick();
		}
		return true;
	}
}
