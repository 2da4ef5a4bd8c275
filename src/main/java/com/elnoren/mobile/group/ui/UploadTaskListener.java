package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicEditResult;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

/**
 * Follows the sending of a new or edited topic: shows the loading view while it runs; on success
 * clears the draft and closes the editor with the topic's id as "TopicId" (and the new topic as
 * "topic"); on failure shows the server's message and keeps the editor open.
 */
class UploadTaskListener extends TaskCallback {
    final CreateTopicActivity activity;

    UploadTaskListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        activity.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onPostExecute(Object result) {
        activity.loadingView.setVisibility(View.GONE);
        TData<?> data = (TData<?>) result;
        if (data == null || data.getResult() != 1) {
            String msg = data == null ? null : data.getErrorMsg();
            ToastUtils.showToast(activity, StringUtils.isEmpty(msg) ? "发送失败" : msg);
            return;
        }
        Intent intent = new Intent();
        if (data.getData() instanceof Topic) {
            Topic created = (Topic) data.getData();
            activity.clearDraft();
            intent.putExtra("TopicId", created.getId());
            intent.putExtra("topic", created);
        } else {
            Topic edited = activity.topic;
            if (data.getData() instanceof TopicEditResult && edited != null && edited.getTopicBody() != null) {
                activity.applyEditResult((TData<TopicEditResult>) data);
            }
            if (edited != null) {
                intent.putExtra("TopicId", edited.getId());
                intent.putExtra("topic", edited);
            }
        }
        ToastUtils.showToast(activity, "发送成功");
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
