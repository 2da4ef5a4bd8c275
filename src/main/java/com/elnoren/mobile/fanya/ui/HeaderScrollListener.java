/*
 * Fades the title bar background in as the list scrolls. For each first visible position it
 * records the top row's height and top offset in the fragment's unreadCounts. It then compares
 * owner.getTotalUnreadCount() with the cover image height to choose an alpha from 0 to 255.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;
import android.widget.AbsListView;

class HeaderScrollListener implements AbsListView.OnScrollListener {
    final TeacherCourseFragment owner;

    HeaderScrollListener(TeacherCourseFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView absListView, int scrollIndex, int visibleItemCount, int totalItemCount) {
        // Overwritten on every scroll callback with the current first visible position.
        owner.maxClassCount = scrollIndex;
        // The top visible row is null before the list has children. In that case nothing is
        // recorded, but the alpha is still updated.
        View itemView = absListView.getChildAt(0);
        if (itemView != null) {
            TeacherCourseFragment.UnreadCount unreadCount =
                    owner.unreadCounts.get(scrollIndex);
            // An existing entry for this position is updated in place; otherwise a new inner
            // UnreadCount is created and stored.
            if (unreadCount == null) unreadCount = owner.new UnreadCount();

            unreadCount.unreadNum = itemView.getHeight();
            unreadCount.excludedNum = itemView.getTop();
            owner.unreadCounts.append(scrollIndex, unreadCount);
        }

        // fade in the title bar background as the header image scrolls away
        final int headerHeight = owner.courseImage.getHeight();
        // before the cover is laid out its height is 0, and the fade below would divide by it
        if (headerHeight == 0) {
            return;
        }
        int alpha;
        if (owner.getTotalUnreadCount() > headerHeight) {
            alpha = 255;
            owner.transparentBg.getBackground().setAlpha(alpha);
        } else {
            // The alpha scales linearly, e.g. a 300 pixel cover and a total of 150 give
            // 150*255/300 = 127 after integer division. Any total above the height is fully
            // opaque.
            alpha = owner.getTotalUnreadCount() * 255 / headerHeight;
            owner.transparentBg.getBackground().setAlpha(alpha);
        }
    }
}
