/*
 * Loads the user's notices through a DataLoaderTask and answers queries over the loaded list. The
 * list lives in the static notices field, shared by every instance. The methods here only read,
 * sort or swap entries in it, and each one treats a null list as empty. loadNotices builds the
 * request URL and passes result handling to NoticeLoadTask2, together with the listener and type.
 */
package com.elnoren.mobile.notify;

import android.content.Context;

import com.elnoren.mobile.ApiUrls;
import com.fanzhou.task.AsyncTaskListener;
import com.fanzhou.task.DataLoaderTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通知管理类
 */
public class NoticeManager {

    Context context;

    public static List<NoticeInfo> notices;

    public NoticeManager(Context context) {
        this.context = context;
    }

    public void refresh() {
        refresh(null);
    }

    public void refresh(AsyncTaskListener listener) {
        loadNotices(0, null, listener);
    }

    public void loadNotices(int type, String time, final AsyncTaskListener listener) {

        // Type 0 sends an empty type and any other value sends its decimal string. The time is
        // passed through as given, and refresh passes null.
        String url = ApiUrls.getMyNotices(context, type == 0 ? "" : "" + type, 10, time, 9999, 1, 9999);

        DataLoaderTask<NoticeInfo> task = new DataLoaderTask<NoticeInfo>(context, url, NoticeInfo.class, new NoticeLoadTask2(this, listener, type));
        // The URL reaches the task through its constructor, not through the execute arguments.
        task.execute(new String[0]);

    }

    /**
     * Counts notices whose send_sign and isread are both 0. The backward scan does not change the
     * count.
     */
    public int countUnread() {
        int count = 0;
        if (notices != null) {
            for (int i = notices.size() - 1; i >= 0; i--) {
                NoticeInfo info = notices.get(i);
                if (info.getSend_sign() == 0 && info.getIsread() == 0) {
                    count++;
                }
            }
        }
        return count;
    }


    public List<NoticeInfo> getPendingNotices() {
        List<NoticeInfo> pendingNotices = new ArrayList<>();
        if (notices != null) {
            for (NoticeInfo info : notices) {
                if (info.getSend_sign() == 0) {
                    pendingNotices.add(info);
                }
            }
        }
        return pendingNotices;
    }

    public List<NoticeInfo> getSentNotices() {
        List<NoticeInfo> sentNotices = new ArrayList<>();
        if (notices != null) {
            for (NoticeInfo info : notices) {
                if (info.getSend_sign() == 1) {
                    sentNotices.add(info);
                }
            }
        }
        return sentNotices;
    }

    /**
     * Sorts the shared list in place with NoticeTimeComparator and returns that same static list,
     * not a copy. A null list yields a new empty list.
     */
    public List<NoticeInfo> getSortedNotices() {
        if (notices != null) {
            Collections.sort(notices, new NoticeTimeComparator(this));
            return notices;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Puts the new object at the first position whose id matches, which keeps the list order. With
     * no match or no list it does nothing.
     */
    public void replaceNotice(NoticeInfo noticeInfo) {
        if (notices != null) {
            for (int i = 0; i < notices.size(); i++) {
                NoticeInfo info = notices.get(i);
                if (info.getId() == noticeInfo.getId()) {
                    notices.remove(i);
                    notices.add(i, noticeInfo);
                    break;
                }
            }
        }
    }


}
