/*
 * Passes a tapped operation cell to the panel's ChatInputCallback as the name resource of its
 * AttachItem, and does nothing when the panel has no listener.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.chat.AttachItem;

class OperationItemClickListener implements AdapterView.OnItemClickListener {
	final OperationPanelFragment panel;
	final OperationAdapter operationAdapter;

	OperationItemClickListener(OperationPanelFragment panel, OperationAdapter operationAdapter) {
		this.panel = panel;
		this.operationAdapter = operationAdapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AttachItem operation = operationAdapter.getItem(position);
		if (panel.listener != null) {
			panel.listener.onKeyAction(operation.getNameRes());
		}
	}
}
