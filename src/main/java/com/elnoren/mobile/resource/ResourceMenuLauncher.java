/*
 * Configures and opens a full-screen MoveFolderDialog for picking a folder, or starts
 * LoginActivity when AccountManager reports no login. Callers set the resources, group folders,
 * listeners and title through the setters before calling a show variant. Every variant funnels
 * into show. In group mode the dialog receives the group folders; otherwise it receives the
 * resource list.
 */
package com.elnoren.mobile.resource;

import android.content.Context;
import android.content.Intent;
import android.view.Window;
import android.view.WindowManager;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.widget.GroupFolder;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.ui.LoginActivity;
import com.elnoren.mobile.resource.ui.MoveFolderDialog;

import java.util.List;

public class ResourceMenuLauncher {
	public static final int MODE_ALL = 0;
	public static final int MODE_FOLDER = 1;

	private Context context;
	private List<Resource> resources;
	private List<GroupFolder> folders;
	private MoveFolderDialog.FolderSelectedListener listener;
	private MoveFolderDialog.ActionListener actionListener;
	private int titleRes;
	/**
	 * Passed unchanged to the dialog. It stays MODE_ALL unless the two-argument constructor sets
	 * it.
	 */
	private int mode = MODE_ALL;

	public ResourceMenuLauncher(Context context) {
		this.context = context;
		titleRes = R.string.sub_addSub;
	}

	public ResourceMenuLauncher(Context context, int mode) {
		this.context = context;
		titleRes = R.string.sub_addSub;
		this.mode = mode;
	}

	/**
	 * Traces to show(-1, -1, false, false, null): current folder -1, no pending folder, and
	 * resource mode.
	 */
	public void showAll() {
		showForCourse(-1L, false);
	}

	/**
	 * Traces to show(0, -1, true, false, null), so the dialog starts at folder 0 in group mode.
	 */
	public void showFolders() {
		showForCourse(0L, true);
	}

	public void showForCourse(long courseId) {
		showForCourse(courseId, false);
	}

	public void showForCourse(long courseId, boolean group) {
		showForCourse(courseId, group, false);
	}

	public void showForCourse(long courseId, boolean group, boolean snap) {
		// A pending folder id of -1 is used whenever the caller gives none.
		showForCourse(courseId, -1, group, snap);
	}

	public void showForCourse(long courseId, long pendingFolderId,
			boolean group, boolean snap) {
		show(courseId, pendingFolderId, group, snap, null);
	}

	public void show(long courseId, long pendingFolderId,
			boolean group, boolean snap, List<Resource> toList) {
		AccountManager am = AccountManager.getInstance(context);
		if (!am.isLoggedIn()) {
			Intent loginIntent = new Intent(context, LoginActivity.class);
			context.startActivity(loginIntent);
		} else {
			MoveFolderDialog dialog = new MoveFolderDialog(context, group, snap, toList, mode);
			Window ftWindow = dialog.getWindow();
			// Removing the decor padding and setting both sizes to MATCH_PARENT makes the dialog
			// fill the window.
			ftWindow.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = ftWindow.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			ftWindow.setAttributes(lp);
			dialog.setCanceledOnTouchOutside(false);

			dialog.setPendingFolderId(pendingFolderId);
			dialog.setCurrentFolderId(courseId);

			if (group) {
				// setGroupFolders is skipped when folders was never set.
				if (folders != null) {
					dialog.setGroupFolders(folders);
				}
			} else {
				// Unlike folders, resources is passed even when it is null.
				dialog.setResources(resources);
			}
			dialog.setFolderSelectedListener(listener)
					.setActionListener(actionListener)
					.setDialogTitle(titleRes)
					.show();
		}
	}

	public void setTitleRes(int titleRes) {
		this.titleRes = titleRes;
	}

	public void setResources(List<Resource> resources) {
		this.resources = resources;
	}

	public void setFolders(List<GroupFolder> folders) {
		this.folders = folders;
	}

	public void setListener(MoveFolderDialog.FolderSelectedListener listener) {
		this.listener = listener;
	}

	public void setActionListener(MoveFolderDialog.ActionListener actionListener) {
		this.actionListener = actionListener;
	}
}
