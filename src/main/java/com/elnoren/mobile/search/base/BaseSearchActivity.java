package com.elnoren.mobile.search.base;

/**
 * 搜索界面的基类，即 com.elnoren.mobile.search.ui.SearchActionProvider（同一个界面的另一个名字）。
 */
public class BaseSearchActivity extends com.elnoren.mobile.search.ui.BaseSearchActivity {
}
