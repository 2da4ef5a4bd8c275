/*
 * Contact search built on BaseSearchActivity. The search-history and search-button extras are
 * switched off before the base setup runs. Each non-empty keyword then adds a new
 * ContactSearchFragment whose arguments are the launch extras plus the keyword.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.Bundle;

import com.elnoren.mobile.R;
import com.elnoren.mobile.search.ui.BaseSearchActivity;
import com.fanzhou.util.StringUtils;

/**
 * 搜索通讯录：每次搜索把 ContactSearchFragment 加到结果区，参数为启动时的附加参数加上 "kw"。
 * 选择模式（"choiceModel"）下显示确定按钮，先显示 "selCount"，由结果页接管。
 */
public class ContactPersonSearchActivity extends BaseSearchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Put before super.onCreate so these values are already in the intent when the base setup
        // runs.
        getIntent().putExtra("isShowSearchHistory", false);
        getIntent().putExtra("isShowSearchButton", false);
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("choiceModel", false)) {
            // For example selCount 3 shows 确定(3); a missing count shows 确定(0).
            confirmButton.setText("确定(" + getIntent().getIntExtra("selCount", 0) + ")");
            confirmButton.setVisibility(android.view.View.VISIBLE);
        }
    }

    /**
     * 选择模式下结果页（ContactSearchFragment）用确定按钮计数并提交所选；结果页移除后按钮回到启动时的计数，不再提交。
     */
    @Override
    protected void clearSearch() {
        super.clearSearch();
        confirmButton.setText("确定(" + getIntent().getIntExtra("selCount", 0) + ")");
        confirmButton.setOnClickListener(null);
    }

    @Override
    protected void onSearch(String keyword) {
        if (StringUtils.isEmpty(keyword)) {
            showEmptyResult();
            return;
        }
        // Reusing the launch extras passes choiceModel, selCount and any other caller values on to
        // the result fragment.
        Bundle args = getIntent().getExtras();
        if (args == null) {
            args = new Bundle();
        }
        args.putString("kw", keyword);
        ContactSearchFragment fragment = new ContactSearchFragment();
        fragment.setArguments(args);
        // Each search adds a new fragment and back-stack entry instead of replacing the previous
        // one.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_search, fragment)
                .addToBackStack(getClass().getName()).commit();
    }
}
