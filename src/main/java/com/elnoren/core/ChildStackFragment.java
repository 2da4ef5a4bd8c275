package com.elnoren.core;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A fragment that keeps a stack of child pages, as a tab does. Every page, the root included,
 * is a back-stack entry, so one entry left means only the root shows. Back pops the top page
 * before it leaves the screen.
 */
public abstract class ChildStackFragment extends BaseFragment2 implements BaseFragment.FragmentHost {

    /**
     * Adds the first page, with addChildFragment.
     */
    protected abstract void initRootFragment();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        layout.setId(R.id.parent_fragment);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getChildFragmentManager().getBackStackEntryCount() == 0) {
            initRootFragment();
        }
    }

    /**
     * Puts the fragment on top of the stack; the page beneath is hidden and keeps its state.
     */
    protected void addChildFragment(Fragment fragment, boolean animate) {
        FragmentManager fm = getChildFragmentManager();
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).setFragmentHost(this);
        }
        FragmentTransaction ft = fm.beginTransaction();
        if (animate) {
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                    android.R.anim.fade_in, android.R.anim.fade_out);
        }
        Fragment top = getTopFragment();
        if (top != null) {
            ft.hide(top);
        }
        String tag = fragment.getClass().getName();
        ft.add(R.id.parent_fragment, fragment, tag);
        ft.addToBackStack(tag);
        ft.commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    public Fragment getTopFragment() {
        return getChildFragmentManager().findFragmentById(R.id.parent_fragment);
    }

    public boolean canPopFragment() {
        return getChildFragmentManager().getBackStackEntryCount() > 1;
    }

    /**
     * Closes the top page; the root stays.
     */
    public void popFragment() {
        if (canPopFragment()) {
            getChildFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * Closes every page above the root.
     */
    public void popToRoot() {
        FragmentManager fm = getChildFragmentManager();
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStackImmediate(fm.getBackStackEntryAt(1).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void addFragment(Fragment fragment) {
        addChildFragment(fragment, true);
    }

    @Override
    public void openFragment(Fragment fragment) {
        addChildFragment(fragment, true);
    }

    @Override
    public void startFragment(Fragment fragment) {
        addChildFragment(fragment, true);
    }

    @Override
    public void showFragment(Fragment fragment) {
        addChildFragment(fragment, true);
    }

    /**
     * Shows the fragment in place of the top page, or above it when addToBackStack is true.
     */
    @Override
    public void switchFragment(Fragment fragment, boolean addToBackStack) {
        if (!addToBackStack) {
            popFragment();
        }
        addChildFragment(fragment, true);
    }

    /**
     * Results the host activity hands to this tab go on to its pages (a page that started the
     * request through the activity gets it this way).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment page : getChildFragmentManager().getFragments()) {
            if (page != null && page.isAdded()) {
                page.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean canHandleBackPressed() {
        Fragment top = getTopFragment();
        if (top instanceof BaseFragment2 && ((BaseFragment2) top).canHandleBackPressed()) {
            return true;
        }
        if (top instanceof BaseFragment && ((BaseFragment) top).consumesBack()) {
            return true;
        }
        return canPopFragment();
    }

    @Override
    public void handleBackPressed() {
        Fragment top = getTopFragment();
        if (top instanceof BaseFragment2 && ((BaseFragment2) top).canHandleBackPressed()) {
            ((BaseFragment2) top).handleBackPressed();
        } else if (top instanceof BaseFragment && ((BaseFragment) top).consumesBack()) {
            ((BaseFragment) top).onBackPressed();
        } else {
            popFragment();
        }
    }
}
