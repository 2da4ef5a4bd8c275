package com.elnoren.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

/**
 * Shows one fragment as a page. The fragment's class name comes in the "fragment" extra and the
 * other extras become its arguments; the result it sets on this activity goes back to whoever
 * started the page.
 */
public class FragmentContainerActivity extends BaseActivity {

    public static final String EXTRA_FRAGMENT = "fragment";

    private Fragment fragment;

    /**
     * An intent naming a Fragment class is turned into one for this activity, with the class
     * name under "fragment" and every other extra kept. Any other intent is returned as it is.
     */
    public static Intent wrap(Intent intent) {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            throw new IllegalArgumentException("intent must has a ComponentName with class is instance of Fragment");
        }
        if (!isFragmentClass(cn.getClassName())) {
            return intent;
        }
        intent.setClassName(cn.getPackageName(), FragmentContainerActivity.class.getName());
        intent.putExtra(EXTRA_FRAGMENT, cn.getClassName());
        return intent;
    }

    /**
     * An intent that opens the given fragment's class as a page, with its arguments as extras.
     */
    public static Intent newIntent(Context context, Fragment fragment) {
        Intent intent = new Intent(context, FragmentContainerActivity.class);
        if (fragment.getArguments() != null) {
            intent.putExtras(fragment.getArguments());
        }
        intent.putExtra(EXTRA_FRAGMENT, fragment.getClass().getName());
        return intent;
    }

    static boolean isFragmentClass(String className) {
        try {
            return Fragment.class.isAssignableFrom(Class.forName(className));
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.parent_fragment);
        setContentView(container);
        if (savedInstanceState != null) {
            fragment = getSupportFragmentManager().findFragmentById(R.id.parent_fragment);
            return;
        }
        String className = getIntent().getStringExtra(EXTRA_FRAGMENT);
        if (className == null || !isFragmentClass(className)) {
            finish();
            return;
        }
        Bundle args = getIntent().getExtras();
        fragment = Fragment.instantiate(this, className, args == null ? new Bundle() : args);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.parent_fragment, fragment, className)
                .commit();
    }

    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public void onBackPressed() {
        if (fragment instanceof BaseFragment2 && fragment.isAdded()) {
            BaseFragment2 page = (BaseFragment2) fragment;
            if (page.canHandleBackPressed()) {
                page.handleBackPressed();
            } else {
                page.onBackRequested();
            }
            return;
        } else if (fragment instanceof BaseFragment && fragment.isAdded()) {
            ((BaseFragment) fragment).onBackPressed();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Results of requests the fragment started through this activity (getActivity()
     * .startActivityForResult) are passed on to the fragment; those it started itself reach it
     * through the support library.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode >> 16) == 0 && fragment != null && fragment.isAdded()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
