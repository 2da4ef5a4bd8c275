package com.elnoren.mobile.search.ui;

/**
 * 搜索界面的基类，即 SearchActionProvider（同一个界面的另一个名字）。
 */
public class BaseSearchActivity extends SearchActionProvider {
}
