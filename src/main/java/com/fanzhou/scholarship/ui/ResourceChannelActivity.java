package com.fanzhou.scholarship.ui;

public class ResourceChannelActivity {
}
