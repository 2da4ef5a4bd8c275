/*
 * Delete-button handler that forwards the department captured at bind time to onDeptDeleted, and
 * does nothing when the adapter has no action listener.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.ContactsDepartmentInfo;

class DeptDeleteListener implements View.OnClickListener {
    final ContactExpandableAdapter adapter;
    final ContactsDepartmentInfo dept;

    DeptDeleteListener(ContactExpandableAdapter adapter, ContactsDepartmentInfo contactsDepartmentInfo) {
        this.adapter = adapter;
        this.dept = contactsDepartmentInfo;
    }

    @Override
    public void onClick(View v) {
        if (this.adapter.actionListener != null) {
            this.adapter.actionListener.onDeptDeleted(this.dept);
        }
    }
}
