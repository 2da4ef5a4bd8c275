/*
 * A tab container that shows a HisSubscripeFragment as its first child, built from the container's
 * own arguments. It refreshes a SubscriptionFragment child when the tab is reselected or when the
 * back stack is popped down to one entry.
 */
package com.elnoren.mobile.resource.ui;

import android.support.v4.app.Fragment;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.ContainerFragment;
import com.fanzhou.widget.FragmentTabHost;

public class SubscripeTabFragment extends ContainerFragment implements FragmentTabHost.TabListener {

    private HisSubscripeFragment talentFragment;

    public HisSubscripeFragment getTalentFragment() {
        return talentFragment;
    }

    @Override
    protected void initFragment() {
        talentFragment = new HisSubscripeFragment();
        talentFragment.setArguments(getArguments());
        showFragment(talentFragment, false);
    }

    @Override
    public void onTabUnselected() {

    }

    @Override
    public void popFragment() {
        super.popFragment();
        // The refresh happens only when one back-stack entry remains after the pop, and only if a
        // child tagged with SubscriptionFragment's class name exists and is a BaseFragment.
        if (getChildFragmentManager().getBackStackEntryCount() == 1) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(SubscriptionFragment.class.getName());
            if (fragment != null && fragment instanceof BaseFragment) {
                BaseFragment baseFragment = (BaseFragment) fragment;
                baseFragment.refresh();
            }
        }
    }

    @Override
    public void onTabReselected() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(SubscriptionFragment.class.getName());
        if (fragment != null && fragment instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment) fragment;
            baseFragment.refresh();
        }
    }

}
