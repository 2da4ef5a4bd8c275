/*
 * Takes the TDataList of notices that a load produced and merges it into NoticeManager.notices,
 * which other code reaches through the manager. A successful result (getResult() == 1) with a
 * non-null list updates that list, broadcasts the update action through the manager's context, and
 * passes the new list to the optional callback. Any other result gives the callback null.
 */
package com.elnoren.mobile.notify;

import android.content.Intent;

import com.elnoren.util.AppPaths;
import com.fanzhou.task.AsyncTaskListenerImpl;
import com.fanzhou.to.TDataList;

import java.util.List;

/**
 * 发送信息读取任务
 */
class NoticeLoadTask2 extends AsyncTaskListenerImpl {

    final NoticeManager manager;
    final com.fanzhou.task.AsyncTaskListener callback;
    /**
     * 0 replaces the whole list. 1 replaces only entries with send_sign 1, and 2 replaces only
     * entries with send_sign 0.
     */
    final int mode;

    NoticeLoadTask2(NoticeManager manager, com.fanzhou.task.AsyncTaskListener callback, int mode) {
        super();
        this.manager = manager;
        this.callback = callback;
        this.mode = mode;
    }

    @Override
    public void onPreExecute() {
        if (callback != null)
            callback.onPreExecute();
    }

    @Override
    public void onPostExecute(Object result) {

        TDataList<NoticeInfo> dataList = (TDataList<NoticeInfo>) result;
        if (dataList.getResult() == 1) {
            List<NoticeInfo> list = dataList.getData().getList();

            if (list != null) {
                if (manager.notices != null && mode != 0) {
                    //先清除与本次加载类型（发送标记）相同的消息
                    int count = manager.notices.size();
                    // Walks backwards so that remove(i) does not shift indices still to be
                    // visited. E.g. mode 1 over send_signs [1, 0, 1] removes index 2, then index
                    // 0, and keeps the 0 entry.
                    for (int i = count - 1; i >= 0; i--) {
                        NoticeInfo noticeInfo = manager.notices.get(i);
                        if ((mode == 1 && noticeInfo.getSend_sign() == 1) ||
                                (mode == 2 && noticeInfo.getSend_sign() == 0)) {
                            manager.notices.remove(i);
                        }
                    }

                    manager.notices.addAll(list);
                } else {
                    // Stores the loaded list object itself, so a later load with mode 1 or 2
                    // removes from and appends to this same list.
                    manager.notices = list;
                }
                //发送更新消息的广播
                Intent updateIntent = new Intent(AppPaths.ACTION_PREFIX + "updateUnreadMsg");
                manager.context.sendBroadcast(updateIntent);

            }
            if (callback != null)
                callback.onPostExecute(list);
        } else if (callback != null)
            callback.onPostExecute(null);
    }
}
