package com.elnoren.mobile.contacts.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.search.ui.SearchActionProvider;
import com.fanzhou.util.StringUtil;

import java.util.ArrayList;

/**
 * Search screen for system contacts built on SearchActionProvider. Each non-empty query adds a new
 * SystemContactsFragment, given the launch extras plus "isFromSearch" and "keywords", onto the
 * back stack. An empty query detaches the latest one. Back first lets the visible search fragment
 * finish its search, and otherwise finishes the screen. On finishing, the selection found under
 * the "args" extra is returned as RESULT_SELECTED.
 */
public class SystemContactsSearchActivity extends SearchActionProvider {

    /**
     * Only the latest fragment is held here; earlier ones stay in the fragment manager and on the
     * back stack.
     */
    private SystemContactsFragment searchFragment;
    private SearchBackListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These extras and searchType are set on the launching intent before super.onCreate, so
        // they are in place before the base class runs its own creation.
        getIntent().putExtra("isShowSearchHistory", false);
        getIntent().putExtra("isShowSearchButton", false);
        searchType = 4;
        super.onCreate(savedInstanceState);
        // The history view and confirmButton are touched only after super.onCreate, which is where
        // they become available to this class.
        if (getIntent().getBooleanExtra("choiceModel", false)) {
            historyView.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
        }
        updateConfirmButton();
    }

    @Override
    protected void onSearch(String query) {
        if (StringUtil.isEmpty(query)) {
            // Detaching keeps the fragment in the manager but takes down its view; it stays the
            // object that searchFragment points to.
            if (searchFragment != null) {
                //result fragment is already added , detach it
                getSupportFragmentManager()
                        .beginTransaction()
                        .detach(searchFragment)
                        .commit();
            }
        } else {
            // A fresh fragment is made for every query instead of reusing the last one, so each
            // search adds one more fragment and one more back-stack entry.
            searchFragment = new SystemContactsFragment();
            Bundle args = getIntent().getExtras();
            // getExtras is null when the intent carries no extras, so a new Bundle stands in
            // before the search keys are added.
            if (args == null) {
                args = new Bundle();
            }
            args.putBoolean("isFromSearch", true);
            args.putString("keywords", query);
            searchFragment.setArguments(args);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_search,
                            searchFragment)
                    .addToBackStack(this.getClass().getName())
                    .commit();
        }
    }

    @Override
    public void onSearchCancel() {
        if (listener != null) {
            listener.onBack();
        }
    }

    private void updateConfirmButton() {
        // The count comes only from the launch intent and is not updated during the search;
        // example: without "selCount" the label reads "确定(0)".
        int selCount = getIntent().getIntExtra("selCount", 0);
        confirmButton.setText(  "确定(" + selCount + ")");
    }

    public void setSearchBackListener(SearchBackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBackPressed() {
        // The search fragment gets back only while it is the fragment currently shown in the
        // container.
        if (searchFragment != null &&
                getSupportFragmentManager().findFragmentById(R.id.fragment_search) == searchFragment) {
            searchFragment.finishSearch();
        } else {
            Bundle args = getIntent().getBundleExtra("args");
            // Without an "args" bundle no result is set, so the caller receives the activity's
            // default RESULT_CANCELED.
            if (args != null) {
                ArrayList<Parcelable> selItems = args.getParcelableArrayList("selectedItems");
                Intent data = new Intent();
                data.putParcelableArrayListExtra("selectedItems", selItems);
                setResult(ContactSelectFragment.RESULT_SELECTED, data);
            }
            finish();
        }
    }

    public interface SearchBackListener {
        void onBack();
    }
}
