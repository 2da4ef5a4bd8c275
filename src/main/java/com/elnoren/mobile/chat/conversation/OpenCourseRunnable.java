/*
 * Runs on the current activity's UI thread and shows a dialog asking whether to enter the named
 * course. Confirming opens the chat through OpenChatClickListener, which reads owner, activity,
 * course info and group id back from this object; cancelling only closes the dialog.
 */
package com.elnoren.mobile.chat.conversation;

import android.app.Activity;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatCourseInfo;

class OpenCourseRunnable implements Runnable {

	final ChatCourseInfo courseInfo;
	final String imGroupName;
	final Activity activity;
	final CmdMessageHandler owner;

	OpenCourseRunnable(CmdMessageHandler owner, Activity activity, ChatCourseInfo chatCourseInfo, String imGroupName) {
		this.owner = owner;
		this.activity = activity;
		this.courseInfo = chatCourseInfo;
		this.imGroupName = imGroupName;
	}

	@Override
	public void run() {
		// courseInfo must be non-null here; onCmdReceived posts this only when course info was
		// parsed.
		ConfirmDialog dialog = new ConfirmDialog(activity);
		dialog.setMessage("《" + courseInfo.getCoursename() + "》开始上课了，是否进入学习？")
				.setPositiveButton(R.string.dialog_confirm_button, new OpenChatClickListener(this))
				.setNegativeButton(R.string.dialog_cancel_button, null);
		dialog.show();
	}

}
