package com.elnoren.mobile.resource.ui;

import android.os.Bundle;

import com.elnoren.core.FragmentContainerActivity;

/**
 * The resource picker as a page: ResourceSelectorFragment with the intent's "args" bundle as its
 * arguments; its result goes back to the caller.
 */
public class ResourceSelectorActivity extends FragmentContainerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle args = getIntent().getBundleExtra("args");
        if (args != null) {
            getIntent().putExtras(args);
        }
        getIntent().putExtra(EXTRA_FRAGMENT, ResourceSelectorFragment.class.getName());
        super.onCreate(savedInstanceState);
    }
}
