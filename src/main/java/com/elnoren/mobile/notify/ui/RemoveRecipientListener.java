/*
 * Removes one chosen recipient (a group, person, department or class) from
 * CreateHomeWorkActivity's shared receiver info, then refreshes the receiver display.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.group.Group;

class RemoveRecipientListener implements View.OnClickListener {
    final CreateHomeWorkActivity activity;
    final Group group;
    final ContactPersonInfo person;
    final ContactsDepartmentInfo department;
    final Clazz clazz;

    RemoveRecipientListener(CreateHomeWorkActivity activity, Group group, ContactPersonInfo person, ContactsDepartmentInfo department, Clazz clazz) {
        this.activity = activity;
        this.group = group;
        this.person = person;
        this.department = department;
        this.clazz = clazz;
    }

    @Override
    public void onClick(View v) {
        // Only the first non-null field, checked in the order group, person, department, class, is
        // removed, so a listener should carry just one recipient.
        if (group != null) {
            // info is static, so this removal is visible to every
            // CreateHomeWorkActivity instance.
            CreateHomeWorkActivity.info.list_group.remove(group);
        } else if (person != null) {
            CreateHomeWorkActivity.info.list_person.remove(person);
        } else if (department != null) {
            CreateHomeWorkActivity.info.list_dept.remove(department);
        } else if (clazz != null) {
            CreateHomeWorkActivity.info.list_clazz.remove(clazz);
        }
        // The refresh happens after every click, even if all four fields were null and nothing was
        // removed.
        activity.refreshReceivers();
    }
}
