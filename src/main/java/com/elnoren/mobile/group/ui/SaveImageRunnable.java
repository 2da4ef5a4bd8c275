/*
 * Background job that writes the fragment's loaded bitmap to the target's cache path, so later
 * loads find the local file.
 */
package com.elnoren.mobile.group.ui;

import com.fanzhou.util.AvatarLoader;

class SaveImageRunnable implements Runnable {

    final ImageLoadTarget target;

    SaveImageRunnable(ImageLoadTarget target) {
        this.target = target;
    }

    @Override
    public void run() {
        AvatarLoader.saveBitmapToFile(target.fragment.bitmap, target.path);
    }
}
