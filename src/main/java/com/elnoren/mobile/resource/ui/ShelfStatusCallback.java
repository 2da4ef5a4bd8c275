/*
 * Links a resource collection run to the shelf UI. It checks that the fragment is still attached,
 * shows progress and disables the right button while collecting. On failure it redraws the list,
 * shows the message, posts to the toolbar bus and restores both controls.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.resource.ResourceCollector;
import com.elnoren.mobile.webapp.ui.ToolbarEventBus;
import com.fanzhou.util.ToastUtils;

class ShelfStatusCallback implements ResourceCollector.CollectCallback {
    final FolderShelfFragment fragment;

    ShelfStatusCallback(FolderShelfFragment f) {
        this.fragment = f;
    }

    @Override
    public boolean isActive() {
        // A detached fragment finishes its activity, if one is still there, and reports itself
        // inactive.
        if (!fragment.isAdded()) {
            if (fragment.getActivity() != null) {
                fragment.getActivity().finish();
            }
        }
        return fragment.isAdded();
    }

    @Override
    public void hideDialog() {
        fragment.progressBar.setVisibility(View.VISIBLE);
        fragment.btnRight.setEnabled(false);
    }

    @Override
    public void onFailed(int countSuccess, String text) {
        fragment.adapter.notifyDataSetChanged();
        ToastUtils.showMessage(fragment.activity, text);
        ToolbarEventBus.getInstance().post(1);
        fragment.progressBar.setVisibility(View.GONE);
        fragment.btnRight.setEnabled(true);
    }
}
