/*
 * Progress hooks for collecting several resources at once. Start shows the loading view and
 * disables subscribe-all. Completion redraws the list, shows the result text, restores both
 * controls and posts a toolbar event. checkAlive lets the collector stop once the fragment is
 * gone.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.resource.ResourceCollector;
import com.elnoren.mobile.webapp.ui.ToolbarEventBus;
import com.fanzhou.util.ToastUtils;

    class ResourceTaskCallback implements ResourceCollector.CollectCallback {
        HisSubscripeFragment fragment;
        public ResourceTaskCallback(HisSubscripeFragment fragment) {
            this.fragment = fragment;
        }
        @Override
        public boolean checkAlive() {
            // If the fragment is detached, the host activity, if any, is finished and false is returned.
            if  (!fragment.isAdded() && fragment.getActivity() != null)  {
                fragment.getActivity().finish();
            }
            return fragment.isAdded();
        }

        @Override
        public void onStart() {
            fragment.loadingView.setVisibility(View.VISIBLE);
            fragment.subscribeAllButton.setEnabled(false);
        }

        @Override
        public void onComplete(int countSuccess, String text) {
            fragment.adapter.notifyDataSetChanged();
            ToastUtils.showMessage(fragment.activity, text);
            fragment.loadingView.setVisibility(View.GONE);
            fragment.subscribeAllButton.setEnabled(true);
            ToolbarEventBus.getInstance().post(1);

        }
    }
