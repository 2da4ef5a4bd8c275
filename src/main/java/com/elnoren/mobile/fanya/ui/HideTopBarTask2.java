/*
 * Delayed task that hides the live fragment's top bar; the fragment and TopBarTouchListener post
 * it to run after 5000 ms.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;

class HideTopBarTask2 implements Runnable {
    final PptLiveFragment2 fragment;

    HideTopBarTask2(PptLiveFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.topBar.setVisibility(View.GONE);
    }
}
