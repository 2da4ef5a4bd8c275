/*
 * Forwards a move tap to the adapter's FileActionListener.onMove with the file bound to that row,
 * reading the listener only when tapped.
 */
package com.elnoren.mobile.clouddisk;

import android.view.View;

class CloudDiskFileMoveListener implements View.OnClickListener {
    final CloudDiskFileAdapter adapter;
    final CloudDiskFile file;

    CloudDiskFileMoveListener(CloudDiskFileAdapter adapter, CloudDiskFile file) {
        this.adapter = adapter;
        this.file = file;
    }

    @Override
    public void onClick(View view) {
        adapter.listener.onMove(file);
    }
}
