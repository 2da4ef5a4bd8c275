/*
 * Generic paged list fragment. Subclasses supply the adapter, the item class and a URL for each
 * page, and the base class loads pages through a LoaderManager and keeps every loaded item in
 * items. onActivityCreated builds the adapter, wires the refresh, next-page and back listeners,
 * then requests the first page. DataListLoaderCallbacks receives each result, appends it through
 * appendItems and updates the list footer. refresh empties items so that the next result rebuilds
 * the adapter, and loadPage works out the page number from how many items are already held.
 */
package com.elnoren.mobile.common;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.util.ViewUtils;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.widget.TitleBarView;
import com.elnoren.mobile.contacts.widget.NoDataTipView;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDataListFragment<T> extends BaseFragment2 {

    /**
     * The same id is hard-coded in DataListLoaderCallbacks.handleResult, which destroys this
     * loader after each result, so the two values must stay equal.
     */
    private static final int LOADER_ID = 88;
    private static final int PAGE_SIZE = 20;

    protected LoaderManager loaderManager;

    /**
     * Total reported with the first page; it is compared with items.size() to decide whether more
     * pages exist.
     */
    protected int totalCount;

    public SwipeListView listView;
    protected TitleBarView titleBar;
    protected View searchBarView;

    public View loadingView;
    public TextView loadingText;
    protected View reloadView;
    protected NoDataTipView noDataTip;

    public BaseAdapter adapter;

    public List<T> items;

    public BaseDataListFragment() {
        items = new ArrayList<T>();
    }

    protected void bindViews(View view) {
        titleBar = (TitleBarView) ViewUtils.findView(view, R.id.viewTitleBar);
        listView = (SwipeListView) ViewUtils.findView(view, R.id.listView);
        loadingView = ViewUtils.findView(view, R.id.viewLoading);
        reloadView = ViewUtils.findView(view, R.id.viewReload);
        noDataTip = (NoDataTipView) ViewUtils.findView(view, R.id.vg_no_list_tip);
        loadingText = (TextView) ViewUtils.findView(view, R.id.tvLoading);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fetched here so it is ready before onActivityCreated calls loadPage.
        loaderManager = getLoaderManager();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listView != null) {
            // Collapses any swiped-open rows when the screen comes back.
            listView.closeOpenedItems();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), null);

        bindViews(view);

        return view;
    }

    protected void addSearchBar() {
        searchBarView = LayoutInflater.from(activity).inflate(R.layout.search_bar_normal, null);
        listView.addHeaderView(searchBarView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        noDataTip.resetTip();
        noDataTip.setTipText("没有数据");

        // 重置状态
        listView.resetState();

        // The adapter must exist before loadPage, which reads adapter.getCount(). It is attached
        // to the list only when the first successful result arrives.
        adapter = createAdapter();

        listView.setLoadNextPageListener(new LoadNextPageListener(this));
        listView.setOnRefreshListener(new RefreshListener(this));

        titleBar.btnLeft.setVisibility(View.VISIBLE);
        titleBar.btnLeft.setOnClickListener(new BackClickListener(this));

        loadPage();
    }

    protected int getLayoutId() {
        return R.layout.fragment_data_list_loader;
    }

    protected void refresh() {
        items = new ArrayList<T>();

        loadPage();
    }

    protected void loadPage() {
        // The full-screen loading view appears only while nothing is listed, so loading later
        // pages does not cover the list.
        if (adapter.getCount() == 0) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (loadingText != null) {
            loadingText.setText(R.string.loading_data_please_wait);
        }

        // Destroying first forces initLoader to create a fresh loader with the new URL rather than
        // reuse the previous one.
        loaderManager.destroyLoader(LOADER_ID);

        // Example: with 20 items held, 20/20+1 gives page 2. With 25 items, 25/20+1 is 2, and the
        // remainder of 5 raises it to 3.
        int page = items.size() / PAGE_SIZE + 1;

        if (items.size() % PAGE_SIZE > 0) {
            page++;
        }

        String url = buildUrl(page, PAGE_SIZE);

        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        loaderManager.initLoader(LOADER_ID, bundle, new DataListLoaderCallbacks(this));
    }

    void appendItems(List<T> data) {
        if (data != null) {
            // Walking backwards lets remove(i) drop already-held items (matched by equals) without
            // shifting entries still to be checked. The caller's list is changed in place,
            // duplicates inside data itself are kept, and null data adds nothing.
            for (int i = data.size() - 1; i >= 0; i--) {
                T t = data.get(i);
                if (items.contains(t)) {
                    data.remove(i);
                }
            }

            items.addAll(data);
        }
    }

    @Override
    public void closeScreen() {
        activity.finish();
    }

    /**
     * Subclasses return false to keep load-more disabled on the list after each result.
     */
    protected boolean isPagingEnabled() {
        return true;
    }

    /**
     * Hook called after every successful result, once items, adapter and footer state have been
     * updated.
     */
    protected void onDataLoaded() {
    }

    protected abstract String buildUrl(int page, int count);

    protected abstract Class<T> getItemClass();

    protected abstract BaseAdapter createAdapter();
}
