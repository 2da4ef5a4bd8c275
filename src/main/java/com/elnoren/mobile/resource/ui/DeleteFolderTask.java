/*
 * Callback for a check that runs before a folder is deleted. The fragment's wait view is shown
 * while the task runs. The result, cast to a list of resources, decides the next step. A non-empty
 * list blocks deletion with a message dialog whose OK button only dismisses it. An empty list or a
 * null result passes the position and resource on to the fragment's confirmDeleteFolder.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.resource.Resource;
import com.fanzhou.task.TaskCallback;

import java.util.List;

class DeleteFolderTask extends TaskCallback {
	final ResourceSearchFragment fragment;
	final int position;
	final Resource resource;

	DeleteFolderTask(ResourceSearchFragment fragment, int position, Resource resource) {
		this.fragment = fragment;
		this.position = position;
		this.resource = resource;
	}

	@Override
	public void onPreExecute() {
		fragment.waitView.setVisibility(View.VISIBLE);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onPostExecute(Object result) {
		fragment.waitView.setVisibility(View.GONE);
		// A null result is handled like an empty list, so it still leads to the delete
		// confirmation.
		if (result != null) {
			List<Resource> children = (List<Resource>) result;
			if (!children.isEmpty()) {
				final ConfirmDialog cDialog = new ConfirmDialog(fragment.activity);
				cDialog.setMessage("文件夹内容不为空，不能删除");
				DismissDialogListener3 dismissDialogListener3 = new DismissDialogListener3(this, cDialog);
				cDialog.setPositiveButton("确定", dismissDialogListener3);
				cDialog.show();
			} else {
				fragment.confirmDeleteFolder(position, resource);
			}
		} else {
			fragment.confirmDeleteFolder(position, resource);
		}
	}
}
