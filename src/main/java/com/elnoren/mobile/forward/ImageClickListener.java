/*
 * Tap handler for the editor's image grid. It hides the keyboard for the content field, then opens
 * the gallery on the full image list at the tapped index, and the gallery's result replaces the
 * images.
 */
package com.elnoren.mobile.forward;

import android.view.View;

import com.elnoren.mobile.group.widget.TopicGridView;
import com.fanzhou.util.AvatarLoader;

final class ImageClickListener implements TopicGridView.ItemClickListener {

    final ForwardEditorActivity activity;

    ImageClickListener(ForwardEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View v, int index) {
        AvatarLoader.hideSoftInput(activity, activity.etContent);
        activity.openGallery(activity.images, index);
    }
}
