package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.elnoren.mobile.R;

/**
 * Base of the screens that host one group fragment (profile, QR code, selector, ...).
 * A result of a screen that the fragment in R.id.container started from this activity is handed on
 * to that fragment.
 */
public class BaseGroupActivity extends com.elnoren.core.BaseActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
        if ((requestCode >> 16) == 0 && shown != null) {
            shown.onActivityResult(requestCode, resultCode, data);
        }
    }
}
