/*
 * Relays an avatar upload task to BaseProfileFragment: each progress value is cast to Integer and
 * forwarded, and the final TMsg becomes one onAvatarUploaded call. Result 1 passes the message as
 * the new avatar URL with the success text, and any other result passes null with the server's
 * error text.
 */
package com.elnoren.mobile.login.ui;

import com.elnoren.mobile.R;
import com.fanzhou.task.TaskListener;
import com.fanzhou.to.TMsg;

/**
 * Follows a profile page's avatar upload: progress, then the new avatar URL or the error message.
 */
class ProfileAvatarListener extends TaskListener {

    final BaseProfileFragment fragment;

    ProfileAvatarListener(BaseProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUpdateProgress(Object progress) {
        fragment.onUploadProgress((Integer) progress);
    }

    @Override
    public void onPostExecute(Object result) {
        // getString needs an attached fragment, so a result that arrives after the fragment has
        // left is dropped.
        if (!fragment.isAdded()) {
            return;
        }
        TMsg msg = (TMsg) result;
        if (msg.getResult() == 1) {
            fragment.onAvatarUploaded((String) msg.getMsg(), fragment.getString(R.string.upload_photo_success));
        } else {
            fragment.onAvatarUploaded(null, msg.getErrorMsg());
        }
    }
}
