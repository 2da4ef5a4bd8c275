package com.fanzhou.widget;

public class MenuPopup {
}
