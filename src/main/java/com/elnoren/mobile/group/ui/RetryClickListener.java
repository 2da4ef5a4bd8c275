/*
 * Retry handler set by ImageLoadTarget after a failed load; a tap reloads the fragment's current
 * URL at the target's saved size.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final ImageLoadTarget target;

    RetryClickListener(ImageLoadTarget target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        target.fragment.loadImage(target.fragment.imageUrl, target.width, target.height);
    }
}
