package com.fanzhou.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;

import java.util.List;

/**
 * The support library's FragmentTabHost, which shows one fragment per tab, telling the fragments
 * about tab changes: the fragment of a tab tapped again gets {@link TabListener#onTabReselected()}
 * and {@link OnTabRefreshListener#onTabRefresh()}; the fragment of the tab left gets
 * {@link TabListener#onTabUnselected()}, {@link OnTabRefreshListener#onTabLeave()} and
 * {@link TabVisibilityListener#onTabHidden()}; the fragment of the tab shown gets {@link TabVisibilityListener#onTabShown()}. The {@link TabVisibilityListener} calls also reach
 * the fragments inside a tab's fragment.
 */
public class FragmentTabHost extends android.support.v4.app.FragmentTabHost {

    /** A tab's fragment that reacts to its tab being tapped again or left. */
    public interface TabListener {
        void onTabReselected();

        void onTabUnselected();
    }

    /** A tab's fragment that refreshes when its tab is tapped again. */
    public interface OnTabRefreshListener {
        void onTabRefresh();

        void onTabLeave();
    }

    /** A fragment told when its tab is shown ({@link #onTabShown()}) and hidden ({@link #onTabHidden()}). */
    public interface TabVisibilityListener {
        void onTabShown();

        void onTabHidden();
    }

    private FragmentManager fragmentManager;

    public FragmentTabHost(Context context) {
        super(context);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setup(Context context, FragmentManager manager) {
        super.setup(context, manager);
        fragmentManager = manager;
    }

    @Override
    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup(context, manager, containerId);
        fragmentManager = manager;
    }

    /** The fragment of the current tab, or null before one is shown. */
    public Fragment getCurrentFragment() {
        if (fragmentManager == null || getCurrentTabTag() == null) {
            return null;
        }
        return fragmentManager.findFragmentByTag(getCurrentTabTag());
    }

    @Override
    public void setCurrentTab(int index) {
        int previous = getCurrentTab();
        Fragment previousFragment = getCurrentFragment();
        if (index == previous && previousFragment != null) {
            if (previousFragment instanceof TabListener) {
                ((TabListener) previousFragment).onTabReselected();
            }
            if (previousFragment instanceof OnTabRefreshListener) {
                ((OnTabRefreshListener) previousFragment).onTabRefresh();
            }
            return;
        }
        super.setCurrentTab(index);
        if (getCurrentTab() == previous) {
            return;
        }
        if (previousFragment != null) {
            if (previousFragment instanceof TabListener) {
                ((TabListener) previousFragment).onTabUnselected();
            }
            if (previousFragment instanceof OnTabRefreshListener) {
                ((OnTabRefreshListener) previousFragment).onTabLeave();
            }
            dispatchShown(previousFragment, false);
        }
        if (fragmentManager != null && !fragmentManager.isStateSaved()) {
            fragmentManager.executePendingTransactions();
        }
        Fragment current = getCurrentFragment();
        if (current != null) {
            dispatchShown(current, true);
        }
    }

    private static void dispatchShown(Fragment fragment, boolean shown) {
        if (fragment instanceof TabVisibilityListener) {
            if (shown) {
                ((TabVisibilityListener) fragment).onTabShown();
            } else {
                ((TabVisibilityListener) fragment).onTabHidden();
            }
        }
        if (fragment.getHost() == null) {
            return;
        }
        List<Fragment> children = fragment.getChildFragmentManager().getFragments();
        for (Fragment child : children) {
            if (child != null) {
                dispatchShown(child, shown);
            }
        }
    }
}
