/*
 * Process-wide in-memory cache of contacts, keyed by uid, with lookups by uid, puid or name. Each
 * cachePerson call or getCachedPerson hit stamps the entry with the current time, and trimCache
 * uses that stamp to decide which entries to evict.
 */
package com.elnoren.mobile.contacts;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendCache {

	/**
	 * Created on the first getInstance call.
	 */
	private static FriendCache instance;

	private Map<String, ContactPersonInfo> personMap = new HashMap<String, ContactPersonInfo>();

	private FriendCache() {
	}

	public static FriendCache getInstance() {
		if (instance == null) {
			instance = new FriendCache();
		}
		return instance;
	}

	public void cachePerson(ContactPersonInfo person) {
		if (person != null) {
			synchronized (personMap) {
				person.setCacheTime(System.currentTimeMillis());
				// A later person with the same uid replaces the earlier entry.
				personMap.put(person.getUid(), person);
				trimCache();
			}
		}
	}

	public ContactPersonInfo getCachedPerson(String uid) {
		ContactPersonInfo person = null;
		if (!TextUtils.isEmpty(uid)) {
			// Reading an entry refreshes its cache time, so entries that are read often survive
			// trimming.
			person = personMap.get(uid);
			if (person != null) {
				person.setCacheTime(System.currentTimeMillis());
			}
		}
		return person;
	}

	public ContactPersonInfo findByPuid(String puid) {
		if (!TextUtils.isEmpty(puid)) {
			// Scans every entry and returns the first match in HashMap iteration order, which is
			// unspecified when several entries share a puid.
			for (ContactPersonInfo div : personMap.values()) {
				if (puid.equals(div.getPuid())) {
					return div;
				}
			}
		}
		return null;
	}

	public ContactPersonInfo findByName(String name) {
		if (!TextUtils.isEmpty(name)) {
			for (ContactPersonInfo div : personMap.values()) {
				if (name.equals(div.getName())) {
					return div;
				}
			}
		}
		return null;
	}

	// Above 5000 entries, drop the 3000 least recently used ones
	private void trimCache() {
		if (personMap.size() > 5000) {
			synchronized (personMap) {
				List<ContactPersonInfo> list = new ArrayList<ContactPersonInfo>(
						personMap.values());
				Collections.sort(list, new CacheTimeComparator(this));
				// Example: with 5001 entries, removing the 3000 oldest leaves 2001.
				for (int i = 0; i < 3000; i++) {
					ContactPersonInfo person = list.get(i);
					personMap.remove(person.getUid());
				}
			}
		}
	}
	
}
