/*
 * JsonTask that fetches the notice as NoticeInfo, with no listener attached, so all result
 * handling sits in onPostExecute. It hides the loading view and forwards the notice to the class
 * chats only when the result is 1 and a notice came back. After that it always clears submitting
 * and reports success with the id it was given, so a failed fetch still ends the send.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Context;

import com.elnoren.mobile.notify.NoticeInfo;
import com.fanzhou.task.AsyncTaskListener;
import com.fanzhou.task.JsonTask;
import com.fanzhou.to.TMsg;

import org.apache.http.NameValuePair;

import java.util.List;

/**
 * Loads a notice just sent, so that it can be forwarded to the chats of its classes, and then
 * ends the send.
 */
class NoticeLoadTask extends JsonTask<NoticeInfo> {

    final CreateNoticeActivity activity;
    /**
     * Id of the notice that was sent; it is passed on as is rather than read from the loaded
     * notice.
     */
    final int noticeId;

    NoticeLoadTask(CreateNoticeActivity activity, Context context, String url, Class<NoticeInfo> type,
                   List<? extends NameValuePair> params, int noticeId) {
        // The cast picks the constructor that takes a listener; none is passed because
        // onPostExecute does the work.
        super(context, url, params, type, (AsyncTaskListener) null);
        this.activity = activity;
        this.noticeId = noticeId;
    }

    @Override
    protected void onPostExecute(TMsg<NoticeInfo> result) {
        activity.loadingView.setVisibility(android.view.View.GONE);
        if (result != null && result.getResult() == 1 && result.getMsg() != null) {
            activity.sendChatNotifications(result.getMsg());
        }
        // Runs whatever the load returned, so the screen always leaves the submitting state.
        activity.setSubmitting(false);
        activity.onSendSuccess(noticeId);
    }
}
