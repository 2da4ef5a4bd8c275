/*
 * Glide target for the live slide image. It shows the fragment's progress bar while loading and
 * hides it when done, then stores and displays the loaded bitmap. When no cache file exists yet
 * for a non-file source, it writes one on a new thread. A failed load shows a default image and
 * deletes any cache file at the path.
 */
package com.elnoren.mobile.fanya.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.elnoren.mobile.R;
import com.fanzhou.util.StringUtils;

import java.io.File;

class PptImageTarget extends com.bumptech.glide.request.target.ImageViewTarget<Bitmap> {
	final PptLiveFragment fragment;
	final String cachePath;


	PptImageTarget(PptLiveFragment fragment, ImageView view, String cachePath) {
		super(view);
		this.fragment = fragment;
		this.cachePath = cachePath;
	}

	@Override
	protected void setResource(Bitmap resource) {
		fragment.progressBar.setVisibility(View.GONE);
		// Kept on the fragment because CacheWriteTask reads the bitmap from there, not from this
		// target.
		fragment.bitmap = resource;
		fragment.pptImage.setImageBitmap(fragment.bitmap);

		if (!StringUtils.isEmpty(cachePath)) {
			File cacheFile = new File(cachePath);
			if (!cacheFile.exists()) {
				// A path starting with "file:" is already the local source, so there is nothing to
				// write.
				if (!cachePath.startsWith("file:")) {
					new Thread(new CacheWriteTask(this)).start();
				}
			}
		}
	}

	@Override
	public void onLoadStarted(Drawable placeholder) {
		fragment.pptImage.setBackgroundColor(fragment.getResources().getColor(android.R.color.black));
		fragment.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadFailed(Exception e, Drawable errorDrawable) {
		fragment.progressBar.setVisibility(View.GONE);
		fragment.pptImage.setBackgroundResource(R.drawable.default_course);
		if (!StringUtils.isEmpty(cachePath)) {
			File cacheFile = new File(cachePath);
			if (cacheFile.exists()) {
				cacheFile.delete();
			}
		}
	}
}
