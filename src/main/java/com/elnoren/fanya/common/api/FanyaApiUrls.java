/*
 * Delegates to ApiUrls.getOpenClassUrl. The result is a template with a user id slot and a chat id
 * slot.
 */
package com.elnoren.fanya.common.api;

/**
 * 公开课堂接口地址（与 ApiUrls.getOpenClassUrl 为同一地址）
 */
public class FanyaApiUrls {

	public static String getOpenClassUrl() {
		return ApiUrls.getOpenClassUrl();
	}
}
