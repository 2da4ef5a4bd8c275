/*
 * An ImageView that hands network addresses to ImageLoader2 for asynchronous display. loadImage
 * can show a local resource while the download runs.
 */
package com.elnoren.fanya.aphone.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fanzhou.image.loader.ImageLoader2;

/**
 * 异步加载网络图片的 ImageView；加载前（或地址为空时）显示默认图。
 */
public class AsyncImageView extends ImageView {

	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String url) {
		// A null or empty URL changes nothing, so whatever the view already shows stays.
		if (!TextUtils.isEmpty(url)) {
			ImageLoader2 loader = ImageLoader2.getInstance();
			// init is called with the view's context before every display request.
			loader.init(getContext());
			loader.displayImage(url, this);
		}
	}

	public void loadImage(String url, int defaultResId) {
		// The default resource is set first. It stays if url is empty, and until the loader
		// replaces it.
		setImageResource(defaultResId);
		setImageUrl(url);
	}
}
