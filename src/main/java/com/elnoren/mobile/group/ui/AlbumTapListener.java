/*
 * Forwards any tap on a zoomable album photo to the gallery's activity through onPhotoTap,
 * ignoring where on the view the tap landed.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.widget.ImageZoomAttacher;

class AlbumTapListener implements ImageZoomAttacher.OnViewTapListener {


    final AlbumGalleryActivity.GalleryAdapter gallery;

    AlbumTapListener(AlbumGalleryActivity.GalleryAdapter pGallery) {
        gallery = pGallery;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        gallery.activity.onPhotoTap();
    }
}
