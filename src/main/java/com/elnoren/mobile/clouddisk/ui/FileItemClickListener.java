/*
 * Routes a tap on a cloud-disk row to CloudDisk1Activity. It takes the tapped item from the
 * adapter and uses isfile() to open either the file's detail screen or the folder.
 */
package com.elnoren.mobile.clouddisk.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.clouddisk.CloudDiskFile;

/**
 * A folder row opens the folder, a file row the file's detail screen.
 */
class FileItemClickListener implements AdapterView.OnItemClickListener {
    final CloudDisk1Activity activity;

    FileItemClickListener(CloudDisk1Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // Any other item type, including a null item, is ignored, so the tap does nothing.
        if (item instanceof CloudDiskFile) {
            CloudDiskFile file = (CloudDiskFile) item;
            if (file.isfile()) {
                activity.openFileDetail(file);
            } else {
                activity.openFolder(file);
            }
        }
    }
}
