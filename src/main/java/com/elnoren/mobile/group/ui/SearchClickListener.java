/*
 * Opens a search screen from a search bar and serves two hosts. On a topic body, it searches the
 * topics of that topic's group. On the group selector, it opens the group search with the current
 * lists and selection. Each constructor sets exactly one of the two fragment fields.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnoren.mobile.group.Group;

import java.util.ArrayList;

class SearchClickListener implements View.OnClickListener {
    final GroupSelectorFragment fragment;
    final TopicBodyFragment bodyFragment;

    SearchClickListener(GroupSelectorFragment fm) {
        fragment = fm;
        bodyFragment = null;
    }

    /** On a topic, the search bar searches the topics of the topic's group. */
    SearchClickListener(TopicBodyFragment fm) {
        fragment = null;
        bodyFragment = fm;
    }

    @Override
    public void onClick(View v) {
        if (bodyFragment != null) {
            Bundle args = new Bundle();
            args.putParcelable("groupInfo", bodyFragment.topicGroup);
            Intent intent = new Intent(bodyFragment.getActivity(), TopicSearchActivity.class);
            intent.putExtra("args", args);
            bodyFragment.startActivity(intent);
            return;
        }
        // Nothing opens while the group list is empty, for example before loading has finished.
        if (fragment.groupList == null || fragment.groupList.isEmpty()) {
            return;
        }
        Intent intent = new Intent(fragment.activity, GroupSelectorSearchActivity.class);
        // The arguments are cloned, so the added lists do not go into the fragment's own bundle;
        // the selection is copied into a new ArrayList because the Bundle needs an ArrayList.
        Bundle newArgs = (Bundle) fragment.args.clone();
        newArgs.putParcelableArrayList("totalGroupList", fragment.totalGroups);
        newArgs.putParcelableArrayList("groupList", fragment.groupList);
        ArrayList<Group> selectedList = new ArrayList<Group>();
        selectedList.addAll(fragment.selectedGroups);
        newArgs.putParcelableArrayList("selectedList", selectedList);
        intent.putExtra("args", newArgs);
        // 0xFF18 equals REQUEST_SEARCH in GroupSelectorFragment.
        fragment.getActivity().startActivityForResult(intent, 0xFF18);
    }
}
