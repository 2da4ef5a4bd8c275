package com.elnoren.mobile.chat.conversation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.chat.ui.CourseChatActivity;

/**
 * Opens a chat another client asked this one to open: a group chat, a course chat (with course
 * info) or a one-to-one chat.
 */
class LiveChatLauncher {

    static void openChat(Context context, String chatId, boolean group, ChatCourseInfo courseInfo) {
        Intent intent;
        if (courseInfo != null) {
            intent = new Intent(context, CourseChatActivity.class);
            intent.putExtra("chatCourseInfo", courseInfo);
        } else {
            intent = new Intent(context, ChattingActivity.class);
        }
        intent.putExtra(group ? "imGroupName" : "imUsername", chatId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
