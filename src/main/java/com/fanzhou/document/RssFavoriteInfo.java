package com.fanzhou.document;

public class RssFavoriteInfo {
}
