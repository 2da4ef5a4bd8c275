/*
 * Shows the toolbar popup at the bottom-right of the chat list's window, above the footer, and
 * registers it with PopupManager.
 */
package com.elnoren.mobile.chat.ui;

import android.view.Gravity;

import com.elnoren.core.util.DensityUtils;
import com.elnoren.core.util.PopupManager;
import com.elnoren.mobile.R;

class ShowPopupRunnable implements Runnable {

	final ChattingActivity activity;

	ShowPopupRunnable(ChattingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Reads the height at run time, so the footer must already be laid out. A 96 px footer
		// with 12 dp = 24 px puts the popup 120 px up and 24 px in.
		int footerHeight = activity.findViewById(R.id.fl_footer).getHeight()
				+ DensityUtils.dp2px(activity, 12.0f);
		activity.toolbarPopup.showAtLocation(
				activity.chatListView,
				Gravity.BOTTOM | Gravity.RIGHT,
				DensityUtils.dp2px(activity, 12.0f),
				footerHeight);
		PopupManager.getInstance().add(activity.toolbarPopup);
	}
}
