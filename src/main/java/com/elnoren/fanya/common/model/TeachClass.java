/*
 * Plain public-field record of a teaching class's id, name and address.
 */
package com.elnoren.fanya.common.model;

/**
 * 教学班（教案中的课堂）
 */
public class TeachClass {
	public String id;
	public String name;
	public String url;
}
