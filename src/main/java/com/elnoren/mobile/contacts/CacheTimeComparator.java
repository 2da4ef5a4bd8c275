/*
 * Orders cached contacts by cache time, oldest first, so FriendCache.trimCache can evict from the
 * front of the sorted list.
 */
package com.elnoren.mobile.contacts;

import java.util.Comparator;

class CacheTimeComparator implements Comparator {
	final FriendCache cache;

	CacheTimeComparator(FriendCache _friendCache) {
		super();
		this.cache = _friendCache;
	}

	public int compare(Object o1, Object o2) {
		return compareCacheTime((ContactPersonInfo) o1,
				(ContactPersonInfo) o2);
	}

	public int compareCacheTime(ContactPersonInfo p1, ContactPersonInfo p2) {
		long t1 = p1.getCacheTime();
		long t2 = p2.getCacheTime();
		return t1 < t2 ? -1 : (t1 == t2 ? 0 : 1);
	}
}
