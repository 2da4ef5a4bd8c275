package com.elnoren.mobile.group.ui;

import android.os.Bundle;

import com.elnoren.core.FragmentContainerActivity;

/**
 * Shows the fragment whose class name comes in the "class" extra, with the "data" bundle as its
 * arguments.
 */
public class ContainerFragmentActivity extends FragmentContainerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String className = getIntent().getStringExtra("class");
        if (className != null) {
            getIntent().putExtra(EXTRA_FRAGMENT, className);
        }
        Bundle data = getIntent().getBundleExtra("data");
        if (data != null) {
            getIntent().putExtras(data);
        }
        super.onCreate(savedInstanceState);
    }
}
