/*
 * Background thread that, when the captured photo file exists, records it through AttachmentDao
 * and then broadcasts a media-scan request so the file can be indexed.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Intent;
import android.net.Uri;

import com.elnoren.mobile.group.dao.AttachmentDao;

class MediaScanThread extends Thread {
    final CreateHomeWorkActivity activity;

    MediaScanThread(CreateHomeWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.photoFile.exists()) {
            try {
                AttachmentDao.getInstance().insert(activity, activity.photoFileName, activity.photoFile.getAbsolutePath());
                // If the insert throws, this broadcast is skipped and the exception is only
                // printed.
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(activity.photoFile)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
