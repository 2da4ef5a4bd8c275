/*
 * Installed on the photo after a failed load; a click asks the parent listener's viewer to load
 * the image again.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class RetryLoadListener implements View.OnClickListener {

    final AvatarImageLoadListener parent;

    RetryLoadListener(AvatarImageLoadListener pParent) {
        parent = pParent;
    }

    @Override
    public void onClick(View v) {
        parent.viewer.loadImage();
    }
}
