package com.fanzhou.widget;

public class PullToRefreshListView {
}
