/*
 * Each instance is built for one chip, with its receiver in the field of the matching kind and the
 * other fields null. A click edits the static CreateNoticeActivity.selectedReceivers, which is
 * shared by the screens that read it, and then has the activity redraw from it.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.group.Group;

/**
 * Removes the receiver of one chip from the static selection and redraws the chips.
 */
class ReceiverDeleteListener implements View.OnClickListener {
    final CreateNoticeActivity activity;
    final Group group;
    final ContactPersonInfo person;
    final ContactsDepartmentInfo department;
    final Clazz clazz;
    final AttChatGroup chatGroup;

    ReceiverDeleteListener(CreateNoticeActivity activity, Group group, ContactPersonInfo person,
                           ContactsDepartmentInfo department, Clazz clazz, AttChatGroup chatGroup) {
        this.activity = activity;
        this.group = group;
        this.person = person;
        this.department = department;
        this.clazz = clazz;
        this.chatGroup = chatGroup;
    }

    @Override
    public void onClick(View v) {
        // The first non-null field wins, in this order. The lists drop the receiver by equals
        // through List.remove, while a person goes through the selection's own removeItem.
        if (group != null) {
            CreateNoticeActivity.selectedReceivers.list_group.remove(group);
        } else if (person != null) {
            CreateNoticeActivity.selectedReceivers.removeItem(person);
        } else if (department != null) {
            CreateNoticeActivity.selectedReceivers.list_dept.remove(department);
        } else if (clazz != null) {
            CreateNoticeActivity.selectedReceivers.list_clazz.remove(clazz);
        } else if (chatGroup != null) {
            CreateNoticeActivity.selectedReceivers.list_chat_group.remove(chatGroup);
        }
        // Called even when every field was null.
        activity.refreshReceivers();
    }
}
