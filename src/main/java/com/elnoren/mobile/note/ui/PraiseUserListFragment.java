package com.elnoren.mobile.note.ui;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.elnoren.mobile.common.BaseDataListFragment;
import com.elnoren.mobile.group.PraiseUser;

/**
 * A page of users who praised (or read) something, loaded page by page from buildUrl. The
 * argument "praiseCount" is the count shown in the title until the server's total arrives.
 */
public abstract class PraiseUserListFragment extends BaseDataListFragment<PraiseUser> {

    protected int praiseCount;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (getArguments() != null) {
            praiseCount = getArguments().getInt("praiseCount", getArguments().getInt("readCount"));
        }
        super.onActivityCreated(savedInstanceState);
        updateTitle();
    }

    @Override
    protected void onDataLoaded() {
        if (totalCount > 0) {
            praiseCount = totalCount;
            updateTitle();
        }
    }

    @Override
    protected Class<PraiseUser> getItemClass() {
        return PraiseUser.class;
    }

    @Override
    protected BaseAdapter createAdapter() {
        return new PraiseUserAdapter(activity, items);
    }

    protected abstract void updateTitle();
}
