/*
 * Handles the folder picked in the move dialog. Each selected resource that is not already in that
 * folder is dropped from the fragment's list, deleted from the local database and sent to the
 * server as a move request. The drag span is shifted first, so a later reorder still covers the
 * right rows. When every resource moved, the activity finishes with RESULT_OK.
 */
package com.elnoren.mobile.resource.ui;

import android.app.Activity;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.RequestResultTask;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;

class MoveFolderListener implements MoveFolderDialog.FolderSelectedListener {
	
	final ResourceEditFragment fragment;
	final ArrayList movingResources;
	
	MoveFolderListener(ResourceEditFragment fragment, ArrayList selectedResources) {
		this.fragment = fragment;
		this.movingResources = selectedResources;
	}

	@Override
	public void onSelectedFolderId(long selectedFolderId, Resource folder) {
		// Picking the folder being edited does nothing at all, not even closing the screen.
		if (selectedFolderId != fragment.folderId) {
			int moveCount = 0;
			for (int i = 0; i < movingResources.size(); i++) {
				Resource resource = (Resource) movingResources.get(i);
				if (selectedFolderId != resource.getCfid()) {
					// 修正
					if (fragment.rangeStart >= 0 && fragment.rangeEnd >= 0) {
						int point = fragment.resources.indexOf(resource);
						if (point != -1) {
							if (point <= fragment.rangeStart) {
								fragment.rangeStart--;
								fragment.rangeEnd--;
							} else if (point <= fragment.rangeEnd) {
								fragment.rangeEnd--;
							}
							// Clamping keeps both ends usable by subList in sortOnServer when the
							// removed row sat at index 0.
							if (fragment.rangeStart < 0) {
								fragment.rangeStart = 0;
							}
							if (fragment.rangeEnd < 0) {
								fragment.rangeEnd = 0;
							}
						}
					}
					
					resource.setCfid(selectedFolderId);
					fragment.resources.remove(resource);
					moveCount++;
					fragment.adapter.notifyDataSetChanged();
					// The share-type sync is skipped when the target id is -1, the same value
					// folderId defaults to.
					if (selectedFolderId != -1L) {
						fragment.syncer.syncShareType(AccountManager.getInstance(fragment.context).getCurrentUser(), fragment.resourceStore, selectedFolderId, resource);
					}
					ResourceDao.getInstance(fragment.context).remove(resource);
					RequestResultTask moveTask = new RequestResultTask();
					moveTask.setFlag(true);
					moveTask.execute(ApiUrls.moveFolderUserSubs(fragment.context, selectedFolderId, resource.getKey(), resource.getCataid()));
				}
			}
			// Resources already in the target folder are not counted, so a selection that includes
			// any of them keeps the screen open.
			if (fragment.isAdded() && moveCount == movingResources.size()) {
				ToastUtils.showToast(fragment.context, "操作成功");
				fragment.getActivity().setResult(Activity.RESULT_OK);
				fragment.getActivity().finish();
			}
		}
	}
}
