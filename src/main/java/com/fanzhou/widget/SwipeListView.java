package com.fanzhou.widget;

public class SwipeListView {
}
