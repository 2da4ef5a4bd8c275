/*
 * Glide target that drives the viewer's UI around one bitmap load: onLoadStarted shows the
 * progress bar and removes long-press, setResource hands the bitmap to the fragment, fits it and
 * enables the save menu on long-press, and onLoadFailed shows a failure image and makes a tap
 * retry. The cache path, width and height are kept so that the retry and the background save can
 * reuse them.
 */
package com.elnoren.mobile.group.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.elnoren.mobile.R;
import com.fanzhou.util.StringUtils;

import java.io.File;

class ImageLoadTarget extends com.bumptech.glide.request.target.ImageViewTarget<Bitmap> {

    final ImageViewerFragment fragment;
    final String path;
    final int width;
    final int height;

    ImageLoadTarget(ImageViewerFragment fragment, ImageView view, String path, int width, int height) {
        super(view);
        this.fragment = fragment;
        this.path = path;
        this.width = width;
        this.height = height;
    }

    @Override
    protected void setResource(Bitmap resource) {
        fragment.loadingBar.setVisibility(View.GONE);
        fragment.bitmap = resource;
        fragment.photoView.setImageBitmap(fragment.bitmap);
        fragment.fitBitmap(resource);
        fragment.photoView.setOnLongClickListener(fragment.new ImageLongClickListener());

        // 网络图片加载成功后保存到本地缓存路径
        if (!StringUtils.isEmpty(path)) {
            File file = new File(path);
            if (!file.exists()) {
                if (!path.startsWith("file:")) {
                    new Thread(new SaveImageRunnable(this)).start();
                }
            }
        }
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        fragment.photoView.setBackgroundColor(fragment.getResources().getColor(android.R.color.black));
        fragment.photoView.setOnLongClickListener(null);
        fragment.loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        fragment.loadingBar.setVisibility(View.GONE);
        fragment.photoView.setBackgroundResource(R.drawable.ic_default_image_load_failed);

        fragment.photoView.setOnClickListener(new RetryClickListener(this));
        // Removing a file at the cache path makes the next loadImage call request the network URL
        // instead of that file.
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }
}
