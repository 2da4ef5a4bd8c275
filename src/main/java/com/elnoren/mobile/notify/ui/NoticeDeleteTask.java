/*
 * Listener for the NoticeLoadTask started by NoticeListFragment.deleteNoticeRequest. Before the
 * request it shows the fragment's loading view. Afterwards it removes the notice from the list on
 * success, reports the outcome in a toast and hides the loading view.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.util.AppPaths;
import com.fanzhou.task.TaskListenerAdapter;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.ToastUtils;

class NoticeDeleteTask extends TaskListenerAdapter {
    final NoticeListFragment fragment;
    final NoticeInfo notice;

    NoticeDeleteTask(NoticeListFragment fragment, NoticeInfo notice) {
        this.fragment = fragment;
        this.notice = notice;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        fragment.loadingView.setVisibility(View.VISIBLE);
        fragment.loadingText.setText("正在删除通知，请稍候…");
    }

    @Override
    public void onPostExecute(Object object) {
        super.onPostExecute(object);
        TMsg tMsg = (TMsg) object;
        if (tMsg != null) {
            String tipInfo = "";
            // Result 1 is success. The server message is preferred, and a fixed text is used when
            // it is empty.
            if (tMsg.getResult() == 1) {
                tipInfo = (String) tMsg.getMsg();
                if (TextUtils.isEmpty(tipInfo)) {
                    tipInfo = "删除通知成功";
                }
                if (fragment.items != null) {
                    fragment.items.remove(notice);
                    fragment.adapter.notifyDataSetChanged();
                }
                // Sent only on success, with AppPaths.BROADCAST_PREFIX plus updateUnreadMsg as the
                // action.
                fragment.activity.sendBroadcast(new Intent(AppPaths.BROADCAST_PREFIX + "updateUnreadMsg"));
            } else {
                tipInfo = tMsg.getErrorMsg();
                if (TextUtils.isEmpty(tipInfo)) {
                    tipInfo = "删除通知失败";
                }
            }
            ToastUtils.showText(fragment.activity, tipInfo);
        }
        // Runs outside the null check, so a null result still hides the loading view.
        fragment.loadingView.setVisibility(View.GONE);
    }
}
