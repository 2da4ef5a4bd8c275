package com.fanzhou.widget;

public class SharePanel {
}
