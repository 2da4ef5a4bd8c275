package com.fanzhou.ui;

public class WebClient {
}
