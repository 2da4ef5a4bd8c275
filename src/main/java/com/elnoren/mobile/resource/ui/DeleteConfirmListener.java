/*
 * Positive-button handler for a delete confirmation. It closes whichever list item is open, then
 * asks the fragment to delete the resource at the captured position.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.resource.Resource;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	final ResourceSearchFragment fragment;
	final int position;
	final Resource resource;
	DeleteConfirmListener(ResourceSearchFragment resourceSearchFragment,
			int position, Resource resource) {
		this.fragment = resourceSearchFragment;
		this.position = position;
		this.resource = resource;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.listView.closeOpenedItem();
		fragment.deleteResource(position, resource);
	}
}
