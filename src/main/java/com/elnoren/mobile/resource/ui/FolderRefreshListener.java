/*
 * Bridges the move dialog's refresh action to the fragment's refreshFolder, which reloads only
 * when the stored sync time has changed.
 */
package com.elnoren.mobile.resource.ui;

class FolderRefreshListener implements MoveFolderDialog.ActionListener {
	
	final ResourceEditFragment fragment;
	
	FolderRefreshListener(ResourceEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		fragment.refreshFolder();
	}
}
