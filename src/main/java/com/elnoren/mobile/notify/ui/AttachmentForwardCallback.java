package com.elnoren.mobile.notify.ui;

import com.fanzhou.task.TaskListener;
import com.fanzhou.util.ToastUtils;

/**
 * The homework was forwarded to the chats of its classes; a failed send (2) is told, with the
 * application context since the screen has closed.
 */
class AttachmentForwardCallback extends TaskListener {
    final CreateHomeWorkActivity activity;

    AttachmentForwardCallback(CreateHomeWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object result) {
        if (Integer.valueOf(2).equals(result)) {
            ToastUtils.showText(activity.getApplicationContext(), "作业转发到班级群聊失败");
        }
    }
}
