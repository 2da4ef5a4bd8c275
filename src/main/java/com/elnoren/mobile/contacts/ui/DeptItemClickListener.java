/*
 * Passes each clicked view, cast to DeptItemView, to the owning header fragment's toggleDept, so
 * this listener can only be attached to DeptItemView instances.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.widget.DeptItemView;

class DeptItemClickListener implements View.OnClickListener {
    final DepartmentHeaderFragment owner;

    DeptItemClickListener(DepartmentHeaderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.toggleDept((DeptItemView) v);
    }
}
