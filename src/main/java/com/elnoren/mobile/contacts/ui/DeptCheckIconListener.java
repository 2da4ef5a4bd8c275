/*
 * Checkbox click handler for a department row that inverts the row view's checked state and then
 * reports the view to the adapter's action listener.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.widget.DeptItemView;

class DeptCheckIconListener implements View.OnClickListener {
    final ContactExpandableAdapter adapter;
    final DeptItemView itemView;

    DeptCheckIconListener(ContactExpandableAdapter adapter, DeptItemView deptItemView) {
        this.adapter = adapter;
        this.itemView = deptItemView;
    }

    @Override
    public void onClick(View v) {
        // The tapped box has flipped itself: flipped back, its state changes only through setChecked.
        this.itemView.setChecked(!this.itemView.isChecked());
        // The listener is called after the inversion, so the view it receives already holds the
        // flipped state.
        if (this.adapter.actionListener != null) {
            this.adapter.actionListener.onDeptCheckClicked(this.itemView);
        }
    }
}
