/*
 * Single-method contract: getHost returns the Context used when clicking rich text.
 */
package com.elnoren.mobile.common;

import android.content.Context;

/**
 * 能生成富文本（链接、表情）的界面：提供富文本点开时使用的 Context。
 */
public interface ContextHost {
    Context getHost();
}
