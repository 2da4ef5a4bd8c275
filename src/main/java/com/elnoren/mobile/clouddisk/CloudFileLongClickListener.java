/*
 * Long-press handler for the attachment view. It calls the view's long-click callback when one is
 * set and always returns true, which consumes the press.
 */
package com.elnoren.mobile.clouddisk;

import android.view.View;

class CloudFileLongClickListener implements View.OnLongClickListener {
    final CloudDiskAttachmentView view;

    CloudFileLongClickListener(CloudDiskAttachmentView view) {
        this.view = view;
    }

    @Override
    public boolean onLongClick(View view) {
        if (this.view.longClickListener != null) {
            this.view.longClickListener.onLongClick();
        }
        return true;
    }
}
