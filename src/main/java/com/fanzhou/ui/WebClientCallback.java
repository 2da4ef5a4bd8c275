package com.fanzhou.ui;

public class WebClientCallback {
}
