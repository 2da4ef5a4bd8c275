/*
 * Opens the subscription list screen through SubscriptionParentFragment.launch, using the hosting
 * activity, when the attached view is clicked.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.main.ui.SubscriptionParentFragment;

class SubscriptionClickListener implements View.OnClickListener {
    final FolderShelfFragment fragment;

    SubscriptionClickListener(FolderShelfFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(View v) {
        // open sub list
        SubscriptionParentFragment.launch(fragment.getActivity());
    }

}
