/*
 * Holds the category id strings carried by resources, plus static predicates that classify a
 * resource or a category id. Constructing any instance fills the shared static categoryNames map
 * with display names, so the map stays empty until one is built. Several predicates unwrap the
 * resource payload through ResourceUtils.getResourceObject to tell app entries, classes and
 * teacher courses apart.
 */
package com.elnoren.mobile.resource;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.app.AppInfo;
import com.fanzhou.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class ResourceCategory {

	public static final String SHARED_DATA_TAG_KEY = "SHAREDDATA_TAG";
	public static final String CATA_TAG_KEY = "CATA_TAG";

	public static final String CATA_APP = "0";
	public static final String CATA_SPECIAL = "100000001";
	public static final String CATA_COURSE = "100000002";
	public static final String CATA_LIBRARY = "100000003";
	public static final String CATA_BOOKSHELF = "100000004";
	public static final String CATA_NEWSPAPER = "100000005";
	public static final String CATA_PERIODICAL = "100000006";
	public static final String CATA_PUBLIC_COURSE = "100000007";
	public static final String CATA_WEB_READ = "100000008";
	public static final String CATA_APP_ALT = "100000009";
	public static final String CATA_VIDEO = "100000011";
	public static final String CATA_AUDIO = "100000012";
	public static final String CATA_GROUP = "100000013";
	/**
	 * The reserved ids 14 to 16, 18, 20 and 21 get no display name in the constructor. Of the
	 * reserved ids, only 17 is used in this class.
	 */
	public static final String CATA_RESERVED_14 = "100000014";
	public static final String CATA_RESERVED_15 = "100000015";
	public static final String CATA_RESERVED_16 = "100000016";
	public static final String CATA_RESERVED_17 = "100000017";
	public static final String CATA_RESERVED_18 = "100000018";
	public static final String CATA_CLOUD = "100000019";
	public static final String CATA_RESERVED_20 = "100000020";
	public static final String CATA_RESERVED_21 = "100000021";

	/**
	 * The map is static and mutable, so every constructor call puts the same entries again.
	 * CATA_APP and CATA_APP_ALT map to the same name.
	 */
	public static Map<String, String> categoryNames = new HashMap<String, String>();

	public ResourceCategory() {
		categoryNames.put(CATA_APP, "应用");
		categoryNames.put(CATA_SPECIAL, "专题");
		categoryNames.put(CATA_COURSE, "课程");
		categoryNames.put(CATA_LIBRARY, "图书馆");
		categoryNames.put(CATA_BOOKSHELF, "书架");
		categoryNames.put(CATA_NEWSPAPER, "报纸");
		categoryNames.put(CATA_PERIODICAL, "期刊");
		categoryNames.put(CATA_PUBLIC_COURSE, "公开课");
		categoryNames.put(CATA_WEB_READ, "网络阅读");
		categoryNames.put(CATA_APP_ALT, "应用");
		categoryNames.put(CATA_VIDEO, "视频");
		categoryNames.put(CATA_AUDIO, "有声读物");
		categoryNames.put(CATA_GROUP, "小组");
		categoryNames.put(CATA_CLOUD, "云盘");
	}

	/**
	 * A null id throws NullPointerException here, because equals is called on it; isAppCata adds
	 * the null guard.
	 */
	public static boolean isCategoryOfFolder(String cataid) {
		return cataid.equals(CATA_APP)
				|| cataid.equals(CATA_SPECIAL)
				|| cataid.equals(CATA_PERIODICAL)
				|| cataid.equals(CATA_APP_ALT)
				|| cataid.equals(CATA_LIBRARY)
				;
	}
	
	/**
	 * Checks the same four ids as isMediaCategory, read from the resource. A null cataid throws
	 * here.
	 */
	public static boolean isBookCategory(Resource res) {
		return res.getCataid().equals(CATA_NEWSPAPER) || res.getCataid().equals(
				CATA_WEB_READ) || res.getCataid().equals(CATA_VIDEO) || res.getCataid().equals(CATA_AUDIO);
	}

	public static boolean isMediaCategory(String cataid) {
		return cataid.equals(CATA_NEWSPAPER) || cataid.equals(CATA_WEB_READ)
				|| cataid.equals(CATA_VIDEO) || cataid.equals(CATA_AUDIO);
	}

	/**
	 * By Java precedence, this reads as (not course and not bookshelf and not the tushu app) or a
	 * teacher course or a class course. For example, a course resource whose key contains "tea" is
	 * visible, while a course whose payload is a Course and whose key lacks "tea" is not.
	 */
	public static boolean isVisibleResource(Resource resource) {

		return !StringUtils.isEqual(resource.getCataid(), CATA_COURSE) &&
				!StringUtils.isEqual(resource.getCataid(), CATA_BOOKSHELF) &&
				!isTushuApp(resource) ||
				isTeacherCourse(resource) || isClazzCourse(resource);
	}

	public static boolean isTeacherCourse(Resource resource) {
		if (StringUtils.isEqual(resource.getCataid(), CATA_COURSE)) {
			// The match is a substring anywhere in the key, so any key containing those three
			// letters counts.
			return (resource.getKey().contains("tea"));
		}
		return false;
	}

	public static boolean isClazzCourse(Resource resource) {
		if (StringUtils.isEqual(resource.getCataid(), CATA_COURSE)) {
			Object o = ResourceUtils.getResourceObject(resource);
			if (o instanceof Clazz) {
				return true;
			}
		}
		return false;
	}

	public static boolean isAppOrCollection(Resource resource) {
		// True for the tushu app, or for any resource in reserved category 17.
		return isTushuApp(resource) || StringUtils.isEqual(resource.getCataid(), CATA_RESERVED_17);
	}

	public static boolean isTushuApp(Resource resource) {
		// Only category 0 is checked, so an app entry under CATA_APP_ALT never counts as the tushu
		// app.
		if (StringUtils.isEqual(resource.getCataid(), CATA_APP)) {
			Object o = ResourceUtils.getResourceObject(resource);
			if (o instanceof AppInfo) {
				AppInfo appInfo = (AppInfo) o;
				return StringUtils.isEqual(appInfo.getAppId(), "tushu");
			}
		}
		return false;
	}

	/**
	 * Categories whose content is an app entry (AppInfo): the folder categories.
	 */
	public static boolean isAppCata(String cataid) {
		return cataid != null && isCategoryOfFolder(cataid);
	}

	/**
	 * Categories whose content is an RSS channel: newspapers, web reading, video and audio.
	 */
	public static boolean isRssCata(String cataid) {
		return cataid != null && isMediaCategory(cataid);
	}
}
