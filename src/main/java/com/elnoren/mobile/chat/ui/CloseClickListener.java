/*
 * Closes the red packet screen by finishing the fragment's host activity when the back button is
 * tapped, without setting a result.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

class CloseClickListener implements View.OnClickListener{
	
	CloseClickListener(RedPacketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.hostActivity.finish();
    }

    final RedPacketFragment fragment;
}
