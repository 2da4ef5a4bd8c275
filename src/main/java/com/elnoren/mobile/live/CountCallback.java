/*
 * Declares a callback that receives one integer count for a string key.
 */
package com.elnoren.mobile.live;

public interface CountCallback {
	public void onCount(String key, int count);
}
