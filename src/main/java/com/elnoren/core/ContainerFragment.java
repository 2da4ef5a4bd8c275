package com.elnoren.core;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

/**
 * A page stack whose root comes from initFragment() or initRootFragment(); pages can be shown
 * above the top one or in its place.
 */
public class ContainerFragment extends ChildStackFragment {

    @Override
    protected void initRootFragment() {
        initFragment();
    }

    /**
     * Adds the root page. A subclass overrides this or initRootFragment().
     */
    protected void initFragment() {
        throw new IllegalStateException(getClass().getName() + " must add its root page in initFragment()");
    }

    public void showFragment(Fragment fragment, boolean animate) {
        addChildFragment(fragment, animate);
    }

    /**
     * Puts the fragment on the stack in place of the page shown now, which is destroyed.
     */
    public void replaceFragment(Fragment fragment, boolean animate) {
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).setFragmentHost(this);
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (animate) {
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                    android.R.anim.fade_in, android.R.anim.fade_out);
        }
        String tag = fragment.getClass().getName();
        ft.replace(R.id.parent_fragment, fragment, tag);
        ft.addToBackStack(tag);
        ft.commitAllowingStateLoss();
        getChildFragmentManager().executePendingTransactions();
    }
}
