/*
 * Passes a group row's check box change to the adapter's listener as a select or deselect of the
 * bound group, followed each time by onSelectionUpdated.
 */
package com.elnoren.mobile.group.ui;

import android.widget.CompoundButton;

import com.elnoren.mobile.group.Group;

class GroupSelectorCheckListener implements
		CompoundButton.OnCheckedChangeListener {
	final GroupSelectorAdapter adapter;
	final Group group;

	GroupSelectorCheckListener(GroupSelectorAdapter adapter, Group group) {
		this.adapter = adapter;
		this.group = group;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			adapter.listener.onGroupSelected(group);
		} else {
			adapter.listener.onGroupDeselected(group);
		}
		adapter.listener.onSelectionUpdated();
	}

}
