/*
 * Wraps one Context in a public, reassignable field and has no other behaviour.
 */
package com.elnoren.mobile.common;

import android.content.Context;

/**
 * 上下文容器，用来hold Context对象
 */
public class ContextHolder {

	public Context context;
	
	public ContextHolder(Context context) {
		this.context = context;
	}
	
}
