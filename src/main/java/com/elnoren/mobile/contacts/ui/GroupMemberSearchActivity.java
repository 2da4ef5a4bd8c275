/*
 * Searches a group's members. Each non-empty keyword opens a GroupMemberFragment over the result
 * area, with the launch extras plus "kw" as its arguments. An empty keyword shows the empty result
 * instead.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.Bundle;

import com.elnoren.mobile.R;
import com.elnoren.mobile.search.ui.BaseSearchActivity;
import com.fanzhou.util.StringUtils;

/**
 * 搜索小组成员：每次搜索把 GroupMemberFragment 加到结果区，参数为启动时的附加参数加上 "kw"。
 */
public class GroupMemberSearchActivity extends BaseSearchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both flags are put before super.onCreate, so they are already in the intent while the
        // base activity builds the screen.
        getIntent().putExtra("isShowSearchHistory", false);
        getIntent().putExtra("isShowSearchButton", false);
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("choiceModel", false)) {
            // The count comes from the caller's "selCount" and is 0 when absent.
            confirmButton.setText("确定(" + getIntent().getIntExtra("selCount", 0) + ")");
            confirmButton.setVisibility(android.view.View.VISIBLE);
        }
    }

    @Override
    protected void onSearch(String keyword) {
        if (StringUtils.isEmpty(keyword)) {
            showEmptyResult();
            return;
        }
        // Intent.getExtras returns a copy, so adding "kw" below leaves the intent's own extras
        // unchanged for the next search.
        Bundle args = getIntent().getExtras();
        if (args == null) {
            args = new Bundle();
        }
        args.putString("kw", keyword);
        GroupMemberFragment fragment = new GroupMemberFragment();
        fragment.setArguments(args);
        // Each search adds a new fragment on top of the last one and pushes it on the back stack,
        // so Back returns to the previous result.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_search, fragment)
                .addToBackStack(getClass().getName()).commit();
    }
}
