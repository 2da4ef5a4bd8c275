/*
 * Opens the praise list for a notice when the praise panel is tapped, passing the notice id and
 * praise count as intent extras to BaseActivity.startFragment. When the view's context is not a
 * BaseActivity, the tap does nothing. The notice is fixed at the time setPraiseUsers installs the
 * listener.
 */
package com.elnoren.mobile.notify.widget;

import android.content.Intent;
import android.view.View;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.ui.NoticePraiseListFragment;

class NoticeDetailClickListener implements View.OnClickListener {
    final NoticeBodyView body;
    final NoticeInfo notice;

    NoticeDetailClickListener(NoticeBodyView noticeBodyView, NoticeInfo notice) {
        this.body = noticeBodyView;
        this.notice = notice;
    }

    @Override
    public void onClick(View v) {
        if (body.context instanceof BaseActivity) {
            Intent intent = new Intent(body.context, NoticePraiseListFragment.class);
            intent.putExtra("noticeId", notice.getId());
            intent.putExtra("praiseCount", notice.getPraise_count());
            ((BaseActivity) body.context).startFragment(intent);
        }
    }
}
