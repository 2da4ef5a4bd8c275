package com.fanzhou.widget;

public class ListMode {
}
