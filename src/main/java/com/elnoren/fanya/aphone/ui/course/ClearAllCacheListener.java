/*
 * Cancel handler of the mobile-network prompt: it wipes every cached video the adapter tracks and
 * refreshes the list. downloadProgress is walked as a map of maps, and each inner key is treated
 * as an attachment object id. For each id the database record, the finished .mp4 under
 * VideoConfig.videoDir and the partial .mp4 under the app root's temp directory are removed. The
 * progress map is then emptied, and a refresh is posted through the adapter's context, which must
 * be an Activity.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.app.Activity;
import android.content.DialogInterface;

import com.elnoren.util.AppPaths;
import com.elnoren.video.config.VideoConfig;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

class ClearAllCacheListener implements DialogInterface.OnClickListener {
    final MobileNetworkPromptRunnable parent;

    ClearAllCacheListener(MobileNetworkPromptRunnable runnable) {
        this.parent = runnable;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        Iterator progressIterator =
                parent.item.adapter.downloadProgress.values().iterator();

        for (; progressIterator.hasNext(); ) {
            Iterator objectIdIterator = (
                    (Map) progressIterator.next()
            ).keySet().iterator();

            while (objectIdIterator.hasNext()) {
                String objectId = (String) objectIdIterator.next();
                parent.item.adapter.videoDatabase.deleteVideo(objectId);
                File videoFile = new File(
                        VideoConfig.videoDir + File.separator
                                + objectId + ".mp4"
                );

                File tempFile = new File(
                        AppPaths.rootDir.getAbsolutePath()
                                + "/temp"
                                + File.separator
                                + objectId
                                + ".mp4"
                );

                if (videoFile.exists()) {
                    videoFile.delete();
                }

                if (tempFile.exists()) {
                    tempFile.delete();
                }

            }

        }

        // Clearing only after both loops keeps the iterators over downloadProgress valid while
        // they run.
        parent.item.adapter.downloadProgress.clear();
        ((Activity) parent.item.adapter.context).runOnUiThread(new NotifyDataChangedRunnable(this));

    }
}
