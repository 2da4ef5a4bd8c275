/*
 * Adapts gallery page events to the album gallery activity: both closing and going back end in the
 * same closeGallery call on the adapter's activity.
 */
package com.elnoren.mobile.group.ui;

class AlbumGalleryCallback implements GalleryPage.Callback {
	final AlbumGalleryActivity.GalleryAdapter galleryCallback;
	
	AlbumGalleryCallback(AlbumGalleryActivity.GalleryAdapter callback) {
		galleryCallback = callback;
	}

	@Override
	public void onGalleryClose() {
		galleryCallback.activity.closeGallery();
	}

	@Override
	public void onGalleryBack() {
		galleryCallback.activity.closeGallery();
	}
}
