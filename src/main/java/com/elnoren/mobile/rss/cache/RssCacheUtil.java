package com.elnoren.mobile.rss.cache;

public class RssCacheUtil {
}
