/*
 * Runs the homework publish request as a JSON task for CreateHomeWorkActivity. When it finishes,
 * it either gives a returned notice to the activity or shows a toast and closes the screen.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Context;
import android.util.Log;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.notify.NoticeInfo;
import com.fanzhou.task.AsyncTaskListener;
import com.fanzhou.task.JsonTask;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.ToastUtil;
import com.fanzhou.util.UrlUtil;

class PublishHomeWorkTask extends JsonTask {

    final CreateHomeWorkActivity activity;

    PublishHomeWorkTask(
            CreateHomeWorkActivity activity, Context context, String url, Class type, AsyncTaskListener ui) {
        super(context, url, type, ui);
        this.activity = activity;
    }

    @Override
    protected TMsg<NoticeInfo> doInBackground(String... params) {
        // The superclass performs the request and parsing. A result of 1 only adds a debug log of
        // the publish URL, rebuilt from the activity's post parameters.
        TMsg<NoticeInfo> msg = super.doInBackground(params);
        if (msg.getResult() == 1) {
            Log.d("CreateHomeWorkActivity", "pulishHomeWork:"
                    + UrlUtil.buildUrl(ApiUrls.getPublishHomeWorkUrl(), activity.buildPostParams()));
        }
        return msg;
    }

    @Override
    protected void onPostExecute(TMsg tMsg) {
        // A result of 1 with a non-null notice goes to handlePublishedNotice and returns. Every
        // other case shows the toast and finishes the activity.
        if (tMsg.getResult() == 1) {
            NoticeInfo notice = (NoticeInfo) tMsg.getMsg();
            if (notice != null) {
                activity.handlePublishedNotice(notice);
                return;
            }
        }
        ToastUtil.showToast(activity, "发布成功");
        activity.finish();
    }
}
