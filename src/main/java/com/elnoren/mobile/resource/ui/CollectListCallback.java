/*
 * Ties a ResourceCollector run to the picker: the loading view shows while it runs, then the list
 * is redrawn and the collector's message is shown as a toast.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.resource.ResourceCollector;
import com.fanzhou.util.ToastUtils;

/**
 * Shows the collection of the listed resources on the resource picker.
 */
class CollectListCallback implements ResourceCollector.CollectCallback {
    final ResourceSelectorFragment fragment;

    CollectListCallback(ResourceSelectorFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Tells the collector whether the fragment is still attached, and so whether its views may be
     * touched.
     */
    @Override
    public boolean isActive() {
        return fragment.isAdded();
    }

    @Override
    public void onStart() {
        fragment.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onComplete(int countSuccess, String text) {
        // The loading view is hidden and the list redrawn so that rows show the new collection
        // state. The collector's text is shown as it is.
        fragment.loadingView.setVisibility(View.GONE);
        fragment.adapter.notifyDataSetChanged();
        ToastUtils.showText(fragment.activity, text);
    }
}
