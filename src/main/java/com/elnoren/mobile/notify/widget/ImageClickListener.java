/*
 * Click handler for one thumbnail that opens the image viewer at its own index; it reads
 * imageUrls2 at click time, so it sees the latest setData list.
 */
package com.elnoren.mobile.notify.widget;

import android.view.View;

class ImageClickListener implements View.OnClickListener {
    final NoticeBodyView body;
    final int position;

    ImageClickListener(NoticeBodyView noticeBodyView, int position) {
        this.body = noticeBodyView;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        body.openImageViewer(position, body.imageUrls2);
    }
}
