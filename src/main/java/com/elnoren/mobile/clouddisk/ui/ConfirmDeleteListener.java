package com.elnoren.mobile.clouddisk.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.clouddisk.CloudDiskFile;

import java.net.URLEncoder;

/**
 * Confirm in the delete dialog: asks the server to delete the file or folder at this screen's
 * path; the delete loader's result removes the row.
 */
class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    /** CloudDisk1Activity's delete loader id (LOADER_ROOT + 3). */
    private static final int LOADER_DELETE = 8;
    final CloudDisk1Activity activity;
    final CloudDiskFile file;

    ConfirmDeleteListener(CloudDisk1Activity activity, CloudDiskFile file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        try {
            String path = activity.parentPath + URLEncoder.encode("/" + file.getName(), "utf-8");
            Bundle args = new Bundle();
            args.putString("apiUrl", ApiUrls.cloudDeleteFileUrl(activity.userId, path));
            activity.loadingView.setVisibility(View.VISIBLE);
            activity.loaderManager.destroyLoader(LOADER_DELETE);
            activity.loaderManager.initLoader(LOADER_DELETE, args, activity.new FolderLoaderCallbacks());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
