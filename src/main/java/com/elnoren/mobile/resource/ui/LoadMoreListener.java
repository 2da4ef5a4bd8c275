/*
 * Tab-switch handler for the fragment's two-tab list. Tab 0 clears the loading-more flag and
 * reloads talents once more than one talent load has happened. Tab 1 sets the footer by comparing
 * the number of shared items loaded with the total.
 */
package com.elnoren.mobile.resource.ui;

class LoadMoreListener implements ResourceAdapter.LoadMoreCallback {
    MyAndFriendsSubDataFragment fragment;
    public LoadMoreListener(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getTabIndex() {

        return fragment.tabIndex;
    }

    @Override
    public void onFirstTabSelected() {
        fragment.tabIndex = 0;
        fragment.loadingMore = false;
        if (fragment.talentLoadCount > 1) {
            fragment.loadTalents(true);
        }
        fragment.resourceAdapter.notifyDataSetChanged();
    }


    @Override
    public void onSecondTabSelected() {
        fragment.tabIndex = 1;
        fragment.resourceAdapter.notifyDataSetChanged();
        // Example: 20 shared items with a total of 20 show no-more, while an empty list shows
        // loading even when the total is 0.
        if (fragment.sharedDataList.size() >= fragment.totalCount && !fragment.sharedDataList.isEmpty()) {
            fragment.loadMoreFooter.showNoMore();
        } else {
            fragment.loadMoreFooter.setLoadEnable(true);
            fragment.loadMoreFooter.showLoading();
        }
    }
}
