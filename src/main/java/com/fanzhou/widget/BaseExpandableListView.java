package com.fanzhou.widget;

public class BaseExpandableListView {
}
