/*
 * When the pager settles on a page, takes the lesson active at that index in the fragment's
 * activeList and stores its id as pendingActiveId. It then starts a status request for that id.
 * The scroll callbacks do nothing.
 */
package com.elnoren.mobile.fanya.ui;

import android.support.v4.view.ViewPager;

import com.elnoren.fanya.common.model.LessonActive;

class PageChangeListener2 implements ViewPager.OnPageChangeListener {
    final PptLiveFragment2.ActiveListLoaderCallbacks callbacks;

    PageChangeListener2(PptLiveFragment2.ActiveListLoaderCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Page indices match activeList indices because the pager's fragments were built one per
        // entry, in the same order.
        LessonActive active = callbacks.fragment.activeList.get(position);
        callbacks.fragment.pendingActiveId = active.getId();
        callbacks.fragment.loadActiveStatus(callbacks.fragment.pendingActiveId);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
