package com.fanzhou.bookstore.ui;

public class OpdsBookDetailActivity {
}
