package com.fanzhou.widget;

public class ListPopupMenu {
}
