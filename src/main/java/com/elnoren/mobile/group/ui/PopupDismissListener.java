/*
 * When the popup window is dismissed, hides the view given at construction by setting it to GONE;
 * the fragment it holds is not used.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final TopicListFragment topicFragment;
	final View view;
	
	PopupDismissListener(TopicListFragment f, View v) {
		topicFragment = f;
		view = v;
	}

	@Override
	public void onDismiss() {
		view.setVisibility(View.GONE);
	}
}
