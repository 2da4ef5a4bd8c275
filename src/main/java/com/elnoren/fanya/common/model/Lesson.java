/*
 * Plain public-field record of a lesson plan's id, name and address.
 */
package com.elnoren.fanya.common.model;

/**
 * 教案
 */
public class Lesson {
	public String id;
	public String name;
	public String url;
}
