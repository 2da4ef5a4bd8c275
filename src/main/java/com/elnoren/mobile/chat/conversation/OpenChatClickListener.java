/*
 * Handles the confirm button of the course dialog by starting two intents in order. First comes
 * MainTabActivity with CLEAR_TOP and SINGLE_TOP, so an existing main tab screen is reused rather
 * than stacked. Then comes the chat screen: CourseChatActivity with the course info when present,
 * otherwise ChattingActivity. Both chat screens get imGroupName.
 */
package com.elnoren.mobile.chat.conversation;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.chat.ui.CourseChatActivity;
import com.elnoren.mobile.main.ui.MainTabActivity;

class OpenChatClickListener implements OnClickListener {

	final OpenCourseRunnable parent;

	OpenChatClickListener(OpenCourseRunnable parent) {
		super();
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent launchIntent;
		if (parent.courseInfo != null) {
			launchIntent = new Intent(parent.owner.context, CourseChatActivity.class);
			launchIntent.putExtra("chatCourseInfo", parent.courseInfo);
		} else {
			launchIntent = new Intent(parent.owner.context, ChattingActivity.class);
		}

		launchIntent.putExtra("imGroupName", parent.imGroupName);
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Intent tabIntent = new Intent(parent.owner.context, MainTabActivity.class);
		tabIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		tabIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		parent.owner.startActivities(parent.activity, new Intent[] { tabIntent, launchIntent });
	}

}
