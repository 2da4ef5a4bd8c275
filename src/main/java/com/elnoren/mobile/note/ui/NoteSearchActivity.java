/*
 * Shows note search, either as a plain search limited to the note tab or, with choiceModel set, as
 * a picker with a confirm button. Intent extras and fields are set before super.onCreate so they
 * are in place when the base class's onCreate runs. Each non-empty search adds a NoteListFragment
 * carrying the keyword.
 */
package com.elnoren.mobile.note.ui;

import android.os.Bundle;
import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.search.base.SearchActionProvider;
import com.fanzhou.util.StringUtils;

public class NoteSearchActivity extends SearchActionProvider {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("isShowSearchHistory", false);
        getIntent().putExtra("isShowSearchButton", false);
        searchType = 5;
        boolean choiceModel = getIntent().getBooleanExtra("choiceModel", false);
        if (!choiceModel) {
            noteTabOnly = true;
            getIntent().putExtra("tabTag", "tabNote");
        }
        super.onCreate(savedInstanceState);
        if (choiceModel) {
            searchBar.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
            updateConfirmButton();
        }
    }

    private void updateConfirmButton() {
        int selCount = getIntent().getIntExtra("selCount", 0);
        // Shows the count passed in as selCount, 0 when absent, e.g. 确定(0).
        confirmButton.setText("确定(" + selCount + ")");
    }

    @Override
    protected void onSearch(String text) {
        if (StringUtils.isEmpty(text)) {
            onEmptyKeyword();
        } else {
            Bundle args = getIntent().getExtras();
            // Each search adds another fragment on the back stack, so back returns to the previous
            // results.
            args.putString("kw", text);
            NoteListFragment nlf = NoteListFragment.newInstance(args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_search, nlf)
                    .addToBackStack(getClass().getName()).commit();
        }
    }


}
