/*
 * Forwards the list's load-next-page event to SubjectListFragment.loadSubjects, which works out
 * the next page from how many subjects are already loaded.
 */
package com.elnoren.mobile.resource.ui;

import com.fanzhou.widget.PullToRefreshAndLoadListView;

class LoadNextPageListener implements PullToRefreshAndLoadListView.OnLoadNextPageListener {
    final SubjectListFragment fragment;

    LoadNextPageListener(SubjectListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadNextPage() {
        fragment.loadSubjects();
    }
}
