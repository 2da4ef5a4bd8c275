package com.elnoren.mobile.notify.ui;

import com.fanzhou.task.TaskListener;
import com.fanzhou.util.ToastUtils;

/**
 * The notice was forwarded to the chats of its classes; a failed send (2) is told, with the application
 * context since the screen may have closed.
 */
class ForwardResultCallback extends TaskListener {
    final CreateNoticeActivity activity;

    ForwardResultCallback(CreateNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object result) {
        if (Integer.valueOf(2).equals(result)) {
            ToastUtils.showText(activity.getApplicationContext(), "通知转发到班级群聊失败");
        }
    }
}
