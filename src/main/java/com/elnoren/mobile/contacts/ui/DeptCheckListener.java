/*
 * Click handler for a department row's left area that reports the row view as a check click. It
 * leaves the check state untouched for the action listener to handle.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.widget.DeptItemView;

class DeptCheckListener implements View.OnClickListener {
    final ContactExpandableAdapter adapter;
    final DeptItemView itemView;

    DeptCheckListener(ContactExpandableAdapter adapter, DeptItemView deptItemView) {
        this.adapter = adapter;
        this.itemView = deptItemView;
    }

    @Override
    public void onClick(View v) {
        if (this.adapter.actionListener != null) {
            this.adapter.actionListener.onDeptCheckClicked(this.itemView);
        }
    }
}
