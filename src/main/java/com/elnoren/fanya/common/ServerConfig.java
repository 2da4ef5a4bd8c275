/*
 * Holds a mutable server base address that starts as CacheCleaner.OLD_BASE_URL.
 */
package com.elnoren.fanya.common;

/**
 * 泛雅服务器地址
 */
public class ServerConfig {
	public static String baseUrl = CacheCleaner.OLD_BASE_URL;
}
