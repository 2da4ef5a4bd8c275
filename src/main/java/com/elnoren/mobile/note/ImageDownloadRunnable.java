/*
 * Downloads the two images named by a NoteImage (getImgUrl and, when different, getLitimg) into
 * the local image cache, on a thread started by NoteCommitTask.startImageDownload. It reads the
 * owning task's context for both the no-image-mode check and the Glide request. Each URL is
 * skipped when its cache file, at the path FileNameUtils.getImagePath derives from the URL,
 * already exists. Glide's get() blocks this worker thread until the download ends, and the
 * downloaded file is then moved to that cache path. Any exception is printed and ends the run.
 */
package com.elnoren.mobile.note;

import com.fanzhou.cache.FileNameUtils;
import com.fanzhou.util.AvatarLoader;

import java.io.File;
import java.util.concurrent.ExecutionException;

class ImageDownloadRunnable  implements Runnable{

    final NoteCommitTask task;
    final NoteImage image;

    ImageDownloadRunnable(final NoteCommitTask task,NoteImage image) {
        this.task = task;
        this.image = image;
    }
     
    @Override
    public void run() {
        try {
            boolean noImageMode = AvatarLoader.isNoImageMode(task.context);
            if (!noImageMode) {
                String imgUrl = image.getImgUrl();
                String localImg = FileNameUtils.getImagePath(imgUrl);
                File file = new File(localImg);
                if (!file.isFile()) {

                    // Integer.MIN_VALUE for width and height is Glide's original-size value, so
                    // the file is fetched without resizing.
                    File target = com.bumptech.glide.Glide.with(task.context).load(imgUrl)
                            .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    if (target != null && target.isFile()) {
                        target.renameTo(file);
                    }
                }
                // The second URL is fetched only when it differs from the first, so a note that
                // uses one URL for both downloads it once; no-image mode is checked again before
                // this download.
                if (!imgUrl.equals(image.getLitimg())) {
                    imgUrl = image.getLitimg();
                    if (!AvatarLoader.isNoImageMode(task.context)) {
                        localImg = FileNameUtils.getImagePath(imgUrl);
                        file = new File(localImg);
                        if (!file.isFile()) {
                            File target = com.bumptech.glide.Glide.with(task.context).load(imgUrl)
                                    .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                            if (target != null && target.isFile()) {
                                target.renameTo(file);
                            }
                        }
                    }
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
