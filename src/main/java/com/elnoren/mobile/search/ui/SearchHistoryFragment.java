/*
 * Shows the stored keywords of one search type in a ListView. The list is backed by a single
 * in-memory list that refreshHistory refills from SearchHistoryDao. Tapping a row passes its
 * keyword to the hosting activity. The clear row deletes every record of that type and reloads.
 * The host calls refreshHistory after saves, and calls made before onCreateView return without
 * effect.
 */
package com.elnoren.mobile.search.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.search.SearchHistory;
import com.elnoren.mobile.search.dao.SearchHistoryDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索记录页：列出参数 searchType 对应的关键词（最近的在前），点选后交给宿主界面，可清除全部记录。
 * 宿主界面须实现 OnKeywordSelectedListener。
 */
public class SearchHistoryFragment extends Fragment implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    public interface OnKeywordSelectedListener {
        void onKeywordSelected(String keyword);
    }

    /**
     * The adapter holds this same list object, so clearing and refilling it in place and then
     * calling notifyDataSetChanged updates the rows.
     */
    private final List<String> keywords = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private TextView clearView;
    private int searchType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_history, container, false);
        Bundle args = getArguments();
        // Missing arguments mean type 0.
        searchType = args == null ? 0 : args.getInt("searchType");
        ListView listView = (ListView) view.findViewById(R.id.lv_search_history);
        clearView = (TextView) view.findViewById(R.id.tv_clear_history);
        adapter = new ArrayAdapter<String>(getActivity(), R.layout.item_search_history, R.id.tv_history_keyword, keywords);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        clearView.setOnClickListener(this);
        refreshHistory();
        return view;
    }

    /** 从数据库重新读取记录。 */
    public void refreshHistory() {
        // The adapter is null before onCreateView, and getActivity is null once detached. Either
        // case skips the reload.
        if (adapter == null || getActivity() == null) {
            return;
        }
        keywords.clear();
        for (SearchHistory history : SearchHistoryDao.getInstance(getActivity()).queryByType(searchType)) {
            keywords.add(history.getKeyword());
        }
        adapter.notifyDataSetChanged();
        // The clear row is shown only when at least one keyword exists.
        clearView.setVisibility(keywords.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns the live list, not a copy, and refreshHistory will change its contents.
     */
    public List<String> getKeywords() {
        return keywords;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // If the host does not implement the listener, taps are ignored.
        if (getActivity() instanceof OnKeywordSelectedListener) {
            ((OnKeywordSelectedListener) getActivity()).onKeywordSelected(keywords.get(position));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == clearView) {
            SearchHistoryDao.getInstance(getActivity()).deleteByType(searchType);
            refreshHistory();
        }
    }
}
