/*
 * Drives a search activity through typed, submitted, cleared and picked keywords, then checks what
 * was searched and what the history DAO kept. The NotesSearch subclass records every keyword
 * passed to doSearch before delegating, so the list shows each search the screen started,
 * including the empty one.
 */
package com.elnoren.mobile.search.ui;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.elnoren.mobile.R;
import com.elnoren.mobile.search.SearchHistory;
import com.elnoren.mobile.search.dao.SearchHistoryDao;
import com.elnoren.mobile.login.AccountTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * A search screen hands the typed keyword to its result page, keeps one history entry per
 * keyword and type with its count, and goes back to the history when the keyword is cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActionProviderTest {

    /**
     * Uses search type 5 so its history entries can be told apart from those of another type.
     */
    public static class NotesSearch extends BaseSearchActivity {
        final List<String> searched = new ArrayList<String>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Assigned before super.onCreate, so the value is already in place while the base
            // activity sets itself up.
            searchType = 5;
            super.onCreate(savedInstanceState);
        }

        @Override
        protected void doSearch(String kw) {
            searched.add(kw);
            super.doSearch(kw);
        }
    }

    @Test
    public void keywordGoesToResultPageAndIntoHistory() {
        NotesSearch activity = Robolectric.buildActivity(NotesSearch.class).setup().get();
        SearchHistoryDao dao = SearchHistoryDao.getInstance(activity);

        activity.keywordInput.setText("数学");
        assertEquals(View.VISIBLE, activity.searchTipLayout.getVisibility());
        activity.keywordInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        activity.keywordInput.setText("");
        activity.keywordInput.setText("数学");
        AccountTestSupport.tap(activity.findViewById(R.id.btn_search));
        activity.keywordInput.setText("物理");
        activity.onEditorAction(activity.keywordInput, EditorInfo.IME_ACTION_SEARCH, null);

        // The four searches come, in order, from the IME action, from clearing the text (which
        // reached doSearch with ""), from the search button and from onEditorAction.
        assertEquals("[数学, , 数学, 物理]", activity.searched.toString());
        List<SearchHistory> history = dao.queryByType(5);
        // Only two entries exist: the repeated "数学" is merged into one row, and the empty keyword
        // is not kept. The newest keyword, "物理", comes first.
        assertEquals(2, history.size());
        assertEquals("物理", history.get(0).getKeyword());
        assertEquals(2, dao.query(5, "数学").getSearchCount());
        // History is kept per type, so the same keyword under type 9 is absent.
        assertNull(dao.query(9, "数学"));
        assertEquals(View.GONE, activity.historyContainer.getVisibility());

        // Hides the history view first, to show that clearing the keyword brings back the
        // container without reopening that view.
        activity.historyView.setVisibility(View.GONE);
        activity.keywordInput.setText("");
        assertEquals(View.VISIBLE, activity.historyContainer.getVisibility());
        assertEquals(View.GONE, activity.historyView.getVisibility());
        // Picking a history keyword searches it again and raises its count from 2 to 3.
        activity.onKeywordSelected("数学");
        assertEquals("数学", activity.searched.get(activity.searched.size() - 1));
        assertEquals(3, dao.query(5, "数学").getSearchCount());
    }
}
