package com.elnoren.mobile.chat.ui;

/**
 * The course chat's banner for a lesson still running in the class.
 */
class UnfinishedActivityTask extends MemberLoadCallback {

    UnfinishedActivityTask(CourseChatActivity activity) {
        super(activity);
    }
}
