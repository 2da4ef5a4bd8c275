package com.fanzhou.widget;

public class SlideListView {
}
