/*
 * Handles row actions from the folder list. A click opens the folder, edit opens the create-folder
 * form with the existing folder, and delete asks for confirmation before the folder is removed.
 * Both edit and delete first slide the row closed.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.TopicFolderAdapter;

class TopicFolderActionListener implements TopicFolderAdapter.Callback {
	final TopicListFragment topicFragment;
	
	TopicFolderActionListener(TopicListFragment fragment) {
		topicFragment = fragment;
	}

	@Override
	public void onFolderClick(TopicFolder folder, TopicFolderListItem item) {
		topicFragment.openFolder(folder);
	}

	@Override
	public void onFolderDelete(TopicFolder folder, TopicFolderListItem item) {
		item.slideClose(true);
		ConfirmDialog confirmDialog = new ConfirmDialog(topicFragment.getActivity());
		confirmDialog.setTitle(R.string.prompt);
		confirmDialog.setMessage("是否删除该文件夹？")
			.setPositiveButton("确定", new DeleteFolderDialogListener(this, folder))
			.setNegativeButton("取消", null);
		confirmDialog.show();
		// The dialog is registered with the popup manager after it is shown; its cancel button has
		// no listener.
		PopupManager.getInstance().add(confirmDialog);
	}

	@Override
	public void onFolderEdit(TopicFolder folder, TopicFolderListItem item) {
		item.slideClose(true);
		topicFragment.openCreateFolder(false, folder);
	}
}
