/*
 * Plain public-field record of a unit's id, name and pid.
 */
package com.elnoren.fanya.common.model;

/**
 * 单位（学校）
 */
public class Site {
	public String id;
	public String name;
	public String pid;
}
