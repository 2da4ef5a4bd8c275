package com.fanzhou.widget;

public class ErrorView {
}
