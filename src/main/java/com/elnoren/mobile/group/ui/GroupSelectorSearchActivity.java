package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.search.ui.SearchActionProvider;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;

/**
 * Searches the groups of the group picker by name (GroupSelectorFragment over the lists it was
 * given). Leaving returns the picked groups as "selectedGroups", with "changed" when the pick
 * changed here.
 */
public class GroupSelectorSearchActivity extends SearchActionProvider {

    boolean selectionChanged;
    GroupSelectorFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("isShowSearchHistory", false);
        getIntent().putExtra("isShowSearchButton", false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void doSearch(String kw) {
        if (fragment == null) {
            Bundle args = getIntent().getBundleExtra("args");
            args = args == null ? new Bundle() : new Bundle(args);
            args.putBoolean("from_search", true);
            fragment = GroupSelectorFragment.newInstance(args);
            fragment.setListener(new SelectionChangeListener(this));
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_search, fragment).commitNow();
        }
        if (!StringUtils.isEmpty(kw)) {
            fragment.filterGroups(kw);
        }
    }

    /** Hands the current pick back to the picker. */
    void updateSelection() {
        if (fragment == null) {
            return;
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra("selectedGroups", new ArrayList<Group>(fragment.getSelectedGroups()));
        data.putExtra("changed", selectionChanged);
        setResult(RESULT_OK, data);
    }
}
