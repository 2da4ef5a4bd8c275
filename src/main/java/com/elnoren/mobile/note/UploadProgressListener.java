/*
 * Progress callback attached to every note upload's multipart entity; it keeps its task but
 * ignores every reported value.
 */
package com.elnoren.mobile.note;

import com.elnoren.mobile.util.ProgressMultipartEntity;

class UploadProgressListener implements ProgressMultipartEntity.ProgressListener {
  final NoteCommitTask task;

  UploadProgressListener(final NoteCommitTask task) {
    this.task = task;
  }

  @Override
  public void onProgress(long progress) {
  }
}
