/*
 * Keeps loaded chapters in one static map keyed by chapter id, each method locking on the class.
 * put skips null chapters and chapters without an id; a repeated id replaces the older entry.
 */
package com.elnoren.fanya.aphone.ui.chapter;

import com.elnoren.fanya.common.model.Knowledge;

import java.util.HashMap;
import java.util.Map;

/**
 * 已加载的章节内容，按章节 id 保存；退出登录时清空。
 */
public class ChapterCache {
	private static final Map<String, Knowledge> cache = new HashMap<String, Knowledge>();

	public static synchronized Knowledge get(String knowledgeId) {
		return cache.get(knowledgeId);
	}

	public static synchronized void put(Knowledge knowledge) {
		if (knowledge != null && knowledge.id != null) {
			cache.put(knowledge.id, knowledge);
		}
	}

	public static synchronized void clear() {
		cache.clear();
	}
}
