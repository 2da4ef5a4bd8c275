package com.fanzhou.widget;

public class CircleImageView {
}
