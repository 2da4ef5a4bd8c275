package com.elnoren.mobile.main.ui;

import com.elnoren.mobile.resource.ui.ResourceSearchFragment;

/**
 * 订阅首页打开的搜索页：即资源搜索。
 */
public class HomeSearchFragment extends ResourceSearchFragment {
}
