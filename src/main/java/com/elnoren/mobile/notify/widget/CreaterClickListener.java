/*
 * Click handler for the sender name that opens the profile of the notice's creator; it keeps the
 * notice it was built with, so each setData installs a fresh one.
 */
package com.elnoren.mobile.notify.widget;

import android.view.View;

import com.elnoren.mobile.notify.NoticeInfo;

class CreaterClickListener implements View.OnClickListener {
    final NoticeBodyView body;
    final NoticeInfo notice;

    CreaterClickListener(NoticeBodyView noticeBodyView, NoticeInfo notice) {
        this.body = noticeBodyView;
        this.notice = notice;
    }

    @Override
    public void onClick(View v) {
        body.openUserProfile(notice.getCreaterId());
    }
}
