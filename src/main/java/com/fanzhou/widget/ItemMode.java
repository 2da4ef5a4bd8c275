package com.fanzhou.widget;

public class ItemMode {
}
