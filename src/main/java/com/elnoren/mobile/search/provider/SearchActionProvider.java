/*
 * Lets callers get one shared action button from the search screen.
 */
package com.elnoren.mobile.search.provider;

import android.widget.Button;

/**
 * 搜索界面标题栏右侧的操作按钮，结果页可借用它（如新建笔记）。
 */
public interface SearchActionProvider {

    Button getActionButton();
}
