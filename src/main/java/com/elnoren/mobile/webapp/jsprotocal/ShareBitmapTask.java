package com.elnoren.mobile.webapp.jsprotocal;

import android.graphics.Bitmap;

import com.fanzhou.weixin.WeixinShareHelper;

class ShareBitmapTask implements Runnable {

    final ShareImageLoader host;
    final Bitmap bitmap;

    ShareBitmapTask(ShareImageLoader host, Bitmap b) {
        this.host = host;
        this.bitmap = b;
    }

    @Override
    public void run() {
        // The source bitmap is recycled right after scaling, so it must not be used again once
        // this task has run. A null bitmap shares with a null thumbnail.
        Bitmap bmp = null;
        if (null != bitmap) {
            bmp = Bitmap.createScaledBitmap(bitmap, 50, 50, true);
            bitmap.recycle();
        }
        // Nothing is shared unless isTimeline is set. The share helper is created once from the
        // application context and cached on the owner.
        if(host.isTimeline) {
            if(host.owner.weixinHelper == null) {
                host.owner.weixinHelper = WeixinShareHelper.getInstance(host.owner.getActivity().getApplicationContext());
            }
            host.owner.weixinHelper.shareWebPage(host.owner.viewerParams.getUrl(), host.owner.viewerParams.getTitle(), bmp, host.owner.viewerParams.getContent(), host.isWx);
        }
    }
}
