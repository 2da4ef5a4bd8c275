package com.fanzhou.widget;

public class GestureRelativeLayout {
}
