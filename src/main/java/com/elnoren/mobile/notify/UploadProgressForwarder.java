/*
 * Turns upload bytes into a whole percentage for TopicUploadTask.
 */
package com.elnoren.mobile.notify;

import com.elnoren.mobile.util.ProgressMultipartEntity;

class UploadProgressForwarder implements ProgressMultipartEntity.ProgressListener {

    final TopicUploadTask task;

    UploadProgressForwarder(TopicUploadTask task) {
        this.task = task;
    }

    @Override
    public void onProgress(long transferred) {
        // E.g. 512 of 2048 bytes gives 25. The int cast truncates, so 2047 of 2048 gives 99.
        task.publishUploadProgress(new Integer[]{(int) ((transferred / (float) task.totalLength)
                * 100)});
    }

}
