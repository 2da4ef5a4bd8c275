/*
 * Loads one note image's bitmap off the UI thread and shows it in the owning NoteItem's image
 * view. doInBackground runs loadImage, which fills a ViewState with any bitmap found locally, the
 * URL it settled on and that URL's cache path. onPostExecute passes the state to showImage on the
 * UI thread. showImage either displays the bitmap or falls back to a network load of the chosen
 * URL.
 */
package com.elnoren.mobile.note.widget;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.elnoren.mobile.R;
import com.elnoren.mobile.note.NoteImage;
import com.fanzhou.cache.FileNameUtils;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.util.StringUtils;

class LoadNoteImageTask extends AsyncTask<String, Void, NoteItem.ViewState> {

	final NoteItem owner;
	final NoteImage image;
	
	LoadNoteImageTask(NoteItem owner, NoteImage image) {
		this.owner = owner;
		this.image = image;
	}
	
	
	@Override
	protected NoteItem.ViewState doInBackground(String... params) {
		return loadImage(params);
	}
	
	@Override
	protected void onPostExecute(NoteItem.ViewState result) {
		showImage(result);
	}
	
	// tries the local file first, then the cached thumbnail, then the cached full image
	protected NoteItem.ViewState loadImage(String... params) {
		// ViewState is an inner class of NoteItem, so it is created through the owner instance.
		NoteItem.ViewState state = owner.new ViewState();
		
		if (!StringUtils.isEmpty(image.getLocalPath())) {
			state.thumbnail = owner.imageLoader.loadLocalBitmap(image.getLocalPath(), owner.imageOptions);
		}
		
		if (state.thumbnail == null 
				&& !StringUtils.isEmpty(image.getLitimg())) {
			// url and label are set even when the cached file is missing, so a later network
			// fallback still has the thumbnail URL.
			state.url = image.getLitimg();
			state.label = FileNameUtils.toLocalPath(state.url);
			state.thumbnail = owner.imageLoader.loadLocalBitmap(state.label, owner.imageOptions);
		}
		
		// label comes from imgUrl, so this uses the full image's cache path.
		// state.url switches to imgUrl only on a hit or when no thumbnail URL exists.
		if (state.thumbnail == null && (!TextUtils.isEmpty(image.getImgUrl()) || !StringUtils.isEmpty(state.url))) {
			String imageUrl = image.getImgUrl();
			String label = FileNameUtils.toLocalPath(imageUrl);
			state.thumbnail = owner.imageLoader.loadLocalBitmap(label, owner.imageOptions);
			// Example: the thumbnail URL is present but not cached, and the full image is cached,
			// so the full image's URL and path are kept. If neither is cached, url stays on the
			// thumbnail, and showImage then fetches that thumbnail.
			if (state.thumbnail != null || StringUtils.isEmpty(state.url)) {
				state.url = imageUrl;
				state.label = label;
			}
		}
		
		return state;
	}
	
	protected void showImage(NoteItem.ViewState state) {
		if (state.thumbnail != null) {
			if (state.label != null) {
				// Storing the cache path as the image's local path lets the next load succeed at
				// the first, local-file step.
				image.setLocalPath(state.label);
			}
			owner.noteImageView.setImageBitmap(state.thumbnail);
			owner.noteImageView.setBackgroundResource(R.drawable.ic_topic_image_border);
			
			System.gc();
			System.runFinalization();
		} else {
			// At this point state.url holds the thumbnail URL or the full image URL. It is null
			// when the image has neither.
			AvatarLoader.loadImage(owner.getContext(), owner.noteImageView, state.url, R.drawable.ic_default_image);
		}
	}
}
