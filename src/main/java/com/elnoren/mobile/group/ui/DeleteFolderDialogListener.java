/*
 * Confirm handler for folder deletion: when its button is pressed it deletes the folder captured
 * at construction, reaching the fragment through the folder action listener.
 */
package com.elnoren.mobile.group.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.group.TopicFolder;

class DeleteFolderDialogListener implements DialogInterface.OnClickListener {
	final TopicFolderActionListener listener;
	final TopicFolder folder;
	
	DeleteFolderDialogListener(TopicFolderActionListener listener, TopicFolder folder) {
		this.listener = listener;
		this.folder = folder;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.listener.topicFragment.deleteFolder(folder);
	}
}
