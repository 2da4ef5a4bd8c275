/*
 * Base list fragment that only prepares the screen. It inflates a layout, binds the title bar,
 * list, loading, reload and empty-tip views, sets the empty tip text, shows the title bar's back
 * button and resets the list. Unlike BaseDataListFragment it loads no data, so subclasses fill the
 * list and manage the loading and reload views themselves.
 */
package com.elnoren.mobile.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.util.ViewUtils;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.widget.TitleBarView;
import com.elnoren.mobile.contacts.widget.NoDataTipView;
import com.elnoren.mobile.search.widget.SearchBar;
import com.fanzhou.widget.SwipeListView;

/**
 * 基础列表页面基类
 * 里面是titlelayout和searchbar的相关封装
 * */
public class BaseListWithTitleFragment extends BaseFragment {

    protected TitleBarView titleBar;

    protected SearchBar searchBar;

    public TextView loadingText;

    public SwipeListView listView;

    public View loadingView;

    public View reloadView;

    public NoDataTipView noDataTip;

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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent. A layout returned by an overridden getLayoutId must still
        // contain the title bar, list and no-data tip ids, because onActivityCreated uses them
        // without null checks.
        View view = inflater.inflate(getLayoutId(), null);
        //绑定listview和titlebar
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        noDataTip.resetTip();
        noDataTip.setTipText("没有数据");

        titleBar.btnLeft.setVisibility(View.VISIBLE);
        // Back taps go through TitleBarBackListener to closeScreen.
        titleBar.btnLeft.setOnClickListener(new TitleBarBackListener(this));

        // 重置状态
        listView.resetView();
    }

    protected void addSearchBar() {
        // The inflated root is cast to SearchBar, so search_bar_normal must have that type at its
        // root. Call this only after bindViews has set listView.
        searchBar = (SearchBar) LayoutInflater.from(activity).inflate(R.layout.search_bar_normal, null);
        listView.addHeaderView(searchBar);
    }

    protected int getLayoutId() {
        return R.layout.fragment_data_list_loader;
    }
}
