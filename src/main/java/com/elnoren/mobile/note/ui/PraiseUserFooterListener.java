/*
 * Footer callback for the praise user list: a load-more request calls the activity's
 * loadPraiseUsers, while failure and finish notices do nothing.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.ui.ViewGroupInfoFooter;

class PraiseUserFooterListener implements ViewGroupInfoFooter.FooterListener {
    final NotePraiseUserActivity activity;

    PraiseUserFooterListener(NotePraiseUserActivity activity) {
        this.activity = activity;
    }

    public void onLoadMore() {
        activity.loadPraiseUsers();
    }

    public void onLoadFailed() {

    }

    public void onLoadFinished() {

    }
}
