/*
 * Receives the loaded subscription reply for another user's list. On success with a non-empty list
 * it copies the data manager's stored resources into the fragment, keeps those in folder -1 or 0
 * for display, redraws and loads flower data. On failure it shows the server's error text. Unless
 * the fragment is detached, it then hides the loading view and lets the subscribe-all button take
 * clicks again.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.resource.Resource;
import com.fanzhou.to.TMsgList;
import com.fanzhou.util.ToastUtils;

    class ResourceListCallback implements FolderManager.ResourceLoadListener {
        HisSubscripeFragment fragment;
        public ResourceListCallback(HisSubscripeFragment f) {
            this.fragment = f;
        }
        @Override
        public void onListLoaded(TMsgList<Resource> data) {
            if (!fragment.isAdded()) {
                return;
            }
            if (data.getResult() == 1) {
                if (data.getMsg() != null && !data.getMsg().isEmpty()) {
                    fragment.subscribedResources.clear();
                    // Reads from the data manager rather than from data.getMsg(); when
                    // FolderLoadTask filled both, they hold the same filtered list.
                    fragment.subscribedResources.addAll(fragment.dataManager.getResources());
                    fragment.displayResources.clear();
                    fragment.displayResources.addAll(fragment.filterResources(new long[]{-1L, 0L}));
                    fragment.adapter.notifyDataSetChanged();
                    fragment.loadFlowerData(fragment.subscribedResources);
                }
            } else {
                ToastUtils.showText(fragment.activity, data.getErrorMsg());
            }

            fragment.loadingView.setVisibility(View.GONE);

            if (fragment.subscribeAllButton != null && fragment.subscribeAllButton.getVisibility() == View.VISIBLE) {
                fragment.subscribeAllButton.setClickable(true);
            }
        }
    }
