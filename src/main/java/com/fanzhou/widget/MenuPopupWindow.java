package com.fanzhou.widget;

public class MenuPopupWindow {
}
