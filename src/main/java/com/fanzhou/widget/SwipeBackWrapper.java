package com.fanzhou.widget;

public class SwipeBackWrapper {
}
