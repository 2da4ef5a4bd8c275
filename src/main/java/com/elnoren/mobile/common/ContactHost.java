/*
 * Single-method contract between a contact screen and its list: getKeyword returns the current
 * search text.
 */
package com.elnoren.mobile.common;

/**
 * 显示联系人的界面：提供搜索关键字，列表据此高亮姓名。
 */
public interface ContactHost {
    String getKeyword();
}
