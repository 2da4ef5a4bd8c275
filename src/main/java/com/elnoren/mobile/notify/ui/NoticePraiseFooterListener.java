/*
 * Ties the list footer of NoticePraiseUserActivity to paging: a load-more request calls loadPage,
 * while error and completion notices are ignored.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.group.ui.ViewGroupInfoFooter;

class NoticePraiseFooterListener implements ViewGroupInfoFooter.FooterListener {
    final NoticePraiseUserActivity activity;

    NoticePraiseFooterListener(NoticePraiseUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.loadPage();
    }

    @Override
    public void onLoadError() {

    }

    @Override
    public void onLoadComplete() {
    }
}
