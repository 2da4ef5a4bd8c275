/*
 * Sends and handles the CMD_OPEN_CHAT command, which asks the recipients to open a chat.
 * sendOpenChatCmd sends a command message carrying the course info as JSON. onCmdReceived, reached
 * from ChatManager.handleCmdMessage, shows a confirm dialog through OpenCourseRunnable when course
 * info is present, and otherwise opens the chat directly through LiveChatLauncher.
 * OpenChatClickListener calls back into startActivities.
 */
package com.elnoren.mobile.chat.conversation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elnoren.mobile.app.AppManager;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.common.ContextHolder;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.google.gson.Gson;

public class CmdMessageHandler extends ContextHolder {

	public CmdMessageHandler(Context context) {
		super(context);
	}

	/**
	 * A null chatCourseInfo is serialized by Gson as the text "null". The receiver parses that
	 * back to null and opens the chat without a dialog.
	 */
	public void sendOpenChatCmd(String to, boolean isGroupChat, ChatCourseInfo chatCourseInfo) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
		String action = "CMD_OPEN_CHAT";
		ChatType chatType = null;
		if (isGroupChat) {
			chatType = ChatType.GroupChat;
		} else {
			chatType = ChatType.Chat;
		}
		message.setChatType(chatType);

		CmdMessageBody cmdBody = new CmdMessageBody(action);
		Gson gson = new Gson();
		message.setAttribute("chatCourseInfo", gson.toJson(chatCourseInfo));
		message.addBody(cmdBody);
		message.setReceipt(to);
		EMChatManager.getInstance().sendMessage(message, null);
	}

	/**
	 * Only CMD_OPEN_CHAT is handled. A group command uses the group id (getTo) as the course id,
	 * while a single-chat command opens a chat with the sender.
	 */
	public void onCmdReceived(EMMessage message) {
		CmdMessageBody cmdBody = (CmdMessageBody) message.getBody();
		String action = cmdBody.action;
		if ("CMD_OPEN_CHAT".equals(action)) {
			if (message.getChatType() == ChatType.GroupChat) {
				String courseId = message.getTo();
				String json = message.getStringAttribute("chatCourseInfo", null);

				ChatCourseInfo chatCourseInfo = null;
				if (!TextUtils.isEmpty(json)) {
					Gson gson = new Gson();
					chatCourseInfo = gson.fromJson(json, ChatCourseInfo.class);
				}

				if (chatCourseInfo != null) {
					openCourseDialog(courseId, chatCourseInfo);
				} else {
					LiveChatLauncher.openChat(context, courseId, true, null);
				}

			} else {
				String userId = message.getFrom();
				LiveChatLauncher.openChat(context, userId, false, null);
			}

		}

	}

	// 弹出对话框，提示打开聊天
	private void openCourseDialog(final String imGroupName, final ChatCourseInfo chatCourseInfo) {
		// The dialog is shown on whichever activity AppManager reports as current, and is built on
		// that activity's UI thread.
		final Activity activity = AppManager.getInstance().getCurrentActivity();

		activity.runOnUiThread(new OpenCourseRunnable(this, activity, chatCourseInfo, imGroupName));

	}

	/**
	 * Starts each intent in array order; a null array does nothing.
	 */
	void startActivities(Activity activity, Intent[] intents) {
		if (intents == null) {
			return;
		}
		for (Intent intent : intents) {
			activity.startActivity(intent);
		}
	}
}
