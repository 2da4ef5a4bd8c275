package com.fanzhou.widget;

public class FragmentTabHost {
}
