package com.elnoren.mobile.main.ui;

/**
 * 单位首页的搜索：与“搜索我的资源”是同一个界面。
 */
public class FaxianSearchActivity extends MySubDataSearchActivity {
}
