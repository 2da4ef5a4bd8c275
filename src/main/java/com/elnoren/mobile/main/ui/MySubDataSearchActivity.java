/*
 * Search screen whose result fragment filters resources by the typed keyword; createResultFragment
 * builds it once from the "args" extras and onKeywordChanged pushes each keyword to it.
 */
package com.elnoren.mobile.main.ui;

import android.support.v4.app.Fragment;

import com.elnoren.mobile.common.BaseSearchActivity;
import com.elnoren.mobile.resource.ui.ResourceSearchFragment;

/**
 * 搜索我的资源：顶部输入关键词，结果页 ResourceSearchFragment（启动参数 "args"，可带 folderId）按关键词筛选。
 */
public class MySubDataSearchActivity extends BaseSearchActivity {

    private ResourceSearchFragment resultFragment;

    @Override
    protected Fragment createResultFragment() {
        // Cached so repeated calls return the same fragment that onKeywordChanged updates.
        if (resultFragment == null) {
            resultFragment = (ResourceSearchFragment) ResourceSearchFragment.newInstance(getIntent().getBundleExtra("args"));
        }
        return resultFragment;
    }

    @Override
    protected void onKeywordChanged(String keyword) {
        // Relies on createResultFragment having run first; the field is null before that.
        resultFragment.setKeyword(keyword);
        resultFragment.filterResources();
    }
}
