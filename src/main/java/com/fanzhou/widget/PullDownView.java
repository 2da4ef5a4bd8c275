package com.fanzhou.widget;

public class PullDownView {
}
