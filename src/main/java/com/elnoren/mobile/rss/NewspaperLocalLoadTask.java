package com.elnoren.mobile.rss;

/**
 * Reads one page of a newspaper's kept issues.
 */
public class NewspaperLocalLoadTask extends RssChannelLocalLoadTask {
}
