package com.fanzhou.widget;

public class PullToRefreshAndLoadListView {
}
