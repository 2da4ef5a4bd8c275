/*
 * Loads the first page of friends' shared items through a DepDataLoader and shows them in a plain
 * ListFragment. dataList and rows are parallel lists: each loaded item adds one SharedData and one
 * display string at the same index, which is how a tapped row finds its item. Both lists are
 * rebuilt from scratch on every finished load.
 */
package com.elnoren.mobile.attention.ui;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.attention.model.SharedData;
import com.elnoren.mobile.attention.model.SharedDataList;
import com.elnoren.mobile.util.WebViewLauncher;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友分享的资料列表（“分享人：标题”），点开在网页中查看详情。
 */
public class SharedDataFragment extends ListFragment implements LoaderManager.LoaderCallbacks<TData<SharedDataList>> {

    /**
     * Page size sent with the request; only page 1 is asked for here.
     */
    private static final int PAGE_SIZE = 20;

    private final List<SharedData> dataList = new ArrayList<SharedData>();
    private final List<String> rows = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    public static SharedDataFragment newInstance(boolean showTitle) {
        SharedDataFragment fragment = new SharedDataFragment();
        Bundle args = new Bundle();
        args.putBoolean("isShowTitle", showTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null && getArguments().getBoolean("isShowTitle")) {
            getActivity().setTitle("好友分享");
        }
        // The adapter wraps rows directly, so changing rows and then calling notifyDataSetChanged
        // updates the visible list.
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows);
        setListAdapter(adapter);
        setEmptyText("暂无分享");
        Bundle args = new Bundle();
        args.putString("url", ApiUrls.dataActivity(ApiUrls.getUserId(getActivity()), 1, PAGE_SIZE));
        // Loader id 0; if a loader with this id already exists, for example after a configuration
        // change, the LoaderManager reuses it and its last result and ignores these args.
        getLoaderManager().initLoader(0, args, this);
    }

    @Override
    public Loader<TData<SharedDataList>> onCreateLoader(int id, Bundle args) {
        return new DepDataLoader<SharedDataList>(getActivity(), args, SharedDataList.class, false);
    }

    @Override
    public void onLoadFinished(Loader<TData<SharedDataList>> loader, TData<SharedDataList> result) {
        dataList.clear();
        rows.clear();
        // Any failure, such as a null result, a result code other than 1, or missing data or list,
        // leaves both lists empty, so the empty text shows.
        if (result != null && result.getResult() == 1 && result.getData() != null && result.getData().getList() != null) {
            for (SharedData data : result.getData().getList()) {
                dataList.add(data);
                // For uname "A" and title "B" the row reads "A：B", joined by a full-width colon.
                rows.add(data.getUname() + "：" + data.getTitle());
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<TData<SharedDataList>> loader) {
        dataList.clear();
        rows.clear();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        SharedData data = dataList.get(position);
        if (data.getInterfdetailurl() != null && data.getInterfdetailurl().length() > 0) {
            WebViewLauncher.open(getActivity(), data.getTitle(), data.getInterfdetailurl());
        }
    }
}
