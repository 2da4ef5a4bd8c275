package com.fanzhou.ui;

public class BaseListAdapter {
}
