/*
 * Hosts the conversation tab as a child fragment stack whose root is a ConversationListFragment. A
 * tab reselect either pops back to the root, which refreshes the list, or refreshes the list in
 * place. Both reselect and unselect are then passed to every child fragment that is itself a
 * TabListener.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.ChildStackFragment;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.widget.FragmentTabHost;

import java.util.List;

public class ConversationHostFragment extends ChildStackFragment implements FragmentTabHost.TabListener {

    @Override
    protected void initRootFragment() {
        // The root list is not added while the host activity is finishing.
        if (!AvatarLoader.isFinishing(hostActivity)) {
            addChildFragment(ConversationListFragment.newInstance((Bundle) null), false);
        }
    }

    @Override
    public void popToRoot() {
        super.popToRoot();
        // A count of 1 means only the root entry is left. The list is looked up by its class name
        // as tag, and a missing or non-BaseFragment result skips the refresh.
        if (getChildFragmentManager().getBackStackEntryCount() == 1) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(ConversationListFragment.class.getName());
            if (fragment instanceof BaseFragment) ((BaseFragment) fragment).refresh();
        }
    }

    @Override
    public void onTabReselected() {
        // With nested entries, popToRoot pops back and handles the refresh; otherwise the list is
        // refreshed without popping.
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            popToRoot();
        } else {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(ConversationListFragment.class.getName());
            if (fragment instanceof BaseFragment) ((BaseFragment) fragment).refresh();
        }

        // getFragments can return null, hence the check. Each child that listens for tab events is
        // told of the reselect after the refresh above.
        List<Fragment> frags = getChildFragmentManager().getFragments();
        if (frags != null) {
            for (Fragment fragment : frags) {
                if (fragment instanceof FragmentTabHost.TabListener) {
                    ((FragmentTabHost.TabListener) fragment).onTabReselected();
                }
            }
        }
    }

    @Override
    public void onTabUnselected() {
        // Same forwarding as on reselect, but without any refresh.
        List<Fragment> frags = getChildFragmentManager().getFragments();
        if (frags != null) {
            for (Fragment fragment : frags) {
                if (fragment instanceof FragmentTabHost.TabListener) {
                    ((FragmentTabHost.TabListener) fragment).onTabUnselected();
                }
            }
        }
    }
}
