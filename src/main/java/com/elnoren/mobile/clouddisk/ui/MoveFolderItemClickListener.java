/*
 * List item-click listener that holds a MoveCloudFileActivity; its onItemClick takes no action, so
 * tapping an item changes nothing.
 */
package com.elnoren.mobile.clouddisk.ui;

import android.view.View;
import android.widget.AdapterView;

class MoveFolderItemClickListener implements AdapterView.OnItemClickListener {

	final MoveCloudFileActivity activity;

	MoveFolderItemClickListener(MoveCloudFileActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
	}
}
