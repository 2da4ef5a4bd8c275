package com.fanzhou.widget;

public class ViewSwipeListItem {
}
