package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * Confirms leaving the classroom: the teacher's live slides end and the chat stays; a student
 * leaves the class screen.
 */
class ConfirmSwitchListener implements DialogInterface.OnClickListener {

    final CourseChatActivity activity;
    final String fragmentName;
    final String liveFragmentName;

    ConfirmSwitchListener(CourseChatActivity activity, String fragmentName, String liveFragmentName) {
        this.activity = activity;
        this.fragmentName = fragmentName;
        this.liveFragmentName = liveFragmentName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (TextUtils.equals(fragmentName, liveFragmentName)) {
            activity.clearFragments(activity.currentFragment);
        } else {
            activity.clearFragments(activity.currentFragment);
            activity.finish();
        }
    }
}
