package com.elnoren.mobile.rss.ui;

public class NewspaperOnlineLoadListener {
}
