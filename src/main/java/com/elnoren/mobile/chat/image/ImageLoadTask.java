/*
 * Decodes an image message's picture off the UI thread into a bitmap scaled to 160 by 160 and
 * shows it in the message view. The execute parameters carry the paths, the view, the activity and
 * the message. showImage either caches and shows the bitmap or, for a failed message on a working
 * network, starts a refetch.
 */
package com.elnoren.mobile.chat.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.elnoren.mobile.chat.util.BitmapCache;
import com.elnoren.mobile.chat.widget.ImageMessageView;
import com.easemob.chat.EMMessage;
import com.easemob.util.ImageUtils;
import com.fanzhou.util.HttpUtils;

import java.io.File;

public class ImageLoadTask extends AsyncTask {
	private ImageMessageView imageView = null;
	String localPath = null;
	String	remoteUrl = null;
	String thumbPath = null;
	Activity activity;
	EMMessage message = null;

	@Override
	protected Object doInBackground(Object[] params) {
		return decodeImage(params);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Object o) {
		Bitmap bitmap = (Bitmap) o;
		showImage(bitmap);
	}

	/**
	 * Expects at least seven params: local path, remote URL and thumb path, then the view,
	 * activity and message at indexes 4 to 6.
	 */
	protected Bitmap decodeImage(Object... params) {
		localPath = (String) params[0];
		remoteUrl = (String) params[1];
		thumbPath = (String) params[2];
		imageView = (ImageMessageView) params[4];
		activity = (Activity) params[5];
		message = (EMMessage) params[6];
		// An existing local file is used first, a sent message falls back to remoteUrl, and a
		// received message with no local file yields null.
		if(new File(localPath).exists())
		    return ImageUtils.decodeScaleImage(localPath, 160, 160);
		else if(message.direct == EMMessage.Direct.SEND)
		    return ImageUtils.decodeScaleImage(remoteUrl, 160, 160);
		else 
			return null;
	}

	protected void showImage(Bitmap bitmap) {
		if (bitmap != null) {
			imageView.image.setImageBitmap(bitmap);
			// The bitmap is cached under the local path, the same key that is then set as the
			// image tag.
			BitmapCache.getInstance().put(localPath, bitmap);
			imageView.setClickable(true);
			imageView.image
					.setTag(localPath);
		} else {
			// A null bitmap leads to a refetch only when the message failed and the network is
			// available.
			if (message.status == EMMessage.Status.FAIL) {
				if (HttpUtils.isNetworkAvailable(activity)) {
					Thread thread = new Thread(new MessageFetchTask(this));
					thread.start();
				}
			}
		}
	}

}
