package com.fanzhou.widget;

public class RefreshLayout {
}
