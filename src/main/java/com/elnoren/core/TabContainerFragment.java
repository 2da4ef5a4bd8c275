/*
 * Hosts a subclass's tab pages in one FrameLayout and opens further pages above them. initFragment
 * runs only when the child manager holds no fragments, so a recreated container keeps the pages it
 * restored. Tab pages go in with no back-stack entry and hide every page shown so far. Opened
 * pages get an entry, so back closes them newest first and, with none left, falls to
 * BaseFragment2's own back handling.
 */
package com.elnoren.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds the pages of several tabs side by side in one container; the subclass shows one tab and
 * hides the rest. Pages the children open are put above them on the back stack, and back closes
 * them first.
 */
public abstract class TabContainerFragment extends BaseFragment2 implements BaseFragment.FragmentHost {

    /**
     * Adds the first tab's page, with addFragment.
     */
    protected abstract void initFragment();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        layout.setId(R.id.parent_fragment);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getChildFragmentManager().getFragments().isEmpty()) {
            initFragment();
        }
    }

    /**
     * A tab's page (not on the back stack) is shown alone: the pages shown so far are hidden.
     */
    public void addFragment(Fragment fragment, boolean addToBackStack) {
        // The hides go in their own transaction, committed before the add's, so the new tab page
        // is the one left visible. On the back-stack path nothing is hidden, and the opened page
        // is drawn over the pages beneath it.
        if (!addToBackStack) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            for (Fragment shown : getChildFragmentManager().getFragments()) {
                ft.hide(shown);
            }
            ft.commitAllowingStateLoss();
        }
        addChildFragment(fragment, R.id.parent_fragment, addToBackStack);
    }

    /**
     * Pages are tagged by class name, so two pages of one class share a tag. The commit is queued
     * rather than run at once, and it is allowed after the state has been saved.
     */
    protected void addChildFragment(Fragment fragment, int id, boolean addToBackStack) {
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).setFragmentHost(this);
        }
        String tag = fragment.getClass().getName();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(id, fragment, tag);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Each of the host's open methods stacks the page on the back stack above the current one.
     */
    @Override
    public void addFragment(Fragment fragment) {
        addFragment(fragment, true);
    }

    @Override
    public void openFragment(Fragment fragment) {
        addFragment(fragment, true);
    }

    @Override
    public void startFragment(Fragment fragment) {
        addFragment(fragment, true);
    }

    @Override
    public void showFragment(Fragment fragment) {
        addFragment(fragment, true);
    }

    @Override
    public void switchFragment(Fragment fragment, boolean addToBackStack) {
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).setFragmentHost(this);
        }
        String tag = fragment.getClass().getName();
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.parent_fragment, fragment, tag);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean canHandleBackPressed() {
        // Tab pages have no entry, so a tab alone leaves back to the host.
        return getChildFragmentManager().getBackStackEntryCount() > 0;
    }

    @Override
    public void handleBackPressed() {
        FragmentManager fm = getChildFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            // popBackStack is queued, so the page closes after this call returns.
            fm.popBackStack();
        } else {
            super.handleBackPressed();
        }
    }
}
