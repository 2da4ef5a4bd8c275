/*
 * Routes taps on the attach grid to the matching action on ForwardToGroupEditorActivity, using
 * each item's name string resource as the key. The album and camera entries first compare the
 * shared static image count with the activity's limit.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.AttachItem;
import com.fanzhou.util.ToastUtils;

class AttachItemClickListener implements AdapterView.OnItemClickListener {
    final ForwardToGroupEditorActivity activity;

    AttachItemClickListener(ForwardToGroupEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The item's label resource is the only key; an item whose resource matches no branch
        // below is ignored.
        int name = ((AttachItem) parent.getItemAtPosition(pos)).getNameRes();
        if (name == R.string.attach_picture) {
            // With a limit of 9 and 9 images already chosen, 9 >= 9, so the limit toast is shown
            // instead of the album opening.
            if (ForwardToGroupEditorActivity.imageCount >= activity.maxImageCount) {
                ToastUtils.showToast(activity, "最多选择" + activity.maxImageCount
                        + "张图片");
            } else {
                activity.pickAlbumImages();
            }
        } else if (name == R.string.attach_take_pic) {
            // This is the same limit check as the album entry, since a captured photo also adds to
            // the count.
            if (ForwardToGroupEditorActivity.imageCount >= activity.maxImageCount) {
                ToastUtils.showToast(activity, "最多选择" + activity.maxImageCount
                        + "张图片");
            } else {
                activity.captureImage();
            }
        } else if (name == R.string.attach_note) {
            activity.pickNote();
        } else if (name == R.string.attach_my) {
            activity.pickLocalResource();
        } else if (name == R.string.attach_qa) {
            activity.openQaWeb();
        } else if (name == R.string.attach_live) {
            activity.openWebAttachment();
        } else if (name == R.string.attach_sign_in) {
            activity.openGroupWeb();
        }else if (name == R.string.attach_red_packet) {
            activity.openRedPaperPicker();
        }
    }
}
