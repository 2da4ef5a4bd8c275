package com.elnoren.mobile.rss.dao;

/**
 * The library's change times under the name some callers import them by: the static members of
 * {@link com.elnoren.mobile.rss.cache.RssCacheUtil}, which keeps them.
 */
public class RssCacheUtil extends com.elnoren.mobile.rss.cache.RssCacheUtil {

    private RssCacheUtil() {
    }
}
