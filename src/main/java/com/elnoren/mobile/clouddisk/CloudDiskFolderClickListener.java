/*
 * Reports a tap on a folder row's enter button to the adapter's FolderClickListener, passing the
 * folder captured when the row was bound.
 */
package com.elnoren.mobile.clouddisk;

import android.view.View;

class CloudDiskFolderClickListener implements View.OnClickListener {
    final CloudDiskFolderAdapter adapter;
    final CloudDiskFile file;

    CloudDiskFolderClickListener(CloudDiskFolderAdapter adapter, CloudDiskFile file) {
        this.adapter = adapter;
        this.file = file;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onFolderClick(file);
    }
}
