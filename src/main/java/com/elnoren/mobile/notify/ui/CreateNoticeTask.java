/*
 * Handles the reply of a notice-creating task for CreateHomeWorkActivity. A reply with result 1
 * that carries a NoticeInfo is handed to finishCreate; every other outcome shows a fixed toast and
 * closes the activity.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.notify.NoticeInfo;
import com.fanzhou.task.TaskListenerAdapter;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.ToastUtils;

class CreateNoticeTask extends TaskListenerAdapter {
    final CreateHomeWorkActivity activity;

    CreateNoticeTask(CreateHomeWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object object) {
        TMsg tMsg = (TMsg) object;
        if (tMsg.getResult() == 1) {
            NoticeInfo newNotice = (NoticeInfo) tMsg.getMsg();

            if (newNotice != null) {
                activity.finishCreate(newNotice);
                return;
            }

        }
        ToastUtils.showText(activity, "发布成功");
        activity.finish();
    }
}
