package com.elnoren.mobile.rss.data;

public class RssFavoriteManager {
}
