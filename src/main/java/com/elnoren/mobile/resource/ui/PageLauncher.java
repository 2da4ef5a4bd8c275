package com.elnoren.mobile.resource.ui;

import android.support.v4.app.Fragment;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.FragmentContainerActivity;

/**
 * The container of a library page that sits in no container fragment (the personal tab, a page of
 * its own): each page it is asked to show opens as its own screen.
 */
class PageLauncher implements BaseFragment.FragmentHost {
    final BaseFragment owner;

    PageLauncher(BaseFragment owner) {
        this.owner = owner;
    }

    @Override
    public void showFragment(Fragment fragment) {
        startFragment(fragment);
    }

    @Override
    public void addFragment(Fragment fragment) {
        startFragment(fragment);
    }

    @Override
    public void openFragment(Fragment fragment) {
        startFragment(fragment);
    }

    @Override
    public void startFragment(Fragment fragment) {
        owner.startActivity(FragmentContainerActivity.newIntent(owner.getActivity(), fragment));
    }

    @Override
    public void switchFragment(Fragment fragment, boolean addToBackStack) {
        startFragment(fragment);
    }
}
