/*
 * Keeps the tab group of NoticeReadersActivity in step with its view pager. When a page is
 * selected the matching tab is checked, and scroll events are ignored.
 */
package com.elnoren.mobile.notify.ui;

import android.support.v4.view.ViewPager;

class NoticeReadersPageChangeListener implements ViewPager.OnPageChangeListener {
    final NoticeReadersActivity activity;

    NoticeReadersPageChangeListener(NoticeReadersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int i) {
        // Page 0 checks the first tab; any other index checks the second.
        if (i == 0) {
            activity.tabGroup.check(activity.firstTab.getId());
        } else {
            activity.tabGroup.check(activity.secondTab.getId());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
}
