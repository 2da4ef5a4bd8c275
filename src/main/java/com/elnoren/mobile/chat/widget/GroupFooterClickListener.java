/*
 * Click handler for the group footer's quit button. It forwards the group and the owner flag
 * captured at binding time to the footer's listener.
 */
package com.elnoren.mobile.chat.widget;

import android.view.View;

import com.easemob.chat.EMGroup;

class GroupFooterClickListener implements View.OnClickListener {
    final GroupInfoFooterView footer;
    final EMGroup group;
    final boolean isOwner;

    GroupFooterClickListener(GroupInfoFooterView footer, EMGroup group, boolean isOwner) {
        this.footer = footer;
        this.group = group;
        this.isOwner = isOwner;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, so one set after setGroupData still receives the
        // action; with none set, the click does nothing.
        if (footer.listener != null) {
            footer.listener.onFooterAction(group, isOwner);
        }
    }
}
