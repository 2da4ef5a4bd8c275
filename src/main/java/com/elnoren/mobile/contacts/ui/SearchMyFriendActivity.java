/*
 * A friend search screen built on the shared search activity, set up through intent extras in
 * onCreate, with choice mode swapping the header for a count-labelled confirm button. Each
 * non-empty keyword adds a fragment holding the intent's extras plus "kw". Selection and chat
 * sources, or choice mode, get a ContactListFragment, and any other source gets a
 * ContactSearchFragment. Back returns any incoming "selectedItems" list with RESULT_SELECTED.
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

public class SearchMyFriendActivity extends BaseSearchActivity {

    private int sourceType = -1;
    private boolean choiceMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Written before super.onCreate, so base setup already sees both options as false.
        getIntent().putExtra("isShowSearchHistory", false);
        getIntent().putExtra("isShowSearchButton", false);
        searchType = 11;
        super.onCreate(savedInstanceState);
        slidePanel.setForbidSlide(true);// 禁止左滑
        // A missing source gives -1, which matches none of the listed sources in onSearch.
        sourceType = getIntent().getIntExtra(CommonConstants.EXTRA_SOURCE, -1);
        // Kept in a field because onSearch also uses it to pick the fragment type.
        choiceMode = getIntent().getBooleanExtra("choiceModel", false);
        if (choiceMode) {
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
        if (StringUtils.isEmpty(keyword)) {
            // An empty keyword shows the empty result and adds no fragment.
            showEmptyResult();
        } else if (sourceType == com.elnoren.mobile.common.CommonConstants.SOURCE_SELECT_CONTACT
                || sourceType == com.elnoren.mobile.common.CommonConstants.SOURCE_CHAT_GROUP
                || sourceType == com.elnoren.mobile.common.CommonConstants.SOURCE_CHAT_SINGLE
                || sourceType == CommonConstants.SOURCE_SELECT_MEMBER ||
                sourceType == CommonConstants.SOURCE_SELECT_PERSON
                || sourceType == CommonConstants.SOURCE_SELECT_USER ||
                sourceType == CommonConstants.SOURCE_SELECT_FRIEND || sourceType == CommonConstants.SOURCE_SELECT_RECEIVER || choiceMode) {
            // Any of the eight listed selection or chat sources, or choice mode, gets the list
            // fragment.
            ContactListFragment findFragment = new ContactListFragment();
            args.putString("kw", keyword);
            findFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_search, findFragment).addToBackStack(getClass().getName()).commit();

        } else {
            // Reached only outside choice mode with an unlisted source, including a missing one
            // (-1).
            ContactSearchFragment searchFragment = new ContactSearchFragment();
            args.putString("kw", keyword);
            searchFragment.setArguments(args);
            // Like the list branch, this adds on top and pushes a back-stack entry, so Back pops
            // one result at a time.
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_search, searchFragment).addToBackStack(getClass().getName()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // A non-null list means the caller is picking people, so the list read from this intent is
        // returned with RESULT_SELECTED.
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
        // Defaults to 0, giving 确定(0).
        int selCount = getIntent().getIntExtra("selCount", 0);
        confirmButton.setText("确定" + "(" + selCount + ")");
    }
}
