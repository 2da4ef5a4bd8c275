/*
 * A keyword search screen built on the shared search activity. onCreate sets the base options
 * through intent extras and, in choice mode, swaps the search header for a confirm button that
 * shows the selected count. Each non-empty keyword opens a SpecialFollowFragment that carries the
 * intent's extras plus "kw". Back hands any incoming "selectedItems" list straight back to the
 * caller.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.search.ui.BaseSearchActivity;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;

public class SearchMyAttentionsActivity extends BaseSearchActivity {

    private int sourceType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both options are written into the intent before super.onCreate, so any read of them
        // during base setup already sees false.
        getIntent().putExtra("isShowSearchHistory", false);
        getIntent().putExtra("isShowSearchButton", false);
        searchType = 11;
        super.onCreate(savedInstanceState);
        slidePanel.setForbidSlide(true);// 禁止左滑
        sourceType = getIntent().getIntExtra(CommonConstants.EXTRA_SOURCE, -1);
        if (getIntent().getBooleanExtra("choiceModel", false)) {
            searchHeaderLayout.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
            showSelectedCount();
        }
    }

    @Override
    protected void onSearch(String keyword) {
        Bundle args = getIntent().getExtras();
        if (args == null) {
            args = new Bundle();
        }
        // An empty keyword shows the empty result and opens no fragment.
        if (StringUtils.isEmpty(keyword)) {
            showEmptyResult();
        } else {
            SpecialFollowFragment findFragment = new SpecialFollowFragment();
            args.putString("kw", keyword);
            findFragment.setArguments(args);
            // Each search adds another fragment on top instead of replacing the previous one, so
            // one Back press pops one search result.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_search, findFragment).addToBackStack(getClass().getName()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // When the caller passed a selection list, the list read from this intent goes back with
        // RESULT_SELECTED instead of a plain back navigation.
        ArrayList<ContactPersonInfo> personList = getIntent().getParcelableArrayListExtra("selectedItems");
        if (personList != null) {//选人模式
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("selectedItems", personList);
            setResult(ContactSelectFragment.RESULT_SELECTED, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    private void showSelectedCount() {
        // With no "selCount" extra the button reads 确定(0).
        int selCount = getIntent().getIntExtra("selCount", 0);
        confirmButton.setText("确定" + "(" + selCount + ")");
    }

}
