/*
 * Ties a link-loading run to the fragment's loading indicator, showing it on start and hiding it
 * on finish. The held resource is opened through the fragment's resource manager only when loading
 * reports success.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.resource.Resource;

class ConfirmCallback implements RelativeLinkLoader.LoadCallback {
    HisSubscripeFragment fragment;
    Resource r;

    public ConfirmCallback( HisSubscripeFragment fragment, Resource r) {
        this.fragment = fragment;
        this.r = r;
    }

    @Override
    public void onStart() {
        fragment.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFinished(boolean result) {
        fragment.loadingView.setVisibility(View.GONE);
        if (result) {
            fragment.resourceManager.openResource(r);
        }
    }
}
