/*
 * Dialog button listener that passes its stored group and flag unchanged to the activity's
 * exitGroupTask. It does this for whichever button is pressed, because the button index is not
 * checked.
 */
package com.elnoren.mobile.chat.ui;

import android.content.DialogInterface;

import com.easemob.chat.EMGroup;

class GroupActionClickListener implements DialogInterface.OnClickListener {
    final ConversationGroupDetailActivity activity;
    final EMGroup group;
    final boolean flag;

    GroupActionClickListener(ConversationGroupDetailActivity activity, EMGroup group, boolean flag) {
        super();
        this.activity = activity;
        this.group = group;
        this.flag = flag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.exitGroupTask(group, flag);
    }
}
