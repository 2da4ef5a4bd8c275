/*
 * Holds a fixed array of six sort-option labels, read by index.
 */
package com.elnoren.mobile.contacts;

public class SortLabels
{
	public static final String[] SORT_LABELS = new String[]
	{
		"默认排序","创作星级排序","使用量排序","笔记数排序","收藏数排序","阅读时长排序"
	};
}
