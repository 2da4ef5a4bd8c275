package com.fanzhou.widget;

public class Switch {
}
