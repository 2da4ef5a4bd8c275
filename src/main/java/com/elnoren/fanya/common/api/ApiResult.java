/*
 * Plain result holder: success defaults to false and message to null until set.
 */
package com.elnoren.fanya.common.api;

/**
 * 接口调用结果
 */
public class ApiResult {
	public boolean success;
	public String message;
}
