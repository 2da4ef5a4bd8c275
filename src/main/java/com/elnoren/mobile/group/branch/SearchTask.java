package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.group.Group;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches my groups by name off the main thread, then on it shows the matches and, when the
 * keyword is not empty, lets the footer load the server's results after them.
 */
class SearchTask implements Runnable {
    final GroupListFragment fragment;
    final String keyword;

    SearchTask(GroupListFragment fragment, String keyword) {
        this.fragment = fragment;
        this.keyword = keyword;
    }

    @Override
    public void run() {
        final List<Group> found = new ArrayList<Group>();
        if (!StringUtils.isEmpty(keyword)) {
            Group root = GroupListHelper.getInstance(fragment.activity).getRootGroup();
            for (Group group : fragment.collectGroups(root)) {
                if (group.getName() != null && group.getName().toUpperCase().contains(keyword.toUpperCase())) {
                    found.add(group);
                }
            }
        }
        fragment.handler.post(new Runnable() {
            @Override
            public void run() {
                fragment.searching = false;
                if (!fragment.isAdded() || !keyword.equals(fragment.keyword)) {
                    return;
                }
                fragment.groups.clear();
                fragment.groups.addAll(found);
                fragment.adapter.notifyDataSetChanged();
                if (!StringUtils.isEmpty(keyword)) {
                    fragment.loadMoreFooter.setLoadEnable(true);
                    fragment.loadMoreFooter.startLoading();
                }
            }
        });
    }
}
