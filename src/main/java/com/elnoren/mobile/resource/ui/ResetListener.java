/*
 * When the callback finishes, the fragment's lists and paging state are reset, then a fresh
 * subscription sync starts.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.login.ui.SimpleCallback;

class ResetListener implements SimpleCallback {

    final MyAndFriendsSubDataFragment fragment;

    ResetListener(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {
        fragment.resourceList.clear();
        fragment.sharedDataList.clear();
        fragment.talentList.clear();
        // Paging restarts: talentLoadCount and talentPage go back to 1, talentPageCount to 0,
        // pending pages are dropped and load-more is switched off.
        fragment.talentLoadCount = 1;
        fragment.pendingPages.clear();
        fragment.talentPage = 1;
        fragment.talentPageCount = 0;
        fragment.loadingMore = false;
        fragment.loadMoreFooter.setLoadEnable(false);
        // The adapter is notified of the emptied lists before syncSubscribe starts refilling them.
        fragment.resourceAdapter.notifyDataSetChanged();
        fragment.syncSubscribe();
    }
}
