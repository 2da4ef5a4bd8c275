/*
 * Its single getter lets a result page reach the button without depending on the screen's class.
 */
package com.elnoren.mobile.search.callback;

import android.widget.Button;

/**
 * 搜索界面提供的确认按钮，结果页在选择模式下用它提交所选项。
 */
public interface SearchActionProvider {

    Button getConfirmButton();
}
