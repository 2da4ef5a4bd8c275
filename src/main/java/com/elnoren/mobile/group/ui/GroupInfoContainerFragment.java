/*
 * Container of child fragments that starts with the group list and pushes a topic list when a
 * different group is chosen. loadGroupInfo checks isSameGroup against the fragment in
 * R.id.parent_fragment, so choosing the group already shown does nothing. Otherwise it pops the
 * current top entry when it can and pushes a new TopicListFragment. popFragment calls
 * onFragmentReturn on the group list once a pop leaves exactly one back stack entry.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.ContainerFragment;
import com.elnoren.core.R;
import com.elnoren.mobile.group.Group;
import com.fanzhou.util.StringUtils;

public class GroupInfoContainerFragment extends ContainerFragment {

    @Override
    protected void initRootFragment() {
        replaceFragment(GroupListFragment.newInstance(), false);
    }

    @Override
    public void popFragment() {
        super.popFragment();
        // The count is read after the pop. The fragment found by the GroupListFragment class-name
        // tag is told it has come back into view only when one entry remains.
        if (getChildFragmentManager().getBackStackEntryCount() == 1) {
            Fragment fragment = getChildFragmentManager().findFragmentByTag(GroupListFragment.class.getName());
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onFragmentReturn();
            }
        }
    }

    public void loadGroupInfo(Bundle bundle) {
        Group group = bundle.getParcelable("groupInfo");
        // A missing "groupInfo" parcelable, or a group equal to the one shown, leaves the screen
        // as it is.
        if(group != null && !isSameGroup(group.getId(), group.getBbsid())){
            if(canPopFragment()){
                popFragment();
            }
            replaceFragment((TopicListFragment.newInstance(bundle)), true);
        }
    }

    public boolean isSameGroup(String gid, String bbsid) {
        FragmentManager fm = getChildFragmentManager();
        // With an empty back stack no topic list can be showing, so the group is never treated as
        // the same one.
        if (fm.getBackStackEntryCount() > 0) {
            Fragment frg = fm.findFragmentById(R.id.parent_fragment);
            if (frg instanceof TopicListFragment) {
                String tempGid = ((TopicListFragment) frg).getGroup().getId();
                String tempBbsid = ((TopicListFragment) frg).getGroup().getBbsid();
                // Either id matching is enough: a group with the same bbsid but a different gid
                // still counts as the same group and returns true.
                return StringUtils.isEqual(gid, tempGid) || StringUtils.isEqual(bbsid, tempBbsid);
            }
        }
        return false;
    }

}
