/*
 * Turns a label picked in the attachment options popup into an action on the forward editor. It
 * compares the chosen string with each attachment label resource in turn and calls the matching
 * ForwardEditorActivity method. That method then starts a picker, the camera, a web page, the
 * loader or a subclass hook. A label that matches none of the resources does nothing.
 */
package com.elnoren.mobile.forward;

import com.elnoren.mobile.R;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

final class AttachChoiceListener implements OptionsPopup.OnOptionSelectedListener {

    final ForwardEditorActivity activity;

    AttachChoiceListener(ForwardEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionSelected(String option) {
        if (StringUtils.isEqual(option,
                activity.getString(R.string.attach_picture))) {
            activity.openAlbum();
        } else if (StringUtils.isEqual(option,
                activity.getString(R.string.attach_take_pic))) {
            // Only the camera path checks the image count here. With 9 or more entries already in
            // activity.images, it shows a limit toast instead of starting the camera. The album
            // path gets the same limit through its own intent extra.
            if (activity.images.size() >= 9) {
                ToastUtils.showText(activity, "亲，您添加的图片数量已经达到限制了哦~");
            } else {
                activity.openCamera();
            }
        } else if (StringUtils.isEqual(option,
                activity.getString(R.string.attach_note))) {
            activity.openNotePicker();
        } else if (StringUtils.isEqual(option,
                activity.getString(R.string.attach_my))) {
            activity.openResourcePicker();
        } else if (StringUtils.isEqual(option,
                activity.getString(R.string.attach_qa))) {
            activity.openQaWeb();
        } else if (StringUtils.isEqual(option,
                activity.getString(R.string.attach_live))) {
            activity.startLiveLoader();
        } else if (StringUtils.isEqual(option,
                activity.getString(R.string.attach_sign_in))) {
            activity.openSignIn();
        } else if (StringUtils.isEqual(option,
                activity.getString(R.string.attach_red_packet))) {
            activity.openRedPacket();
        }
    }
}
