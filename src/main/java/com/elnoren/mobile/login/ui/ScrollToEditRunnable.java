package com.elnoren.mobile.login.ui;

import android.view.View;
import android.widget.ScrollView;

import com.elnoren.mobile.R;

/**
 * Scrolls the info editor to the bottom once edit mode has laid out its fields.
 */
class ScrollToEditRunnable implements Runnable {

    final UserInfoEditFragment fragment;

    ScrollToEditRunnable(UserInfoEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        View root = fragment.getView();
        if (root != null) {
            ((ScrollView) root.findViewById(R.id.scrollView)).fullScroll(View.FOCUS_DOWN);
        }
    }
}
