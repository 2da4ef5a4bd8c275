package com.fanzhou.widget;

public class ListMenuPopup {
}
