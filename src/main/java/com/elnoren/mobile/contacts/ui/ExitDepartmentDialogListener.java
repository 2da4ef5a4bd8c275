/*
 * Dialog click handler that asks the owning fragment to quit the captured department, whichever
 * button sent the click.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.contacts.ContactsDepartmentInfo;

class ExitDepartmentDialogListener implements DialogInterface.OnClickListener {
    final ContactSelectFragment owner;
    final ContactsDepartmentInfo department;

    ExitDepartmentDialogListener(ContactSelectFragment owner, ContactsDepartmentInfo department) {
        this.owner = owner;
        this.department = department;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.quitDept(department);
    }
}
