/*
 * Plain region record. JsonModelParser.getFields on it yields code,name.
 */
package com.elnoren.fanya.common.model;

/**
 * 地区
 */
public class Area {
	public String code;
	public String name;
}
