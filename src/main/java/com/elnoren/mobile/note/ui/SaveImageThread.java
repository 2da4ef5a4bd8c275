/*
 * Background thread that, only if the fragment's photo file exists, saves it through AttachmentDao
 * under the fragment's photo file name and then broadcasts a media scan for it. Any exception is
 * only logged, and a failed save skips the broadcast.
 */
package com.elnoren.mobile.note.ui;

import android.content.Intent;
import android.net.Uri;

import com.elnoren.mobile.group.dao.AttachmentDao;

class SaveImageThread extends Thread {
    final CreateNoteFragment host;

    SaveImageThread(CreateNoteFragment fragment) {
        host = fragment;
    }

    @Override
    public void run() {
        if(host.photoFile.exists()) {
            try {
                AttachmentDao.getInstance().saveImage(host.activity, 
                        host.photoFileName, host.photoFile.getAbsolutePath());
                // let the media scanner pick up the new photo
                host.activity.sendBroadcast(
                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, 
                                Uri.fromFile(host.photoFile)));
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }
}
