/*
 * Hosts the note tabs as child fragments, with the friend tab shown first. A NoteTitleTabEvent
 * from the default EventBus switches among the friend, own-notes and group tabs. It creates each
 * tab on first selection, and afterwards hides the others, shows it and reloads it.
 * currentFragment tracks the chosen tab and receives back presses. Activity results and tab
 * refreshes go to every child fragment. Events arrive only between onStart and onStop.
 */
package com.elnoren.mobile.note.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.BaseFragment2;
import com.elnoren.core.TabContainerFragment;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.branch.GroupListFragment;
import com.elnoren.mobile.note.event.NoteTitleTabEvent;
import com.fanzhou.widget.FragmentTabHost;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

public class NoteTabsFragment extends TabContainerFragment implements FragmentTabHost.OnTabRefreshListener {
    /**
     * Last child added or tab selected; back handling is delegated to it.
     */
    private Fragment currentFragment;
    /**
     * The own-notes and group tabs stay null until first selected; the friend tab is created in
     * initFragment.
     */
    private DynamicNoteListFragment friendFragment;
    private NoteListFragment myFragment;
    private Fragment groupFragment;


    @Override
    protected void initFragment() {
        Bundle args = new Bundle();
        friendFragment = new DynamicNoteListFragment();
        // The initial friend tab takes this fragment's arguments and becomes current so back
        // presses reach it.
        friendFragment.setArguments(getArguments());
        addFragment(friendFragment, false);
        currentFragment = friendFragment;
    }

    @Override
    protected void addChildFragment(Fragment fragment, int id, boolean addToBackStack) {
        currentFragment = fragment;
        FragmentManager fm = getChildFragmentManager();
        // Only BaseFragment children get a host, and the cast requires this container to implement
        // BaseFragment.FragmentHost.
        if (fragment instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment) fragment;
            baseFragment.setFragmentHost((BaseFragment.FragmentHost) this);
        }
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // The class name is both tag and back-stack name, so two children of one class share a
        // tag.
        fragmentTransaction.add(id, fragment, fragment.getClass().getName());
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(fragment.getClass().getName());
        }
        // commitAllowingStateLoss lets the add run after state is saved, but the add may then be
        // missing after a restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    // 子页面从宿主活动发起请求，宿主交来的结果交给各子页面
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onTabRefresh() {
        FragmentManager fm = getChildFragmentManager();
        List<Fragment> list = fm.getFragments();
        // Every BaseFragment child refreshes, hidden tabs included.
        for (Fragment fragment : list) {
            if (fragment instanceof BaseFragment) {
                BaseFragment baseFragment = (BaseFragment) fragment;
                baseFragment.onRefreshData();
            }
        }
    }

    @Override
    public void onTabLeave() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Tab events posted while this fragment is stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onNoteTitleTabChanged(NoteTitleTabEvent event) {
        int viewId = event.getTabId();
        // When arguments exist, selNoteGroup is written into this fragment's own arguments bundle.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putParcelable("selNoteGroup", event.getNoteGroup());
        // The first selection creates the tab with the bundle and adds it. Later selections hide
        // each other added tab in its own commit, then show this one.
        if (viewId == R.id.rbtnFriend) {
            if (friendFragment == null) {
                friendFragment = new DynamicNoteListFragment();
                friendFragment.setArguments(bundle);
                addFragment(friendFragment, false);
            } else {
                if (myFragment != null) {
                    if (myFragment.isAdded()) {
                        getChildFragmentManager().beginTransaction().hide(myFragment).commit();
                    }
                }
                if (groupFragment != null) {
                    if (groupFragment.isAdded()) {
                        getChildFragmentManager().beginTransaction().hide(groupFragment).commit();
                    }
                }
                getChildFragmentManager().beginTransaction().show(friendFragment).commit();
                // The tabs reload differently: friend with onRefreshData, own notes with
                // onSyncRefresh, groups with loadData and the new bundle.
                friendFragment.onRefreshData();
            }
            currentFragment = friendFragment;
        } else if (viewId == R.id.rbtnMy) {
            if (myFragment == null) {
                myFragment = new NoteListFragment();
                myFragment.setArguments(bundle);
                addFragment(myFragment, false);
            } else {
                if (friendFragment != null) {
                    if (friendFragment.isAdded()) {
                        getChildFragmentManager().beginTransaction().hide(friendFragment).commit();
                    }
                }
                if (groupFragment != null) {
                    if (groupFragment.isAdded()) {
                        getChildFragmentManager().beginTransaction().hide(groupFragment).commit();
                    }
                }
                getChildFragmentManager().beginTransaction().show(myFragment).commit();
                myFragment.onSyncRefresh();
            }
            currentFragment = myFragment;
        } else if (viewId == R.id.rbtnGroups) {
            if (groupFragment == null) {
                // The bundle goes to newInstance and is set again as the arguments.
                groupFragment = GroupListFragment.newInstance(bundle);
                groupFragment.setArguments(bundle);
                addFragment(groupFragment, false);
            } else {
                if (friendFragment != null) {
                    if (friendFragment.isAdded()) {
                        getChildFragmentManager().beginTransaction().hide(friendFragment).commit();
                    }
                }
                if (myFragment != null) {
                    if (myFragment.isAdded()) {
                        getChildFragmentManager().beginTransaction().hide(myFragment).commit();
                    }
                }
                getChildFragmentManager().beginTransaction().show(groupFragment).commit();
                ((GroupListFragment) groupFragment).loadData(bundle);
            }
            currentFragment = groupFragment;
        }
    }

    // 是否处理返回键事件
    @Override
    public boolean canHandleBackPressed() {
        // Asks the current tab only if it is added and a BaseFragment2; otherwise the container's
        // default decides.
        return currentFragment != null && currentFragment.isAdded() && BaseFragment2.class.isInstance(currentFragment) ?
                ((BaseFragment2) currentFragment).canHandleBackPressed() : super.canHandleBackPressed();
    }

    // 处理返回键事件
    @Override
    public void handleBackPressed() {
        if (currentFragment != null && currentFragment.isAdded() && BaseFragment2.class.isInstance(currentFragment)) {
            BaseFragment2 ts = (BaseFragment2) currentFragment;
            // A tab that declines falls through to the container's default handling.
            if (ts.canHandleBackPressed()) {
                ts.handleBackPressed();
            } else {
                super.handleBackPressed();
            }
        } else {
            super.handleBackPressed();
        }
    }
}
