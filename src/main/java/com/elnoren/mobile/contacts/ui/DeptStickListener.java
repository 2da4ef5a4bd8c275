/*
 * Bound to the row's chatGroupButton, this handler forwards the department captured at bind time
 * to onDeptStickClicked when the adapter has an action listener.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.ContactsDepartmentInfo;

class DeptStickListener implements View.OnClickListener {
    final ContactExpandableAdapter adapter;
    final ContactsDepartmentInfo dept;

    DeptStickListener(ContactExpandableAdapter adapter, ContactsDepartmentInfo contactsDepartmentInfo) {
        this.adapter = adapter;
        this.dept = contactsDepartmentInfo;
    }

    @Override
    public void onClick(View v) {
        if (this.adapter.actionListener != null) {
            this.adapter.actionListener.onDeptStickClicked(this.dept);
        }
    }
}
